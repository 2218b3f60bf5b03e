/*
 * Shows a compatibility result passed in through the intent: a headline score, per-category
 * progress bars and detail sections. initView reads the result and splits its items into the
 * headline item and a type-sorted list; initData fills the views from those. maskUntilSubscribed
 * hides the content until the billing observer reports a purchase. Tapping a bar scrolls to the
 * matching detail section. The share button either opens the subscription screen or, once storage
 * permission is granted, renders a separate share layout to a bitmap, saves it in the background
 * and opens the share dialog.
 */
package com.telvivo.soulmaster.biz.match;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.biz.match.bean.MatchHoroscopeResult;
import com.telvivo.soulmaster.biz.match.widget.MatchResultDetailView;
import com.telvivo.soulmaster.biz.match.widget.MatchResultHeadView;
import com.telvivo.soulmaster.biz.match.widget.MatchResultProgressView;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.main.BaseRxBizBaseActivity;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.util.ScreenshotUtils;
import com.dralavo.appbase.wup.ZX.SignCmptItem;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.toast.ToastUtil2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MatchResultActivity extends BaseRxBizBaseActivity {

    /**
     * These five views are assigned by MatchResultActivity_ViewBinding.
     */
    TextView mTvTitle;
    MatchResultHeadView matchResultHeadView;
    MatchResultProgressView matchResultProgressView;
    MatchResultDetailView matchResultDetailView;
    NestedScrollView nestedScrollView;

    /**
     * Read from the intent extra key_match_result_param that start puts in.
     */
    private MatchHoroscopeResult matchResult;
    /**
     * The item whose type is 1; it drives the head view and is required for sharing.
     */
    private SignCmptItem selfItem;
    private ArrayList<SignCmptItem> signItems = new ArrayList<>();
    /**
     * True while content is masked; it blocks bar scrolling and turns the share button into a
     * subscription entry.
     */
    private boolean contentMasked = false;

    /**
     * Ties the storage permission request to the matching branch in onRequestPermissionsResult.
     */
    public static int REQUEST_CODE_STORAGE = 501;

    private View.OnClickListener progressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (contentMasked) {
                return;
            }
            // Bars carry their SignCmptItem as the view tag, and its type locates the detail
            // section; getItemTop returning -1 means there is no section, so nothing scrolls.
            if (view.getTag() instanceof SignCmptItem) {
                SignCmptItem signCmptItem = (SignCmptItem) view.getTag();

                int targetY = -1;
                if (matchResultDetailView != null) {
                    targetY = matchResultDetailView.getItemTop(signCmptItem.type);
                }
                if (targetY != -1) {
                    nestedScrollView.smoothScrollTo(0, targetY);
                }
            }
        }
    };

    private void checkStoragePermission() {
        // Shares at once when write access is already granted; otherwise the flow resumes in
        // onRequestPermissionsResult.
        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check == PackageManager.PERMISSION_GRANTED) {
            shareScreenshot();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE);
        }
    }

    private void sortSignItems() {
        // Null or empty items leave selfItem null and signItems empty, which hides the head, bars
        // and details in initData. Null entries are skipped, and if several items have type 1 the
        // last one wins. Example: types 3, 1, 2 give selfItem type 1 and signItems in the order 2,
        // 3.
        if (matchResult != null && matchResult.items != null && matchResult.items.size() != 0) {
            for (SignCmptItem item : matchResult.items) {
                if (item == null) {
                    continue;
                }
                if (item.type == 1) {
                    selfItem = item;
                } else {
                    signItems.add(item);
                }
            }
            // Sorts ascending by type.
            Collections.sort(signItems, (o1, o2) ->
                    o1.type > o2.type ? 1 : (o1.type < o2.type ? -1 : 0));
        }
    }

    /**
     * Masks both views right away, then lets the purchase observer, tied to this activity, unmask
     * them when it reports true; false masks them again, and null keeps the current state.
     */
    private void maskUntilSubscribed() {
        contentMasked = true;

        matchResultDetailView.setContentMask(true);
        matchResultProgressView.setContentMask(true);

        BillingManager.getInstance().observePurchasedWithOwner(MatchResultActivity.this, 4,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean result) {
                        if (result == null) {
                            return;
                        }
                        contentMasked = !result;

                        matchResultDetailView.setContentMask(contentMasked);
                        matchResultProgressView.setContentMask(contentMasked);
                    }
                });
    }

    private void shareScreenshot() {
        // No subscribeOn is set, so captureShareBitmap runs on the subscribing thread, which is
        // the main thread at both call sites; only the steps after observeOn(Schedulers.io()) run
        // in the background.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                Bitmap shareMap = captureShareBitmap(DimenUtil.getScreenWidth());
                // A null bitmap, as when selfItem is null, goes to onError and shows the share
                // error toast.
                if (shareMap == null || shareMap.isRecycled()) {
                    e.onError(new Exception("share bitmap is null"));
                } else {
                    e.onNext(shareMap);
                    e.onComplete();
                }
            }
        })
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        Exception exception = null;
                        File file = null;

                        // A null result from addBackground ends with an empty path, which onNext
                        // turns into the error toast.
                        Bitmap retBitmap = ScreenshotUtils.addBackground(RuntimeContext.getContext(), bitmap);
                        if (retBitmap == null || retBitmap.isRecycled()) {
                            return "";
                        }
                        // The combined bitmap is recycled in finally whether or not saving
                        // succeeded; a save exception is rethrown only after that and reaches
                        // onError.
                        try {
                            // Saved under SMScreenShot on external storage, the same folder that
                            // onDestroy empties.
                            String dir = Environment.getExternalStorageDirectory() + "/SMScreenShot/";
                            file = ScreenshotUtils.saveBitmapToDir(RuntimeContext.getContext(), dir, retBitmap);
                        } catch (Exception e) {
                            exception = e;
                        } finally {
                            retBitmap.recycle();
                        }
                        if (exception != null) {
                            throw exception;
                        }
                        return file != null ? file.getAbsolutePath() : "";
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String value) {
                        // A non-empty path opens the share dialog with the saved file.
                        if (!TextUtils.isEmpty(value)) {
                            ShareDialogActivity.start(MatchResultActivity.this, value,
                                    getString(R.string.horoscope_share_title));
                        } else {
                            ToastUtil2.showLong("share error!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil2.showLong("share error!");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registered here and unregistered in onDestroy so that PurchaseList events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);

        matchResultProgressView.setProgressBarClickListener(progressClickListener);
        matchResultDetailView.setOnPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionActivity.start(MatchResultActivity.this, "subscribe_entry_compatibility");
                EventDispatcher.getInstance().logEvent("subscribe_entry_compatibility");
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 初始化titlebar
        mTvTitle.setText(R.string.fortune_func_horoscope_title);

        matchResult = (MatchHoroscopeResult) getIntent().getSerializableExtra("key_match_result_param");
        // Must run before initData, which reads the selfItem and signItems filled here.
        sortSignItems();

        super.initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the saved share screenshots when the screen is destroyed.
        ScreenshotUtils.deleteFilesInDir(Environment.getExternalStorageDirectory() + "/SMScreenShot/");
    }

    @Subscribe
    public void onEventMainThread(PurchaseList purchaseList) {
        // A missing or empty purchase list is ignored; any other list masks the content again and
        // re-checks the subscription.
        if (purchaseList == null || purchaseList.items == null
                || purchaseList.items.size() <= 0) {
            return;
        }
        maskUntilSubscribed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            // Permission is checked again instead of being read from grantResults; a denial shows
            // a toast about storage access.
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check == PackageManager.PERMISSION_GRANTED) {
                shareScreenshot();
            } else {
                //没有授权
                ToastUtil2.showLongResource(R.string.app_permission_external_storage);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        matchResultProgressView.animateIfNeeded();

        AppUsageHelper.showRateGuideIfNeeded(this);
    }

    public void onViewClicked(View view) {
        if (ClickUtil.isFastClick(view)) return;

        switch (view.getId()) {
            case R.id.title_bar_back:
                onBackPressed();
                break;

            case R.id.horoscope_share_iv:
                EventDispatcher.getInstance().logEvent("match_result_share_click");
                // While masked, share leads to the subscription screen instead of a screenshot;
                // the share click is logged in both cases.
                if (contentMasked) {
                    SubscriptionActivity.start(MatchResultActivity.this, "subscribe_entry_compatibility");
                    EventDispatcher.getInstance().logEvent("subscribe_entry_compatibility");
                } else {
                    checkStoragePermission();
                }
                break;
        }
    }


    /**
     * initView reads the result back with getSerializableExtra under the same key.
     */
    public static void start(Context context, MatchHoroscopeResult result) {
        Intent intent = new Intent(context, MatchResultActivity.class);
        intent.putExtra("key_match_result_param", result);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The head needs selfItem, and the bars and details need at least one other item;
        // otherwise they are hidden. The mask is applied last in every case.
        if (selfItem == null) {
            matchResultHeadView.setVisibility(View.GONE);
        } else {
            matchResultHeadView.setVisibility(View.VISIBLE);
            matchResultHeadView.setSigns(matchResult.leftSign, matchResult.rightSign);
            matchResultHeadView.setGenders(matchResult.leftGender, matchResult.rightGender);
            matchResultHeadView.setScore(selfItem);
        }
        if (signItems == null || signItems.size() == 0) {
            matchResultProgressView.setVisibility(View.GONE);
            matchResultDetailView.setVisibility(View.GONE);
        } else {
            matchResultProgressView.setVisibility(View.VISIBLE);
            matchResultDetailView.setVisibility(View.VISIBLE);
            matchResultProgressView.setData(signItems);
            matchResultDetailView.setData(signItems);
        }

        maskUntilSubscribed();
    }

    public Bitmap captureShareBitmap(int width) {
        // Without selfItem nothing is captured, and the share chain reports an error.
        if (selfItem == null) {
            return null;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // The share layout is inflated without a parent and never attached; it holds only the head
        // and the bars, with no detail sections.
        View page = LayoutInflater.from(this).inflate(R.layout.match_result_share, null, false);
        MatchResultHeadView head = page.findViewById(R.id.match_result_head);
        if (selfItem == null) {
            head.setVisibility(View.GONE);
        } else {
            head.setVisibility(View.VISIBLE);
            head.setSigns(matchResult.leftSign, matchResult.rightSign);
            head.setGenders(matchResult.leftGender, matchResult.rightGender);
            head.setScore(selfItem);
        }
        MatchResultProgressView progressView = page.findViewById(R.id.match_result_progress);
        if (signItems == null || signItems.size() == 0) {
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.setData(signItems);
        }

        // Exact width and unspecified height let the page grow to its full content height; for
        // example, with a screen width of 1080 px the bitmap is 1080 px wide and as tall as the
        // content.
        page.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        page.layout(0, 0, page.getMeasuredWidth(), page.getMeasuredHeight());
        Bitmap bitmap = ScreenshotUtils.drawViewToBitmap(page, 0, page.getMeasuredWidth(), page.getMeasuredHeight());

        return bitmap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_result;
    }
}
