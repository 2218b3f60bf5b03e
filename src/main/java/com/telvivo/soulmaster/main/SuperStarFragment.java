/*
 * Shows the list from SuperStar.getSuperStars in a two-column grid. It forwards a picked star, or
 * the title-bar back, to the host activity through OnSuperStarSelectedListener. onAttach rejects
 * any host that does not implement that interface. initListener uses the adapter built in
 * initView, so it must run after initView.
 */
package com.telvivo.soulmaster.main;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.main.horoscope.SuperStar;
import com.telvivo.soulmaster.widget.NoOpTouchListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.appbase.ui.BizBaseFragment;

public class SuperStarFragment extends BizBaseFragment {

  /**
   * Assigned by SuperStarFragment_ViewBinding before initView uses it.
   */
  RecyclerView mRecyclerView;

  SuperStarAdapter adapter;

  @Override
  protected void initListener() {
    findView(R.id.title_bar_back).setOnClickListener(view -> {
      FragmentActivity activity = getActivity();
      // getActivity can be null once the fragment is detached. instanceof is false for null, so
      // such a click is dropped.
      if (activity instanceof OnSuperStarSelectedListener) {
        ((OnSuperStarSelectedListener) activity).onBackClicked();
      }
    });
    // position indexes the adapter's current data, which comes from SuperStar.getSuperStars.
    adapter.setOnItemClickListener((quickAdapter, view, position) -> {
      FragmentActivity activity = getActivity();
      if (activity instanceof OnSuperStarSelectedListener) {
        ((OnSuperStarSelectedListener) activity).onStarPicked(adapter.getItem(position));
      }
    });
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    adapter = new SuperStarAdapter();
    adapter.setNewData(SuperStar.getSuperStars());
    // Lays items out two per row, scrolling vertically and not reversed.
    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
    mRecyclerView.setAdapter(adapter);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (!(context instanceof OnSuperStarSelectedListener)) {
      // Fails fast on attach instead of silently ignoring clicks later. The message names the host
      // class and the interface it lacks.
      throw new RuntimeException(context.getClass().getName() + " 必须实现" + OnSuperStarSelectedListener.class.getName() + "接口");
    }
  }

  @Override
  protected int getRootLayoutId() {
    return R.layout.fragment_super_star;
  }

  class SuperStarAdapter extends BaseQuickAdapter<SuperStar, BaseViewHolder> {

    SuperStarAdapter() {
      super(R.layout.item_super_star);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperStar item) {
      helper.setText(R.id.name_tv, item.name);
      helper.setImageResource(R.id.avatar_iv, item.imageRes);
      helper.getView(R.id.item_view).setOnTouchListener(new NoOpTouchListener());
    }
  }

  /**
   * The contract a host activity must implement. It is package-private, so hosts must live in this
   * package.
   */
  interface OnSuperStarSelectedListener {

    void onStarPicked(SuperStar superStar);

    void onBackClicked();
  }
}
