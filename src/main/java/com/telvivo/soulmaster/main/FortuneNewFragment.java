/*
 * Shows the fortune home list: a horoscope header plus rows from MainViewModel in a RecyclerView,
 * with a top mask whose alpha follows the scroll position. initView builds the views, adapter and
 * view models. initListener then wires LiveData observers and click handlers, and initData starts
 * the first load, so both need the fields initView sets. Row clicks are routed by the "action"
 * parameter of the row URL to event logging, quota dialogs or the astrolabe screens before a URL
 * jump. Header item clicks put paid content behind a purchase check.
 */
package com.telvivo.soulmaster.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.biz.astrolabe.AstrolabeEditActivity;
import com.telvivo.soulmaster.biz.astrolabe.AstrolabeResultActivity;
import com.telvivo.soulmaster.biz.astrolabe.AstrolabeViewModel;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeInputInfo;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeResult;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.common.widget.FunctionalLimitDialog;
import com.telvivo.soulmaster.main.widget.HoroscopeHeaderView;
import com.telvivo.soulmaster.util.UrlJumpHelper;
import com.dralavo.appbase.ui.BizBaseFragment;
import com.dralavo.appbase.wup.ZX.MainListItem;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.UrlStringUtils;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.widget.MultiStatusView;
import com.dralavo.widget.toast.ToastUtil2;

import java.util.Map;

public class FortuneNewFragment extends BizBaseFragment implements MainListAdapter.ItemClickListener {

    /**
     * Scroll distance, 8 dp converted to pixels, at which the top mask becomes fully opaque; see
     * computeMaskAlpha.
     */
    public static int scrollThreshold = DimenUtil.dipToPixel(8.0F);

    /**
     * Filled with the view from the root layout by FortuneNewFragment_ViewBinding, as is
     * mTopMaskView.
     */
    RecyclerView mRecyclerView;
    View mTopMaskView;

    MultiStatusView statusView;
    MainListAdapter adapter;

    HoroscopeHeaderView horoscopeHeader;
    MainViewModel fortuneViewModel;
    AstrolabeViewModel astrolabeViewModel;

    /**
     * Application context used to build the status view, adapter and header, taken from the
     * RecyclerView in initView.
     */
    Context appContext;

