/*
 * Shows the house positions of an astrolabe result as a chart of all houses, a tab strip with a
 * pager over the same list, and a detail area with two icons and a text for one house. newInstance
 * stores the result in the arguments, and initData reads it back, fills the chart and pager, and
 * shows house 0. After that the page-change listener calls showHouse for each page the user
 * selects. initView must run before initData, because the adapter is built with the context that
 * initView sets. The two buttons pass control to restartEdit or shareResult and log an event.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeResult;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.telvivo.soulmaster.biz.astrolabe.bean.HouseType;
import com.telvivo.soulmaster.biz.astrolabe.pager.HousePagerAdapter;
import com.telvivo.soulmaster.biz.astrolabe.widget.HousePositionView;
import com.dralavo.appbase.wup.ZX.HousePos;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.slidetab.SlidingTabLayout;

import java.util.List;

/**
 * 占星结果十二宫页面
 */
public class HouseResultFragment extends BaseAstrolabeFragment {
  HousePositionView mHousePositionView;
  SlidingTabLayout mSlidingTabLayout;
  ViewPager mViewPager;

  ImageView mImageView1;
  ImageView mImageView2;
  TextView mTvDesc;
  NestedScrollView mNestedScrollView;

  /**
   * Stays null when the arguments are missing. initData then returns early, and the views are left
   * empty.
   */
  AstrolabeResult astrolabeResult;
  /**
   * Application context taken in initView and handed to HousePagerAdapter.
   */
  Context context;

  @Override
  protected int getRootLayoutId() {
    return R.layout.fragment_house_result;
  }

  @Override
  protected void initData() {
    super.initData();

    Bundle args = getArguments();
    // Same key that newInstance writes.
    astrolabeResult = args == null ? null : (AstrolabeResult) args.getSerializable("ASTROLABE_RESULT");
    if (astrolabeResult == null) {
      return;
    }
    mHousePositionView.setData(astrolabeResult.housePositions);
    // The first house is shown directly, since putting a fresh pager on item 0 does not report a
    // page change to the listener.
    showHouse(0);
    mViewPager.setAdapter(new HousePagerAdapter(context, astrolabeResult.housePositions));
    mSlidingTabLayout.setViewPager(mViewPager);
    mViewPager.setCurrentItem(0);
  }

  @Override
  protected void initListener() {
    findView(R.id.tv_test_again).setOnClickListener(v -> {
      restartEdit();
      EventDispatcher.getInstance().logEvent("house_test_again_click");
    });
    findView(R.id.tv_share).setOnClickListener(v -> {
      shareResult();
      EventDispatcher.getInstance().logEvent("house_share_click");
    });

    // Keeps the detail area in step with the pager: when page n is selected, entry n of
    // housePositions is shown.
    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        showHouse(position);
      }
    });
  }

  @Override
  protected void initView(Bundle view) {
    super.initView(view);
    // Assumes the fragment is attached at this point, because getContext() is dereferenced without
    // a check.
    context = getContext().getApplicationContext();
  }

  /**
   * @param astrolabeResult 请求占星的结果
   */
  public static HouseResultFragment newInstance(AstrolabeResult astrolabeResult) {
    Bundle args = new Bundle();
    args.putSerializable("ASTROLABE_RESULT", astrolabeResult);
    HouseResultFragment fragment = new HouseResultFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Requires astrolabeResult to be non-null and idx to be within 0..size-1. List.get throws for
   * any other index.
   */
  private void showHouse(int idx) {
    List<HousePos> housePositions = astrolabeResult.housePositions;
    if (housePositions == null) return;
    HousePos housePos = housePositions.get(idx);
    // Both house and sign are one-based ids and are mapped through fromOneBasedId.
    HouseType houseType = HouseType.fromOneBasedId(housePos.house);
    HoroscopeType horoscopeType = HoroscopeType.fromOneBasedId(housePos.sign);

    mImageView1.setImageResource(houseType.getIconRes());
    mImageView2.setImageResource(horoscopeType.getBigIcon());
    mTvDesc.setText(housePos.detail);

    // Logs the id plus one, so a HouseType whose getId() is 4 is logged as "5".
    EventDispatcher.getInstance().logEvent("house_item_click", String.valueOf(houseType.getId() + 1));
  }

}
