/*
 * Hosts the horoscope screen: a header holding a selectable ring of signs, a star image and a date
 * range, above a tabbed ViewPager of reading pages for the chosen sign. initView builds the view
 * model and adapters, initListener wires the view model's LiveData and the scroll, tab and page
 * listeners to them, and initData starts loading signs, so initView must run before the other two.
 * A sign change flows from the header adapter callbacks or selectHoroscope into the view model,
 * whose current-id LiveData rebuilds the tabs and posts the sign on EventBus. Sharing captures the
 * header and the current list page into one image on a background thread and opens a share screen
 * with the saved file path.
 */
package com.telvivo.soulmaster.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.telvivo.soulmaster.biz.biorhythm.BiorhythmFragment;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.common.BizPermissionBaseFragment;
import com.telvivo.soulmaster.main.horoscope.HoroscopeUtils;
import com.telvivo.soulmaster.main.horoscope.HoroscopeLayout;
import com.telvivo.soulmaster.main.horoscope.HoroscopeListFragment;
import com.telvivo.soulmaster.main.horoscope.HoroscopePageTransformer;
import com.telvivo.soulmaster.main.horoscope.HoroscopeViewModel2;
import com.telvivo.soulmaster.main.horoscope.SuperStar;
import com.telvivo.soulmaster.main.horoscope.adapter.BaseListAdapter;
import com.telvivo.soulmaster.main.horoscope.adapter.HoroscopeAdapter;
import com.telvivo.soulmaster.main.horoscope.adapter.HoroscopePagerAdapter;
import com.telvivo.soulmaster.main.horoscope.event.EBUpdateSign;
import com.telvivo.soulmaster.main.horoscope.model.SignInfo;
import com.telvivo.soulmaster.main.horoscope.model.TwoTuple;
import com.telvivo.soulmaster.main.horoscope.sign.SignHolder;
import com.telvivo.soulmaster.main.widget.RippleView;
import com.telvivo.soulmaster.main.widget.SuperStarViewSwitcher;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.util.EGameSound;
import com.telvivo.soulmaster.util.GameMusicUtil;
import com.telvivo.soulmaster.util.NotchScreenUtil;
import com.telvivo.soulmaster.util.ScreenshotUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.dralavo.appbase.wup.ZX.Sign;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.slidetab.OnTabSelectListener;
import com.dralavo.widget.slidetab.SlidingTabLayout;
import com.dralavo.widget.toast.ToastUtil2;