    /**
     * Goes to the editor when no previous chart result or input is stored, otherwise straight to
     * the result screen. The result screen is skipped silently if the fragment is no longer
     * attached to an activity.
     */
    private void openAstrolabe() {
        AstrolabeResult result = astrolabeViewModel.getLastResult();
        AstrolabeInputInfo inputInfo = astrolabeViewModel.getInputInfo();

        if (result == null || inputInfo == null) {
            AstrolabeEditActivity.start(getContext());
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AstrolabeResultActivity.start(activity, inputInfo, result);
            }
        }
    }

    /**
     * Opens the subscription screen with "subscribe_fortune_head" as the source tag and logs the
     * same name as an event.
     */
    private void openSubscription() {
        FragmentActivity context = getActivity();
        SubscriptionActivity.start(context, "subscribe_fortune_head");
        EventDispatcher.getInstance().logEvent("subscribe_fortune_head");
    }

    public static FortuneNewFragment newInstance() {
        return new FortuneNewFragment();
    }

    @Override
    protected void initData() {
        // The first load uses CACHE_NET, while a retry from the status view uses ONLY_NET.
        fortuneViewModel.loadData(CachePolicy.CACHE_NET);
    }

    @Override
    protected void initListener() {
        // Observers are tied to this fragment's lifecycle, so they stop receiving values once it
        // is destroyed.
        fortuneViewModel.getMessageEvent()
                .observe(this, ToastUtil2::showLong);
        fortuneViewModel.getLoadingState()
                .observe(this, integer -> {
                    // A null loading state is ignored, and so is any value other than 0 or 1.
                    if (integer == null) {
                        return;
                    }
                    switch (integer) {
                        case 0:
                            statusView.setStatus(1);
                            break;
                        case 1:
                            statusView.setStatus(0);
                            break;
                        default:
                            break;
                    }
                });
        fortuneViewModel.getHoroscope()
                .observe(this, horoscope -> horoscopeHeader.setHoroscopeData(horoscope));
        fortuneViewModel.getTopList()
                .observe(this, list -> horoscopeHeader.setScrollData(list));
        fortuneViewModel.getRowItems()
                .observe(this, list -> adapter.setNewData(list));


        // The status view is set as the adapter's empty view, and tapping it reloads with the
        // network-only policy.
        statusView.setOnClickListener(
                v -> fortuneViewModel.loadData(CachePolicy.ONLY_NET)
        );
        adapter.setListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the total scroll offset rather than dy, so the alpha depends on the
                // absolute position and stays correct after flings or changes of direction.
                int offset = mRecyclerView.computeVerticalScrollOffset();
                mTopMaskView.setAlpha(computeMaskAlpha(offset));
            }
        });

        horoscopeHeader.setOnScrollItemClickListener((v, item) -> {
            // Drops repeated taps on the same view that fall inside ClickUtil's fast-click window.
            if (ClickUtil.isFastClick(v)) {
                return;
            }
            EventDispatcher.getInstance().logEvent("fortune_head_click", item.name);
            // With eventStatus 1, an item that has a URL is opened or sent to subscription
            // depending on the purchase state for 1024. With eventStatus 2, a limit dialog shows
            // the item's popup texts. Any other value only logs the click.
            if (item.eventStatus == 1) {
                if (TextUtils.isEmpty(item.url)) {
                    return;
                }
                // A null purchase state is ignored, and the URL is opened only while an activity
                // is attached.
                BillingManager.getInstance().observePurchasedWithOwner(getActivity(), 1024, (isPurchased) -> {
                    if (isPurchased == null) {
                        return;
                    }
                    if (isPurchased) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            UrlJumpHelper.openUrl(activity, item.url, 65297);
                        }
                    } else {
                        openSubscription();
                    }
                });
            } else if (item.eventStatus == 2) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    FunctionalLimitDialog dialog = new FunctionalLimitDialog(activity);
                    // A missing popup title or text is shown as an empty string rather than passed
                    // on as null.
                    dialog.setTitleText(!TextUtils.isEmpty(item.popTitle) ? item.popTitle : "");
                    dialog.setContentText(!TextUtils.isEmpty(item.popText) ? item.popText : "");
                    dialog.show();
                }
            }
        });

        horoscopeHeader.setHoroscopeClickListener(headerItem -> {
            FragmentActivity context = getActivity();
            if (context != null) {
                EventDispatcher.getInstance().logEvent("horoscope_activity_click");
                // Passes the header item's iSign as a string, or null when the listener gave no
                // item.
                HoroscopeActivity.start(context, headerItem == null ? null : String.valueOf(headerItem.iSign));
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The fields set here are used by initListener and initData, so this has to run before
        // them.
        super.initView(savedInstanceState);
        appContext = mRecyclerView.getContext().getApplicationContext();
        fortuneViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        astrolabeViewModel = ViewModelProviders.of(this).get(AstrolabeViewModel.class);

        // Status 1 matches what the loading state observer sets for state 0.
        statusView = new MultiStatusView(appContext);
        statusView.setStatus(1);
        statusView.setErrorText(getString(R.string.load_data_failed));

        adapter = new MainListAdapter(appContext, getLifecycle());
        adapter.setEmptyView(statusView);

        horoscopeHeader = new HoroscopeHeaderView(appContext);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header takes full width and its height
        // follows its content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        horoscopeHeader.setPadding(0, 0, 0, 0);
        horoscopeHeader.setLayoutParams(lp);
        adapter.addHeaderView(horoscopeHeader);
        adapter.setHeaderAndEmpty(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL);
        Drawable drawable =
                ContextCompat
                        .getDrawable(appContext, R.drawable.item_decoration_drawable);
        // If the drawable cannot be resolved, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        adapter.bindToRecyclerView(mRecyclerView);

        // Before layout the mask height is 0, so computeMaskAlpha returns 0 and the mask starts
        // out transparent.
        mTopMaskView.setAlpha(computeMaskAlpha(0));
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_fortune_new;
    }

    /**
     * Does nothing when the fragment is detached. onItemClick uses it for the aging and face quota
     * limits.
     */
    private void showLimitDialog(@StringRes int content) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FunctionalLimitDialog dialog = new FunctionalLimitDialog(activity);
        dialog.setTitle(R.string.function_limit_title);
        dialog.setContentText(content);
        dialog.show();
    }

    /**
     * Linear ramp from transparent to opaque over the first scrollThreshold pixels, returning 0
     * until the mask has a height. Example: with a 24 px threshold, offset 12 gives 12 / 24 = 0.5,
     * and offset 30 gives 1.
     */
    private float computeMaskAlpha(int offsetY) {
        if (mTopMaskView.getHeight() <= 0) {
            return 0;
        }
        if (offsetY > scrollThreshold) {
            return 1.f;
        }
        return offsetY / (scrollThreshold * 1.f);
    }

    @Override
    public void onItemClick(MainListItem item) {
        // Rows without a URL are ignored.
        if (item == null || TextUtils.isEmpty(item.sUrl)) {
            return;
        }
        // Only the "action" parameter is read. A URL without it skips the matching below and is
        // opened directly.
        Map<String, String> paramMap = UrlStringUtils.parseParams(item.sUrl);
        // Actions are matched case-insensitively, and unknown ones fall through to the jump at the
        // end.
        if (paramMap.size() > 0 && !TextUtils.isEmpty(paramMap.get("action"))) {
            String action = paramMap.get("action");
            if ("gotoPalmPage".equalsIgnoreCase(action)) { // 手相
                EventDispatcher.getInstance().logEvent("palmistry_click");
            } else if ("gotoCrystalPage".equalsIgnoreCase(action)) {// 水晶
                EventDispatcher.getInstance().logEvent("crystal_click");
            } else if ("gotoAstrolabePage".equalsIgnoreCase(action)) {// 星盘
                // openAstrolabe does its own navigation, so returning here keeps the row URL from
                // opening a second screen.
                openAstrolabe();
                EventDispatcher.getInstance().logEvent("astrology_click");
                return; //防止二次跳转
            } else if ("gotoMatchPage".equalsIgnoreCase(action)) {// 星座合盘
                EventDispatcher.getInstance().logEvent("horoscope_click");
            } else if ("gotoBiorhythmPage".equalsIgnoreCase(action)) {// 生物节律
                EventDispatcher.getInstance().logEvent("biorhythm_click");
            } else if ("gotoFingerPage".equalsIgnoreCase(action)) {// 测指纹
                EventDispatcher.getInstance().logEvent("finger_click");
            } else if ("gotoBabyPage".equalsIgnoreCase(action)) {
                EventDispatcher.getInstance().logEvent("baby_click");
            } else if ("gotoAgingPage".equalsIgnoreCase(action)) {
                // Quotas are checked only once the view model reports its data as loaded, and
                // before that the aging page always opens. Example: data loaded and first quota
                // reached shows the limit dialog, and no page is opened.
                if(fortuneViewModel.isLoaded() && fortuneViewModel.isFirstQuotaReached()) {
                    showLimitDialog(R.string.function_limit_face_aging);
                    EventDispatcher.getInstance().logEvent("baby_function_limit_dialog_show");
                    return;
                } else {
                    EventDispatcher.getInstance().logEvent("aging_click");
                }
            } else if ("gotoFacePage".equalsIgnoreCase(action)) {
                // Same gate as aging, but checked against the second quota. Both limit branches
                // log the same dialog event.
                if(fortuneViewModel.isLoaded() && fortuneViewModel.isSecondQuotaReached()) {
                    showLimitDialog(R.string.function_limit_face_swapping);
                    EventDispatcher.getInstance().logEvent("baby_function_limit_dialog_show");
                    return;
                } else {
                    EventDispatcher.getInstance().logEvent("face_click");
                }
            } else if ("homePage".equalsIgnoreCase(action)) {// 首页
                EventDispatcher.getInstance().logEvent("home_horoscope_click");
            } else if ("gotoGameFingerPage".equalsIgnoreCase(action)) { //手指游戏
                EventDispatcher.getInstance().logEvent("game_finger_test_click");
            }
        }
        // Every path that does not return above ends here and opens the row URL with request code
        // 65281.
        UrlJumpHelper.openUrl(getActivity(), item.sUrl, 65281);
    }

}
