/*
 * Screen where the user picks two signs and asks how well they match. Signs load through
 * MatchHoroscopeViewModel into a three-column grid driven by ChooseMatchAdapter. Tapping a cell
 * passes the sign to HoroscopeMatchView, and the match view reports its own selection changes back
 * through onSelected, so the grid highlight and the match view stay in step. The OK button copies
 * both sides and their genders into fields and asks the view model for the match. The matchResult
 * observer then writes those fields into the result before opening MatchResultActivity.
 */
package com.telvivo.soulmaster.biz.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.match.bean.MatchHoroscopeResult;
import com.telvivo.soulmaster.biz.match.widget.HoroscopeMatchView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.appbase.wup.ZX.Sign;
import com.dralavo.commonutil.util.ClickUtil;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.widget.MultiStatusView;
import com.dralavo.widget.decoration.SpaceItemDecoration;
import com.dralavo.widget.toast.ToastUtil2;

public class ChooseMatchActivity extends BizBaseActivity
        implements BaseQuickAdapter.OnItemClickListener,
        HoroscopeMatchView.MatchSelectListener {

    /**
     * These three views are assigned from the layout by ChooseMatchActivity_ViewBinding; this
     * class never sets them.
     */
    TextView mTvTitle;
    RecyclerView mRecyclerView;
    HoroscopeMatchView mHoroscopeMatchView;

    private MultiStatusView statusView;
    private ChooseMatchAdapter adapter;
    private MatchHoroscopeViewModel viewModel;
    /**
     * Snapshot of the match view taken in submitMatch; the matchResult observer reads these four
     * fields when the answer arrives, so they hold the selection from the latest submit, not the
     * current one.
     */
    private Sign leftSign;
    private int leftGender;
    private Sign rightSign;
    private int rightGender;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTvTitle.setText(R.string.fortune_func_horoscope_title);

        viewModel = ViewModelProviders.of(this).get(MatchHoroscopeViewModel.class);

        // Serves as the adapter's empty view, so it shows only while the sign list is empty; it
        // starts at state 1, the same state the status observer sets for view-model status 0.
        statusView = new MultiStatusView(this);
        statusView.setStatus(1);
        statusView.setErrorText(getString(R.string.load_data_failed));

        adapter = new ChooseMatchAdapter(this);
        adapter.setEmptyView(statusView);
        // Adds 95dp of blank space below the last row of the grid.
        Space space = new Space(this);
        space.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dp2px(95.0F)));
        adapter.addFooterView(space);

        SpaceItemDecoration decoration = new SpaceItemDecoration(
                DimenUtil.dp2px(27.0F), DimenUtil.dp2px(46.0F), 0);
        decoration.setShowTopBottomEdge(true);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));

        mRecyclerView.setAdapter(adapter);
        // Gives the adapter the RecyclerView that getViewByPosition in ChooseMatchAdapter searches
        // when it toggles highlighted cells.
        adapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_match;
    }

    @Override
    protected void initListener() {
        viewModel.getToast().observe(this, ToastUtil2::showLong);
        // View-model status 0 maps to status-view state 1, and status 1 maps to state 0; null and
        // any other value leave the view unchanged.
        viewModel.getStatus().observe(this, status -> {
            if (status == null) return;
            switch (status) {
                case 0:
                    statusView.setStatus(1);
                    break;
                case 1:
                    statusView.setStatus(0);
                    break;
            }
        });
        viewModel.getSignList().observe(this, signs -> {
            adapter.setNewData(signs);
        });
        // Value 0 shows the loading view and 1 hides it; null and any other value are ignored.
        viewModel.getLoadingState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) return;
                switch (integer) {
                    case 0:
                        showLoadingView();
                        break;
                    case 1:
                        hideLoadingView();
                        break;
                }
            }
        });

        // Fires after submitMatch calls loadMatch; the sides and genders stored at submit time are
        // written into the result before it is handed to MatchResultActivity.
        viewModel.getMatchResult().observe(this, new Observer<MatchHoroscopeResult>() {
            @Override
            public void onChanged(@Nullable MatchHoroscopeResult result) {
                result.leftSign = leftSign;
                result.leftGender = leftGender;
                result.rightSign = rightSign;
                result.rightGender = rightGender;
                EventDispatcher.getInstance().logEvent("match_choose_click");
                MatchResultActivity.start(ChooseMatchActivity.this, result);
            }
        });

        // Tapping the status view, for example after a failed load, retries the sign load with the
        // same cache policy as the first load.
        statusView.setOnClickListener(v -> viewModel.loadSigns(CachePolicy.CACHE_NET));

        adapter.setOnItemClickListener(this);
        mHoroscopeMatchView.setMatchChooseSelectListener(this);

        // Initial load, issued only after every observer above is registered.
        viewModel.loadSigns(CachePolicy.CACHE_NET);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The grid tap sets the sign on the match view first and then syncs the highlight; a null
        // item passes -1 so no cell stays highlighted.
        Sign sign = this.adapter.getItem(position);
        mHoroscopeMatchView.setSelSign(sign);
        this.adapter.updateSelection(sign == null ? -1 : position, sign);
        mHoroscopeMatchView.selectMissingSide();
    }

    public void onViewClicked(View view) {
        // Fast repeat clicks are dropped before the id switch; ids other than back and OK do
        // nothing.
        if (ClickUtil.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.title_bar_back:
                onBackPressed();
                break;
            case R.id.tv_ok:
                submitMatch();
                break;
        }
    }

    /**
     * Both sides need a sign; if either is missing, a toast asks for it and no request is sent.
     * leftSign is already overwritten even when only the right side is missing.
     */
    private void submitMatch() {
        leftSign = mHoroscopeMatchView.getLeftSign();
        if (leftSign == null) {
            ToastUtil2.showLongResource(R.string.choose_match_please_tips);
            return;
        }
        rightSign = mHoroscopeMatchView.getRightSign();
        if (rightSign == null) {
            ToastUtil2.showLongResource(R.string.choose_match_please_tips);
            return;
        }
        leftGender = mHoroscopeMatchView.getLeftGender();
        rightGender = mHoroscopeMatchView.getRightGender();

        // Only the sign ids go to the view model; the genders stay on this activity until the
        // result arrives.
        viewModel.loadMatch(leftSign.id, rightSign.id);
    }

    @Override
    public void onSelected(int side, @Nullable Sign sign) {
        if (sign == null || adapter.getData() == null) {
            adapter.updateSelection(-1, sign);
        } else {
            adapter.updateSelection(adapter.getData().indexOf(sign), sign);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChooseMatchActivity.class));
    }
}