import app.cache.SqlCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HoroscopeFragment extends BizPermissionBaseFragment implements BaseListAdapter.ItemEventListener {

    /**
     * Request code handed to requestPermission when asking for external storage write access
     * before sharing.
     */
    public static int permissionRequestCode = 500;
    /**
     * Request code for the SuperStarActivity launch; onActivityResult matches on it to read the
     * chosen star back.
     */
    public static int superStarRequestCode = 8749;

    /**
     * Created in initView and used by every observer and click handler below, so nothing here may
     * run before initView.
     */
    private HoroscopeViewModel2 viewModel;

    /**
     * View references read directly by initView and the listeners without null checks, so they
     * must be bound before initView runs.
     */
    HoroscopeLayout horoscopeLayout;
    ImageSwitcher mHoroscopeStar;
    Space mSpace;
    ViewPager mViewPager;
    SlidingTabLayout mTabLayout;
    AppBarLayout mAppBarLayout;
    TextView mHoroscopeTime;
    ImageView mShareIv;
    FrameLayout mHoroscopeFl;
    RippleView mRippleView;
    SuperStarViewSwitcher mSuperStarViewSwitcher;
    TextView mSuperStarName;
    View mHoroscopeStarContainer;


    private HoroscopeAdapter adapter;
    private HoroscopePagerAdapter pagerAdapter;

    /**
     * Sign id waiting to be applied once the signs list is non-empty; set only by selectHoroscope
     * with reInit true and cleared after the delayed selection runs.
     */
    private String pendingHoroscopeId;
    /**
     * Loaded once in initView and shared by every call to updateTabIcon; updateTabIcon does
     * nothing while it is null.
     */
    private Drawable lockIcon;
    /**
     * Created lazily by addDisposable and only cleared, never replaced, so it stays usable after
     * clearDisposables.
     */
    private CompositeDisposable disposables;

    @Override
    protected void initData() {
        // The results arrive through the LiveData observers registered in initListener.
        viewModel.loadSigns();
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_horoscope;
    }

    @Override
    protected void initListener() {
        viewModel.getToaster().observe(this, ToastUtil2::showLong);
        // Loading state 1 hides the loading view and 0 shows it; null and any other value leave
        // the view as it is.
        viewModel.getLoading().observe(this, loadingState -> {
            if (loadingState == null) return;
            switch (loadingState) {
                case 1:
                    hideLoadingView();
                    break;
                case 0:
                    showLoadingView();
                    break;
            }
        });
        // Replays a pending selection once signs exist; reInit is false here so an empty or
        // missing list cannot store the id again.
        viewModel.getSigns().observe(this, signs -> {
            adapter.setItems(signs);
            if (pendingHoroscopeId != null && signs != null && signs.size() > 0) {
                selectHoroscope(pendingHoroscopeId, false);
            }
        });
        // Looks the id up in the currently loaded signs; an unknown id or a list that is not
        // loaded yet yields a null sign, which keeps the old header image but clears the tabs.
        viewModel.getCurrentHoroscopeId().observe(this, id -> {
            Sign sign = null;
            if (id != null) {
                sign = HoroscopeUtils.findSign(
                        viewModel.getSigns().getValue(),
                        id
                );
            }

            if (sign != null) {
                HoroscopeType horoscopeType = HoroscopeType.fromOneBasedId(sign.id);
                mHoroscopeStar.setImageResource(horoscopeType.getStarIcon());
                mHoroscopeTime.setText(horoscopeType.getDateRange());
            }
            // A pager with no pages means this is the first sign shown, which is the only time the
            // default tab is forced.
            boolean firstOpen = pagerAdapter.getCount() <= 0;
            pagerAdapter.setPages(buildTabs(sign));
            mTabLayout.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            // Must follow the page rebuild, since the lock icon is placed by searching the new
            // page list for the tab with signId 2.
            updateTabIcon();
            // Index 2 is the third tab, which buildTabs fills with the weekly page; it is chosen
            // without animation and only on first open, so later sign changes keep the user's tab.
            if (firstOpen && pagerAdapter.getCount() > 2) {
                mTabLayout.setCurrentTab(2, false);
            }
            // Both events are posted even when the sign is null, so receivers must accept a null
            // sign.
            SignHolder signHolder = new SignHolder();
            signHolder.sign = sign;
            EventBus.getDefault().post(signHolder);
            EventBus.getDefault().post(new EBUpdateSign(sign));
        });
        viewModel.getCurrentPosition().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@androidx.annotation.Nullable Integer integer) {
                // Null or negative positions fall back to index 0 so the header ring always has a
                // valid selection.
                horoscopeLayout.setCurSelectIndex(integer == null || integer < 0 ? 0 : integer);
            }
        });
        viewModel.getBusy().observe(this, aBoolean -> updateTabIcon());

        // The offset i is zero when fully expanded and grows negative while collapsing, so its
        // absolute value is the collapsed distance.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                int offset = Math.abs(i);
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                int minH = mHoroscopeFl.getMinimumHeight();
                // Ring scrolling is switched off when less than half the header's minimum height
                // remains; with a scroll range of 600 and a minimum of 200, that happens once
                // offset reaches 500.
                if (totalScrollRange - offset <= minH / 2) {
                    horoscopeLayout.setDisableScroll(true);
                } else {
                    horoscopeLayout.setDisableScroll(false);
                }
                // Fades the header linearly with the remaining range; with a range of 600 and
                // offset 150 the alpha is 450 / 600 = 0.75, and it reaches 0 when fully collapsed.
                float alpha = (totalScrollRange - offset) / (totalScrollRange * 1.0f);

                horoscopeLayout.setHoroscopeAlpha(alpha);
                mHoroscopeStarContainer.setAlpha(alpha);
                mHoroscopeTime.setAlpha(alpha);
                mSuperStarName.setAlpha(alpha);
            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Any tab tap, including a repeat tap, collapses the header so the page content
                // gets the space.
                mAppBarLayout.setExpanded(false);
            }

            @Override
            public void onTabReselect(int position) {
                mAppBarLayout.setExpanded(false);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A BiorhythmFragment on page 0 gets its animation restarted and hides the share
                // icon; the early return also skips the tab icon refresh and the click log for
                // that page.
                if (position == 0) {
                    Fragment fragment = pagerAdapter.getItem(position);
                    if (fragment instanceof BiorhythmFragment) {
                        BiorhythmFragment biorhythmFragment = (BiorhythmFragment) fragment;
                        biorhythmFragment.startAnimationIfIdle();
                        mShareIv.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                mShareIv.setVisibility(View.VISIBLE);
                updateTabIcon();
                if (pagerAdapter != null) {
                    EventDispatcher.getInstance().logEvent("horoscope_tab_click", String.valueOf(pagerAdapter.getPageTitle(position)));
                }
            }
        });
    }

    /**
     * Shows the lock icon after the title of the first tab with signId 2 while the busy value is
     * null or false and removes it when busy is true. The icon is square at the title's text size
     * and tinted with the title's default text color; for a 42 px title it is 42 by 42 px with 14
     * px padding.
     */
    private void updateTabIcon() {
        if (pagerAdapter == null || lockIcon == null || mTabLayout == null) return;
        Boolean isBusy = viewModel.getBusy().getValue();
        List<SignInfo> data = pagerAdapter.getPages();
        for (int i = 0; i < data.size(); i++) {
            SignInfo signInfo = data.get(i);
            if (signInfo == null) {
                continue;
            }
            if (signInfo.signId == 2) {
                TextView textView = mTabLayout.getTitleView(i);
                if (isBusy == null || !isBusy) {
                    lockIcon.setBounds(0, 0, (int) textView.getTextSize(), (int) textView.getTextSize());
                    lockIcon.setColorFilter(textView.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_IN);
                    textView.setCompoundDrawables(null, null, lockIcon, null);
                    textView.setCompoundDrawablePadding((int) (textView.getTextSize() / 3));
                } else {
                    textView.setCompoundDrawables(null, null, null, null);
                }
                // Only one tab carries the icon, so the search stops at the first match.
                break;
            }
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // of this fragment.
        viewModel = ViewModelProviders.of(this).get(HoroscopeViewModel2.class);
        adapter = new HoroscopeAdapter();
        adapter.setListener(this);
        horoscopeLayout.setAdapter(adapter);

        mHoroscopeStar.setInAnimation(getActivity(), R.anim.vm_horoscope_start_alpha_in);
        mHoroscopeStar.setOutAnimation(getActivity(), R.anim.vm_horoscope_start_alpha_out);
        // The switcher calls this factory for each child view it needs; every child fills the
        // frame and keeps the star image's aspect ratio.
        mHoroscopeStar.setFactory(() -> {
            ImageView view = new ImageView(mHoroscopeStar.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return view;
        });
        // Uses the child fragment manager so the page fragments live inside this fragment's
        // lifecycle.
        pagerAdapter = new HoroscopePagerAdapter(getChildFragmentManager(), mViewPager.getContext());
        mViewPager.setAdapter(pagerAdapter);

        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setSnapOnTabClick(true);
        // The negative margin lets neighbouring pages overlap by 13 dp, which the page transformer
        // relies on for its effect.
        mViewPager.setPageMargin(-DimenUtil.dp2px(13.0f));
        mViewPager.setPageTransformer(true, new HoroscopePageTransformer());

        // Applies a notch height cached by an earlier onResume; on the very first run the flag is
        // still false, so onResume measures and applies it instead.
        if (SqlCache.getInstance(RuntimeContext.getContext()).getBooleanRes(R.string.key_had_get_notch_height, false)) {
            if (getActivity() != null) {
                setNotchHeight(SqlCache.getInstance(RuntimeContext.getContext()).getIntRes(R.string.key_notch_height, 0));
            }
        }
        lockIcon = getResources().getDrawable(R.drawable.ic_lock);

        mSuperStarViewSwitcher.setFactory(mSuperStarViewSwitcher);
        mRippleView.startAnimation();

    }

    /**
     * Clears rather than disposes, so pending share work is dropped while addDisposable can still
     * add to the same container.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is handled; the star's order is passed on as the sign
        // id and applied without storing it for later.
        if (requestCode == superStarRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            SuperStar superStar = (SuperStar) data.getSerializableExtra("EXTRA_SUPER_STAR");
            selectHoroscope(String.valueOf(superStar.order), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDisposables();
        // Removes the screenshot files the share flow wrote to external storage when the fragment
        // is destroyed.
        ScreenshotUtils.deleteFilesInDir(Environment.getExternalStorageDirectory() + "/SMScreenShot/");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Measures the notch once per install: the flag and the height are stored together so
        // later launches read the cached value in initView.
        if (!SqlCache.getInstance(RuntimeContext.getContext()).getBooleanRes(R.string.key_had_get_notch_height, false)) {
            if (getActivity() != null) {
                int notchHeight = NotchScreenUtil.getNotchHeight(getActivity());
                SqlCache.getInstance(RuntimeContext.getContext()).putBooleanRes(R.string.key_had_get_notch_height, true);
                SqlCache.getInstance(RuntimeContext.getContext()).putIntRes(R.string.key_notch_height, notchHeight);
                setNotchHeight(notchHeight);
            }
        }
        // Restarts the biorhythm animation on return when page 0 is showing, matching what
        // onPageSelected does when the page is swiped to.
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            Fragment fragment = pagerAdapter.getItem(0);
            if (fragment instanceof BiorhythmFragment) {
                BiorhythmFragment biorhythmFragment = (BiorhythmFragment) fragment;
                biorhythmFragment.startAnimationIfIdle();
            }
        }

    }

    public void onViewClicked(View view) {
        // Rapid repeated taps on the same view are dropped before any branch runs.
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        Activity activity = getActivity();
        switch (view.getId()) {
            case R.id.horoscope_menu:
                // Opens birthday input only when hosted by HoroscopeActivity; other hosts ignore
                // the menu tap.
                if (activity instanceof HoroscopeActivity) {
                    BirthdayInputActivity.start(activity);
                    EventDispatcher.getInstance().logEvent("setting_btn_click");
                }

                break;
            case R.id.horoscope_share_iv:
                SignInfo signInfo = pagerAdapter.getCurrentPage();
                if (signInfo != null) {
                    EventDispatcher.getInstance().logEvent("horoscope_share_click", signInfo.name);
                }
                // The tap is logged for any page, but only list pages can be shared.
                Fragment fragment = pagerAdapter.getCurrentFragment();
                if (!(fragment instanceof HoroscopeListFragment)) {
                    return;
                }
                // While the list page reports loading, the tap opens the subscription screen
                // instead of sharing.
                if (((HoroscopeListFragment) fragment).isLoading()) {
                    SubscriptionActivity.start(getActivity(), "subscribe_entry_horoscope_share");
                    EventDispatcher.getInstance().logEvent("subscribe_entry_horoscope_share");
                    return;
                }

                // Sharing proceeds only after storage permission is granted; a refusal shows a
                // dialog pointing to the app settings.
                requestStoragePermission();
                break;
            case R.id.superstar_avatar_vs:
                SuperStarActivity.startForResult(this, superStarRequestCode);
                EventDispatcher.getInstance().logEvent("super_star_btn_click");
                break;
            case R.id.title_bar_back:
                if (activity != null) {
                    activity.finish();
                }
        }

    }

    @Override
    public void onViewClick(View view) {

    }

    /**
     * Lazily creates the container so fragments that never share allocate nothing.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void requestStoragePermission() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode,
                this::shareHoroscope,
                () -> {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.no_external_stroage_permission)
                            .setPositiveButton(R.string.app_setting, (dialog, which) -> goToAppSettings())
                            .setNegativeButton(R.string.app_cancel, (dialog, which) -> dialog.dismiss())
                            .show();

                });
    }

    private void shareHoroscope() {
        // The emitter body runs on the thread that subscribes, since no subscribeOn is applied; it
        // reads and changes views, so shareHoroscope must be called on the main thread.
        Observable.create(new ObservableOnSubscribe<TwoTuple<Bitmap, Bitmap>>() {
            @Override
            public void subscribe(ObservableEmitter<TwoTuple<Bitmap, Bitmap>> emitter) throws Exception {
                Fragment fragment = pagerAdapter.getCurrentFragment();
                if (!(fragment instanceof HoroscopeListFragment)) {
                    emitter.onError(new Exception("share bitmap is null"));
                    return;
                }

                // The list image is drawn at the header's width so the two images can be stacked
                // into one picture.
                Bitmap listBitmap = ((HoroscopeListFragment) fragment).createShareBitmap(mAppBarLayout.getWidth());
                if (listBitmap == null) {
                    emitter.onError(new Exception("share bitmap is null"));
                    return;
                }
                // The header is captured fully visible whatever the scroll state: the ring and
                // star are forced opaque and the date range is hidden, then all three are set back
                // to the ring's previous alpha, which the offset listener keeps equal for them.
                float prevHeaderAlpha = horoscopeLayout.getHoroscopeAlpha();
                horoscopeLayout.setHoroscopeAlpha(1.0f);
                mHoroscopeStarContainer.setAlpha(1.0f);
                mHoroscopeTime.setAlpha(0f);
                Bitmap headerBitmap = ScreenshotUtils.drawViewToBitmap(
                        mAppBarLayout,
                        0,
                        mAppBarLayout.getWidth(),
                        mAppBarLayout.getHeight()
                );
                horoscopeLayout.setHoroscopeAlpha(prevHeaderAlpha);
                mHoroscopeStarContainer.setAlpha(prevHeaderAlpha);
                mHoroscopeTime.setAlpha(prevHeaderAlpha);

                // On failure the list image is recycled here since nothing downstream will receive
                // it.
                if (headerBitmap == null) {
                    // Make sure we don't leak bitmap resources.
                    if (!listBitmap.isRecycled()) {
                        listBitmap.recycle();
                    }
                    emitter.onError(new Exception("share bitmap is null"));
                    return;
                }
                emitter.onNext(new TwoTuple<>(headerBitmap, listBitmap));
                emitter.onComplete();
            }
        }).observeOn(Schedulers.io()).map(new Function<TwoTuple<Bitmap, Bitmap>, String>() {
            @Override
            public String apply(TwoTuple<Bitmap, Bitmap> bitmapTwoTuple) throws Exception {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    // An empty path is the failure signal; onNext shows an error toast for it
                    // instead of sharing.
                    return "";
                }
                Bitmap bitmap = ScreenshotUtils.concatBitmaps(RuntimeContext.getContext(), bitmapTwoTuple.first, bitmapTwoTuple.second);
                if (bitmap == null || bitmap.isRecycled()) {
                    return "";
                }
                Exception exception = null;
                File file = null;
                // The merged bitmap is recycled in finally whether the save succeeds or throws,
                // then any save error is rethrown so onError reports it.
                try {
                    String mFile = Environment.getExternalStorageDirectory() + "/SMScreenShot/";
                    file = ScreenshotUtils.saveBitmapToDir(RuntimeContext.getContext(), mFile, bitmap);
                } catch (Exception e) {
                    exception = e;
                } finally {
                    bitmap.recycle();
                }
                if (exception != null) {
                    throw exception;
                }
                if (file == null) {
                    return "";
                }
                return file.getAbsolutePath();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered so clearDisposables can drop a share still in progress, as onDestroy
                // does.
                addDisposable(d);
            }

            @Override
            public void onNext(String path) {
                // The result is dropped when the fragment has been detached by the time saving
                // finishes.
                if (getActivity() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(path)) {
                    ShareDialogActivity.start(getActivity(), path, getString(R.string.horoscope_share_title));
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

    /**
     * Sets an empty arguments bundle; the fragment reads no arguments in this class.
     */
    public static HoroscopeFragment newInstance() {
        Bundle args = new Bundle();
        HoroscopeFragment fragment = new HoroscopeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selects a sign by its numeric id string. When signs are loaded the selection runs 200 ms
     * later on the pager's message queue; otherwise the id is kept for the signs observer only if
     * reInit is true, and is dropped if not.
     */
    public void selectHoroscope(String horoscopeId, boolean reInit) {
        if (viewModel != null
                && viewModel.getSigns().getValue() != null
                && viewModel.getSigns().getValue().size() > 0) {
            mViewPager.postDelayed(() -> {
                // A non-numeric id is ignored without selecting anything, but the pending id is
                // still cleared.
                try {
                    viewModel.selectPosition(Integer.parseInt(horoscopeId));
                    if (mSuperStarViewSwitcher != null) {
                        try {
                            mSuperStarViewSwitcher.setCurrHoroscopeId(Integer.parseInt(horoscopeId));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (NumberFormatException ignored) {

                }
                pendingHoroscopeId = null;
            }, 200);
        } else if (reInit) {
            pendingHoroscopeId = horoscopeId;
        }
    }

    /**
     * Moves the ring to the tapped item, then syncs the star switcher only when the position is
     * within the adapter's range.
     */
    @Override
    public void onItemClick(View view, int position) {
        horoscopeLayout.selectItem(position);
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            Sign sign = adapter.getItems().get(position);
            if (sign != null) {
                if (mSuperStarViewSwitcher != null) {
                    mSuperStarViewSwitcher.setCurrHoroscopeId(sign.id);
                }
            }
        }
    }

    @Override
    public void onItemChildClick(View view, int position, int childPosition) {
        // Updates the header image and date range at once rather than waiting for the view model's
        // current-id LiveData, then records the sign and the tapped child position in the view
        // model.
        Sign sign = adapter.getItem(position);
        if (sign != null) {
            HoroscopeType horoscopeType = HoroscopeType.fromOneBasedId(sign.id);
            mHoroscopeStar.setImageResource(horoscopeType.getStarIcon());
            mHoroscopeTime.setText(horoscopeType.getDateRange());
            viewModel.updateSelection(sign, childPosition);
            if (mSuperStarViewSwitcher != null) {
                mSuperStarViewSwitcher.setCurrHoroscopeId(sign.id);
            }
        }
        GameMusicUtil.INSTANCE.play(EGameSound.TURNTABLE_BGM, false);
    }

    /**
     * Sizes the spacer to the notch height so the header content sits below the cutout; it does
     * nothing before the spacer is bound.
     */
    private void setNotchHeight(int height) {
        if (mSpace != null) {
            ViewGroup.LayoutParams params = mSpace.getLayoutParams();
            params.height = height;
            mSpace.setLayoutParams(params);
        }
    }

    /**
     * Builds the five reading tabs for a sign in a fixed order, returning an empty list for a null
     * sign. Tab ids are 1, 2, 4, 8 and 16, with the last titled by the current calendar year read
     * at build time; index 2 is the weekly tab chosen on first open.
     */
    public List<SignInfo> buildTabs(Sign sign) {
        List<SignInfo> signInfos = new ArrayList<>();
        if (sign == null) {
            return signInfos;
        }
        SignInfo signInfo1 = new SignInfo();
        signInfo1.sign = sign;
        signInfo1.signId = 1;
        signInfo1.name = getResources().getString(R.string.horoscope_menu_today);
        signInfos.add(signInfo1);

        SignInfo signInfo2 = new SignInfo();
        signInfo2.sign = sign;
        signInfo2.signId = 2;
        signInfo2.name = getResources().getString(R.string.horoscope_menu_tomorrow);
        signInfos.add(signInfo2);

        SignInfo signInfo3 = new SignInfo();
        signInfo3.sign = sign;
        signInfo3.signId = 4;
        signInfo3.name = getResources().getString(R.string.horoscope_menu_weekly);
        signInfos.add(signInfo3);

        SignInfo signInfo4 = new SignInfo();
        signInfo4.sign = sign;
        signInfo4.signId = 8;
        signInfo4.name = getResources().getString(R.string.horoscope_menu_Monthly);
        signInfos.add(signInfo4);

        SignInfo signInfo5 = new SignInfo();
        signInfo5.sign = sign;
        signInfo5.signId = 16;
        signInfo5.name = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        signInfos.add(signInfo5);
        return signInfos;
    }

    /**
     * Safe to call before the view exists, since it does nothing while the app bar is unbound.
     */
    public void setAppBarExpanded(boolean appBarExpanded) {
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(appBarExpanded);
        }
    }

}
