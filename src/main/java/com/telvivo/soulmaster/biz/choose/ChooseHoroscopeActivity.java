/*
 * Shows the sign list in a three-column staggered grid, saves the sign the user taps, then opens
 * the main screen and closes itself. onCreate makes the window full screen before the base class
 * runs. initView builds the view model, status view, adapter and grid, and initListener then wires
 * the LiveData observers and starts a network-only load. The view model's status values are
 * inverted onto the status view: 0, set when a load starts, shows status 1, and 1, posted when the
 * load ends, shows status 0. A tap stores the sign id and a "chosen" flag in SqlCache before
 * leaving.
 */
package com.telvivo.soulmaster.biz.choose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.telvivo.soulmaster.main.MainActivity;
import com.telvivo.soulmaster.sign.LaunchRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.appbase.wup.ZX.Sign;
import com.dralavo.commonutil.util.DimenUtil;
import com.dralavo.commonutil.util.SystemUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.widget.MultiStatusView;
import com.dralavo.widget.decoration.SpaceItemDecoration;
import com.dralavo.widget.toast.ToastUtil2;

import app.cache.SqlCache;

public class ChooseHoroscopeActivity extends BizBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Assigned by the ButterKnife binding class rather than here, and initView dereferences it, so
     * that binding must run first.
     */
    RecyclerView mRecyclerView;
    MultiStatusView statusView;
    private ChooseHoroscopeViewModel viewModel;
    private ChooseHoroscopeAdapter adapter;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of stacking a
     * new one, and the launch intent of this screen is handed to SystemUtil.copyIntent along with
     * the new intent.
     */
    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        SystemUtil.copyIntent(getIntent(), intent);
        startActivity(intent);
    }

    @Override
    protected void initListener() {
        viewModel.getToast().observe(this, ToastUtil2::showLong);
        viewModel.getStatus().observe(this, status -> {
            // Any other status value leaves the status view as it is.
            switch (status) {
                case 0:
                    statusView.setStatus(1);
                    break;
                case 1:
                    statusView.setStatus(0);
                    break;
            }
        });
        // setNewData replaces the whole list, and with an empty list the adapter shows statusView
        // as its empty view.
        viewModel.getSignList().observe(this, signs -> adapter.setNewData(signs));
        // Tapping the status view, for example after a failure, retries from the network only.
        statusView.setOnClickListener(v -> viewModel.loadSigns(CachePolicy.ONLY_NET));
        adapter.setOnItemClickListener(this);
        // The first load starts after every observer is attached, so its status and data changes
        // reach the UI.
        viewModel.loadSigns(CachePolicy.ONLY_NET);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Scoped to this activity, so the same view model and its loaded list survive a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(ChooseHoroscopeViewModel.class);
        statusView = new MultiStatusView(this);
        // Starting at status 1 matches what the observer shows for the loading value 0.
        statusView.setStatus(1);
        statusView.setErrorText(getString(R.string.load_data_failed));
        adapter = new ChooseHoroscopeAdapter(this);
        // As the empty view, statusView takes the grid's place whenever the list is empty,
        // including before the first load returns.
        adapter.setEmptyView(statusView);
        SpaceItemDecoration decoration = new SpaceItemDecoration(
                DimenUtil.dp2px(10.0F),
                DimenUtil.dp2px(17.0F),
                0
        );
        decoration.setShowTopBottomEdge(true);
        decoration.setShowLeftRightEdge(true);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        // Binding lets getViewByPosition in onItemClick find the child views of a visible item.
        adapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both window calls come before super.onCreate, since requestWindowFeature must run before
        // any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item skips the save, highlight and log steps, but the "chosen" flag is still set
        // and the screen still leaves.
        Sign sign = this.adapter.getItem(position);
        if (sign != null) {
            SqlCache.getInstance(getApplication()).putIntRes(R.string.db_current_horoscope_id, sign.id);
            // Marking the three child views selected gives the tapped cell its selected look just
            // before the screen closes; views scrolled off screen come back null and are skipped.
            View v = this.adapter.getViewByPosition(position, R.id.choose_icon_container);
            if (v != null) {
                v.setSelected(true);
            }
            v = this.adapter.getViewByPosition(position, R.id.choose_name_tv);
            if (v != null) {
                v.setSelected(true);
            }
            v = this.adapter.getViewByPosition(position, R.id.choose_date_tv);
            if (v != null) {
                v.setSelected(true);
            }

            // The sign id is treated as one-based when mapped to a HoroscopeType, whose display
            // name becomes the event value.
            HoroscopeType type = HoroscopeType.fromOneBasedId(sign.id);
            EventDispatcher.getInstance().logEvent(
                    "horoscope_choose_click",
                    type.getDisplayName()
            );
        }
        SqlCache.getInstance(getApplication()).putBooleanRes(R.string.db_is_choose_horoscope, true);
        navigateToMain();
        // Finishing keeps this screen out of the back stack once the main screen is open.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.actvity_choose_horoscope;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Launch data is requested here, independently of the sign list load started in
        // initListener.
        LaunchRequest.fetchLaunchData();
    }
}
