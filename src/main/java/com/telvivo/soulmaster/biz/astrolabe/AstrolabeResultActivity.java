/*
 * Shows a calculated chart from the result and input info passed as intent extras. It draws the
 * chart view, fills a tabbed pager from the result, and titles the page with the name. A
 * SubscriptionViewModel flag hides or shows a mask view, and that mask decides whether sharing
 * opens the subscription screen or the screenshot flow. Sharing checks storage permission, then
 * captures the app bar into a file in an external-storage folder, draws the title onto the bitmap,
 * and opens the share dialog; the folder is emptied when the activity is destroyed. initView must
 * set overviewFragment before initData calls setupPager.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeInputInfo;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeResult;
import com.telvivo.soulmaster.biz.astrolabe.pager.ResultPagerAdapter;
import com.telvivo.soulmaster.biz.astrolabe.widget.AstrolabeView;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.util.ScreenshotUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.slidetab.OnTabSelectListener;
import com.dralavo.widget.slidetab.SlidingTabLayout;
import com.dralavo.widget.toast.ToastUtil2;

import java.io.File;

public class AstrolabeResultActivity extends BizBaseActivity implements BaseAstrolabeFragment.ResultShareListener {
    private AstrolabeResult result;
    private AstrolabeInputInfo inputInfo;

    AstrolabeView mAstrolabeView;

    TextView mTvTitle;

    ViewPager mViewPager;
    SlidingTabLayout mTabLayout;

    View mTvEdit;
    View mBtnShare;

    private ResultPagerAdapter pagerAdapter;

    /**
     * The extra keys must match the ones read in initData, and both objects travel as
     * Serializable.
     */
    public static void start(Context context, AstrolabeInputInfo inputInfo, AstrolabeResult info) {
        Intent intent = new Intent(context, AstrolabeResultActivity.class);
        intent.putExtra("ASTROLABE_RESULT", info);
        intent.putExtra("ASTROLABE_INPUT", inputInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_astrolabe_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // If either extra is missing, the cast gives null and the lines below throw.
        result = (AstrolabeResult) getIntent().getSerializableExtra("ASTROLABE_RESULT");
        inputInfo = (AstrolabeInputInfo) getIntent().getSerializableExtra("ASTROLABE_INPUT");

        mAstrolabeView.setChartData(result.planetPositions, result.housePositions);
        setupPager(savedInstanceState);
        mTvTitle.getPaint().setFakeBoldText(true);
        // The title string is formatted with birthData, which the edit screen fills with the name.
        mTvTitle.setText(getString(R.string.astrolabe_result_title, inputInfo.birthData));
        viewModel = ViewModelProviders.of(this).get(SubscriptionViewModel.class);
        viewModel.getSubscriptionLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean sub) {
                // The mask hides only when sub is exactly true; null or false shows it, and that
                // also routes sharing to the subscription screen.
                mDisableFunctionMaskView.setVisibility(sub != null && sub ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only on first start.
        AppUsageHelper.showRateGuideIfNeeded(this);
    }

    private void setupPager(Bundle savedInstanceState) {

        pagerAdapter = new ResultPagerAdapter(this, getSupportFragmentManager(), result);
        mViewPager.setAdapter(pagerAdapter);

        mTabLayout.setViewPager(mViewPager);

        // overviewFragment comes from initView, so this relies on initView having run first.
        overviewFragment.setFortuneIndexes(result.fortuneIndexes);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.title_bar_back).setOnClickListener(v -> onBackPressed());
        mTvEdit.setOnClickListener(view -> {
            // CLEAR_TOP with SINGLE_TOP brings back the edit screen already below this one instead
            // of stacking a new one, and finish() closes this screen.
            AstrolabeEditActivity.startWithFlags(this, Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finish();
        });
        mBtnShare.setOnClickListener(v -> {
            onShareRequested();
            EventDispatcher.getInstance().logEvent("float_btn_share_click");
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is logged as the planet tab and every other page as the house tab.
                if (position == 0) {
                    EventDispatcher.getInstance().logEvent("tab_planet_click");
                } else {
                    EventDispatcher.getInstance().logEvent("tab_house_click");
                }
            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting or reselecting a tab collapses the app bar so the pager gets the
                // space.
                mAppBarLayout.setExpanded(false);
            }

            @Override
            public void onTabReselect(int position) {
                mAppBarLayout.setExpanded(false);
            }
        });
        // the title bar becomes opaque as the app bar collapses
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // This skips the ratio when the app bar has no height, so there is no division by
            // zero.
            if (appBarLayout == null || appBarLayout.getHeight() == 0) {
                return;
            }
            // The fade completes after a quarter of the app bar height; with height 400 and offset
            // -50, the ratio is 0.125 × 4 = 0.5, giving alpha 127.
            float ratio = Math.abs(verticalOffset / (float) appBarLayout.getHeight());
            ratio *= 4;
            if (ratio < 0) {
                ratio = 0;
            } else if (ratio > 1) {
                ratio = 1;
            }
            int alpha = (int) (ratio * 255);
            // Only the alpha changes; the RGB stays fixed so the title bar and status bar fade as
            // one colour.
            int color = Color.argb(alpha, 0x08, 0x10, 0x1B);
            mTitleLayout.setBackgroundColor(color);
            mStatusBarView.setBackgroundColor(color);
        });
        findViewById(R.id.tv_pay_btn).setOnClickListener(view -> {
            SubscriptionActivity.start(this, "subscribe_entry_astrolabe");
            EventDispatcher.getInstance().logEvent("subscribe_entry_astrolabe");
        });
    }

    private OverviewFragment overviewFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The overview fragment is declared in the layout, so it is found by id rather than added.
        overviewFragment = (OverviewFragment) getSupportFragmentManager().findFragmentById(R.id.over_view_fragment);
        mTvEdit.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar spacer and the title margin both take the status bar
            // height; below that, both are 0.
            mStatusBarView.getLayoutParams().height = getStatusBarHeight();
            ((ViewGroup.MarginLayoutParams) mTitleLayout.getLayoutParams()).topMargin = getStatusBarHeight();
        } else {
            mStatusBarView.getLayoutParams().height = 0;
            ((ViewGroup.MarginLayoutParams) mTitleLayout.getLayoutParams()).topMargin = 0;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deleting the folder here means a cached screenshotPath is only reused within one
        // activity instance.
        ScreenshotUtils.deleteFilesInDir(Environment.getExternalStorageDirectory() + "/SMScreenShot/");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Instead of reading grantResults or the request code, the permission is checked again,
        // and the capture runs only if it is now granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            captureScreenshot();
        } else {
            ToastUtil2.showLongResource(R.string.app_permission_external_storage);
        }
    }

    private int getStatusBarHeight() {
        // Falls back to 25 dp, for example 75 px at density 3, when the system dimension is
        // missing or the lookup throws.
        int height = (int) (getResources().getDisplayMetrics().density * 25);
        try {
            int temp = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (temp > 0) {
                height = getResources().getDimensionPixelSize(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    private SubscriptionViewModel viewModel;

    /**
     * This caches the last capture so repeated shares reuse the file instead of capturing again.
     */
    private String screenshotPath;
    private void captureScreenshot() {
        // An existing file is shared directly without capturing again.
        if (screenshotPath != null && new File(screenshotPath).exists()) {
            ShareDialogActivity.start(this, screenshotPath, getString(R.string.horoscope_share_title));
            return;
        }

        // The share info block is shown and the tabs hidden so the capture shows the share layout.
        // The capture is posted so it runs after the new layout pass.
        mShareInfoLayout.setVisibility(View.VISIBLE);


        mTabLayout.setVisibility(View.GONE);
        mShareInfoLayout.requestLayout();
        mShareInfoLayout.post(() -> {
            try {
                String saveDirPath = Environment.getExternalStorageDirectory() + "/SMScreenShot/";
                // The callback draws the title onto the captured bitmap before it is saved. The
                // text is 22 dp, centred horizontally, with its baseline 17 dp plus the text
                // height from the top; at density 2 that is 44 px text.
                screenshotPath = ScreenshotUtils.captureView(mAppBarLayout, saveDirPath, bitmap -> {
                    try {
                        final float density = getResources().getDisplayMetrics().density;
                        Rect bounds = new Rect();
                        String text = mTvTitle.getText().toString();
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint();
                        paint.setColor(0xFFFFECBE);
                        paint.setTextSize(22 * density);
                        paint.getTextBounds(text, 0, text.length(), bounds);
                        canvas.drawText(text, bitmap.getWidth() / 2f - bounds.width() / 2f, density * 17 + bounds.height(), paint);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });

                // The normal on-screen layout is restored before the share dialog opens.
                mShareInfoLayout.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.VISIBLE);
                ShareDialogActivity.start(this, screenshotPath, getString(R.string.horoscope_share_title));
            } catch (Throwable e) {
                mShareInfoLayout.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.VISIBLE);
                e.printStackTrace();
                ToastUtil2.showLongResource(R.string.astrolabe_result_failed_to_take_a_screen_shot);
                screenshotPath = null;
            }
        });
    }

    private void shareWithPermission() {
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // Request code 870 is not checked in onRequestPermissionsResult, which re-reads the
            // permission itself.
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                870);
        } else {
            captureScreenshot();
        }
    }

    @Override
    public void onShareRequested() {
        // A visible mask means no active subscription, so the user is sent to subscribe instead of
        // sharing.
        if (mDisableFunctionMaskView.getVisibility() == View.VISIBLE) {
            SubscriptionActivity.start(this, "subscribe_entry_astrolabe");
            EventDispatcher.getInstance().logEvent("subscribe_entry_astrolabe");
        } else {
            shareWithPermission();
        }
    }

    AppBarLayout mAppBarLayout;
    ViewGroup mTitleLayout;
    ViewGroup mShareInfoLayout;
    View mStatusBarView;
    View mDisableFunctionMaskView;
}
