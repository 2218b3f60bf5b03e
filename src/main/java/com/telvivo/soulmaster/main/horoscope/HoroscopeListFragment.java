/*
 * Shows one horoscope period for one sign as a list of fortune items, and can render that period's
 * index ratings into an off-screen share bitmap. newInstance packs the sign, period and title, and
 * onCreate reads them back. initView builds the view model, adapter and status view; initListener
 * connects the view model's items, status and messages to them; initData starts the first load.
 * Later reloads come from tapping the status view or from a SignHolder event. For period 2 the
 * adapter stays masked until the billing observer reports a purchase, and PurchaseList events
 * recheck that state.
 */
package com.telvivo.soulmaster.main.horoscope;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.main.HoroscopeFragment;
import com.telvivo.soulmaster.main.horoscope.adapter.FortuneAdapter;
import com.telvivo.soulmaster.main.horoscope.model.FortuneItem2;
import com.telvivo.soulmaster.main.horoscope.sign.SignHolder;
import com.telvivo.soulmaster.util.DateFormatUtils;
import com.telvivo.soulmaster.util.ScreenshotUtils;
import com.telvivo.soulmaster.widget.StaticRatingBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.appbase.ui.BaseFragment;
import com.dralavo.appbase.wup.ZX.FortuneDetail;
import com.dralavo.appbase.wup.ZX.FortuneIndex;
import com.dralavo.appbase.wup.ZX.Sign;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.widget.MultiStatusView;
import com.dralavo.widget.toast.ToastUtil2;
import net.calnovan.NetworkUtil2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HoroscopeListFragment extends BaseFragment {

    /**
     * Assigned by HoroscopeListFragment_ViewBinding from the rv_content view, so it stays
     * package-private and is null before binding or after unbind.
     */
    RecyclerView mContentRv;

    /**
     * Built in code in initView rather than bound, and set as the adapter's empty view, so its
     * loading or error state only shows while the list has no items; tapping it reloads.
     */
    MultiStatusView statusView;

    private LinearLayoutManager layoutManager;
    private FortuneAdapter adapter;

    private HoroscopeViewModel viewModel;

    /**
     * Replaced by SignHolder events, so any reload after a sign switch uses the new sign's id.
     */
    private Sign sign;
    /**
     * Period code; the codes handled here are 1, 2, 4, 8 and 16.
     */
    private int period;
    /**
     * Fallback heading in getDateText for any period it does not compute a date for.
     */
    private String title;

    /**
     * Masks the adapter for period 2 until a purchase is reported, and unmasks it for every other
     * period. The observer is tied to the activity's lifecycle, so it keeps updating the mask
     * while the activity lives, and a null value leaves the mask unchanged. The else branch uses
     * adapter directly, so this must run after initView has created it.
     */
    private void checkVipState() {
        if (period == 2) {
            BillingManager.getInstance().observePurchasedWithOwner(getActivity(), 1, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean val) {
                    if (val != null && adapter != null) {
                        adapter.setMasked(!val);
                    }
                }
            });
        } else {
            //非明天的，都展示
            adapter.setMasked(false);
        }
    }

    /**
     * Reads the current list straight from the view model's LiveData; null until a load posts
     * items, or after a load posted null.
     */
    public List<FortuneItem2> getItems() {
        if (viewModel == null || viewModel.getItemsLiveData() == null) {
            return null;
        } else {
            return viewModel.getItemsLiveData().getValue();
        }
    }

    /**
     * Returns the first item of type 0, whose data fillShareView treats as the list of
     * FortuneIndex ratings; null means there is nothing to share.
     */
    public FortuneItem2 getHeaderItem() {
        List<FortuneItem2> items = getItems();
        if (items == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            FortuneItem2 item = items.get(i);
            if (item.getItemType() == 0) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void initData() {
        // Applies the mask state, then loads with CACHE_NET for the sign and period taken from the
        // arguments.
        checkVipState();
        viewModel.loadFortune(CachePolicy.CACHE_NET, sign.id, period);
    }

    @Override
    protected void initListener() {
        viewModel.getMessageEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                ToastUtil2.showLong(message);
            }
        });
        // Translates the view model's codes into the status view's codes: 0 (loading) becomes 1,
        // the state initView also sets up front, and 1 (done) becomes 0. Any other value is
        // ignored.
        viewModel.getStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status == null) {
                    return;
                }
                switch (status) {
                    case 0:
                        statusView.setStatus(1);
                        break;

                    case 1:
                        statusView.setStatus(0);
                        break;
                }
            }
        });
        viewModel.getItemsLiveData().observe(this, new Observer<List<FortuneItem2>>() {
            @Override
            public void onChanged(@Nullable List<FortuneItem2> items) {
                // A null list from the view model is passed straight to the adapter, and the empty
                // list brings up statusView.
                adapter.setNewData(items);
            }
        });
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry uses the same CACHE_NET policy as the first load.
                viewModel.loadFortune(CachePolicy.CACHE_NET, sign.id, period);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // While the adapter is masked, the rating bars do nothing, so hidden details
                // cannot be reached by scrolling to them.
                if (HoroscopeListFragment.this.adapter.isMasked()) {
                    return;
                }
                int targetPos = -1;
                // Each rating bar maps to the detail type of its category: overall 1, love 2,
                // career 3, wealth 4, health 5. These are the same codes fillShareView uses for
                // index types.
                switch (view.getId()) {
                    case R.id.fortune_index_table_career_pb:
                        targetPos = findDetailPosition(3);
                        break;

                    case R.id.fortune_index_table_health_pb:
                        targetPos = findDetailPosition(5);
                        break;

                    case R.id.fortune_index_table_love_pb:
                        targetPos = findDetailPosition(2);
                        break;

                    case R.id.fortune_index_table_overall_pb:
                        targetPos = findDetailPosition(1);
                        break;

                    case R.id.fortune_index_table_wealth_pb:
                        targetPos = findDetailPosition(4);
                        break;
                }
                // -1 means no detail of that type is loaded, or the tapped view was not a rating
                // bar, so nothing scrolls.
                if (targetPos != -1) {
                    {
                        // Collapses the parent's app bar before scrolling so the target row can
                        // reach the top; when the fragment is hosted elsewhere, only the scroll
                        // happens.
                        Object parent = getParentFragment();
                        if (parent instanceof HoroscopeFragment) {
                            ((HoroscopeFragment) parent).setAppBarExpanded(false);
                        }
                    }
                    // findDetailPosition counts data items only, so header views are added to get
                    // the adapter position. For example, data index 3 with one header scrolls to
                    // position 4, with zero offset placing it at the top.
                    layoutManager.scrollToPositionWithOffset(targetPos + adapter.getHeaderLayoutCount(), 0);
                }
            }
        });
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that ClickUtil flags as too fast after the previous one.
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                String entryId = "";
                // The period picks one analytics event, which is logged and then passed on as the
                // entry id. Period 1, or any other unlisted code, logs nothing and passes the
                // initial entryId.
                switch (period) {
                    case 2:
                        EventDispatcher.getInstance().logEvent("subscribe_entry_tomorrow");
                        entryId = "subscribe_entry_tomorrow";
                        break;

                    case 4:
                        EventDispatcher.getInstance().logEvent("subscribe_entry_weekly");
                        entryId = "subscribe_entry_weekly";
                        break;

                    case 8:
                        EventDispatcher.getInstance().logEvent("subscribe_entry_monthly");
                        entryId = "subscribe_entry_monthly";
                        break;

                    case 16:
                        EventDispatcher.getInstance().logEvent("subscribe_entry_yearly");
                        entryId = "subscribe_entry_yearly";
                        break;
                }
                SubscriptionActivity.start(getActivity(), entryId);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Scoped to this fragment, so each HoroscopeListFragment instance holds its own view model
        // and data.
        viewModel = ViewModelProviders.of(this).get(HoroscopeViewModel.class);
        statusView = new MultiStatusView(getActivity());
        // Starts in state 1, the same state that the view model's loading code maps to.
        statusView.setStatus(1);
        statusView.setErrorText(getString(R.string.load_data_failed));
        adapter = new FortuneAdapter(getActivity());
        adapter.setEmptyView(statusView);
        layoutManager = new LinearLayoutManager(getActivity());
        mContentRv.setLayoutManager(layoutManager);
        mContentRv.setAdapter(adapter);
        // Paired with the unregister in onDestroy; from here on, SignHolder and PurchaseList
        // events reach this fragment.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the date heading. Period 1 formats now; period 2 adds 24*60*60*1000 = 86,400,000 ms
     * for tomorrow; 4 gives the current week range and 8 the month name. Any other period, such as
     * 16, keeps the title argument.
     */
    public String getDateText() {
        String dateText = title;
        switch (period) {
            case 1:
                dateText = DateFormatUtils.formatDate(System.currentTimeMillis());
                break;

            case 2:
                dateText = DateFormatUtils.formatDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                break;

            case 4:
                dateText = DateFormatUtils.formatWeekRange(System.currentTimeMillis());
                break;

            case 8:
                dateText = DateFormatUtils.getFullMonthName(System.currentTimeMillis());
                break;
        }
        return dateText;
    }

    /**
     * Reports the adapter's mask state, not the view model's loading status: true only while the
     * adapter exists and is masked.
     */
    public boolean isLoading() {
        return adapter != null && adapter.isMasked();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments Bundle set by newInstance; without one, getArguments returns null
        // and this line fails. A missing key yields 0 for period and null for sign and title.
        Bundle bundle = getArguments();
        sign = (Sign) bundle.getSerializable("key_sign_param");
        period = bundle.getInt("key_period_param");
        title = bundle.getString("key_title_param");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in initView so the bus stops delivering to this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(final SignHolder holder) {
        if (holder == null || holder.sign == null) {
            return;
        }
        sign = holder.sign;
        CachePolicy policy = CachePolicy.ONLY_NET;
        if (!NetworkUtil2.isNetworkAvailable()) {
            policy = CachePolicy.ONLY_CACHE;
        }
        viewModel.loadFortune(policy, sign.id, period);
    }

    /**
     * Packs the three values under the keys onCreate reads back; the Sign travels as a
     * Serializable.
     */
    public static HoroscopeListFragment newInstance(Sign sign, int period, String title) {
        HoroscopeListFragment fragment = new HoroscopeListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_sign_param", sign);
        bundle.putInt("key_period_param", period);
        bundle.putString("key_title_param", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.frament_horoscope_list;
    }

    /**
     * Returns the data index of the first type-2 item whose FortuneDetail has the given type, or
     * -1 when nothing is loaded or no such detail exists. The cast assumes that type-2 items carry
     * a FortuneDetail.
     */
    public int findDetailPosition(int type) {
        List<FortuneItem2> items = getItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                FortuneItem2 item = items.get(i);
                if (item.getItemType() == 2 && ((FortuneDetail) item.getData()).type == type) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Renders the header item's ratings into a bitmap width pixels wide, or returns null when no
     * header item is loaded. The layout is inflated with no parent, so it has to be measured and
     * laid out by hand before drawing. For width 1080, the width spec is exactly 1080 and the
     * height is unspecified, so the bitmap is as tall as the content needs.
     */
    public Bitmap createShareBitmap(int width) {
        FortuneItem2 headerItem = getHeaderItem();
        if (headerItem == null) {
            return null;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.fortune_index_share_layout, null, false);
        fillShareView(root, headerItem, getDateText());
        root.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return ScreenshotUtils.drawViewToBitmap(root, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(final PurchaseList purchaseList) {
        if (purchaseList == null || purchaseList.items == null) {
            return;
        }
        // An empty purchase list leaves the mask as it is; any purchase rechecks it.
        if (purchaseList.items.size() > 0) {
            checkVipState();
        }
    }

    /**
     * Fills the share layout's date title and five rating rows from the header item's index list;
     * if that list is null, the layout is left as inflated.
     */
    private void fillShareView(View layout, FortuneItem2 item, String dateStr) {
        List<FortuneIndex> indexes = (List<FortuneIndex>) item.getData();
        if (indexes == null) {
            return;
        }
        TextView titleTv = (TextView) layout.findViewById(R.id.fortune_title_tv);
        titleTv.setText(TextUtils.isEmpty(dateStr) ? "" : dateStr);
        TextView indexOverallTv = (TextView) layout.findViewById(R.id.fortune_index_overall_tv);
        StaticRatingBar indexOverallPb = (StaticRatingBar) layout.findViewById(R.id.fortune_index_table_overall_pb);
        TextView indexLoveTv = (TextView) layout.findViewById(R.id.fortune_index_table_love_tv);
        StaticRatingBar indexLovePb = (StaticRatingBar) layout.findViewById(R.id.fortune_index_table_love_pb);
        TextView indexCareerTv = (TextView) layout.findViewById(R.id.fortune_index_table_career_tv);
        StaticRatingBar indexCareerPb = (StaticRatingBar) layout.findViewById(R.id.fortune_index_table_career_pb);
        TextView indexWealthTv = (TextView) layout.findViewById(R.id.fortune_index_table_wealth_tv);
        StaticRatingBar indexWealthPb = (StaticRatingBar) layout.findViewById(R.id.fortune_index_table_wealth_pb);
        TextView indexHealthTv = (TextView) layout.findViewById(R.id.fortune_index_table_health_tv);
        StaticRatingBar indexHealthPb = (StaticRatingBar) layout.findViewById(R.id.fortune_index_table_health_pb);
        // Blanks and disables every row first, so a category absent from the data shows empty text
        // and zero stars.
        indexOverallTv.setText("");
        indexOverallPb.setEnabled(false);
        indexOverallPb.setRating(0);
        indexLoveTv.setText("");
        indexLovePb.setEnabled(false);
        indexLovePb.setRating(0);
        indexCareerTv.setText("");
        indexCareerPb.setEnabled(false);
        indexCareerPb.setRating(0);
        indexWealthTv.setText("");
        indexWealthPb.setEnabled(false);
        indexWealthPb.setRating(0);
        indexHealthTv.setText("");
        indexHealthPb.setEnabled(false);
        indexHealthPb.setRating(0);
        // Unknown types are skipped; if two entries share a type, the later one wins.
        for (FortuneIndex index : indexes) {
            switch (index.type) {
                case 1: {
                    indexOverallTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    // Scales a 0–100 index to 0–5 stars. The 1.0f keeps the division in float, so
                    // 80 gives 4.0 and 50 gives 2.5, where integer division would give 0.
                    indexOverallPb.setRating(index.index * 1.0f / 100 * 5);
                    break;
                }
                case 2: {
                    indexLoveTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    indexLovePb.setRating(index.index * 1.0f / 100 * 5);
                    break;
                }
                case 3: {
                    indexCareerTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    indexCareerPb.setRating(index.index * 1.0f / 100 * 5);
                    break;
                }
                case 4: {
                    indexWealthTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    indexWealthPb.setRating(index.index * 1.0f / 100 * 5);
                    break;
                }
                case 5: {
                    indexHealthTv.setText(TextUtils.isEmpty(index.title) ? "" : index.title);
                    indexHealthPb.setRating(index.index * 1.0f / 100 * 5);
                    break;
                }
            }
        }
    }
}
