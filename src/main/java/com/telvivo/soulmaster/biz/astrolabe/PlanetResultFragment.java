/*
 * Shows one computed chart. initData reads the AstrolabeResult that newInstance stored in the
 * arguments, fills the planet position view and pager, and shows the first planet. Selecting a
 * pager page calls showPlanet, which swaps the two big icons and the description. The two buttons
 * reopen editing or ask the host activity to share. The view fields are filled by
 * PlanetResultFragment_ViewBinding.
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
import com.telvivo.soulmaster.biz.astrolabe.bean.PlanetType;
import com.telvivo.soulmaster.biz.astrolabe.pager.PlanetPagerAdapter;
import com.telvivo.soulmaster.biz.astrolabe.widget.PlanetPositionView;
import com.dralavo.appbase.wup.ZX.PlanetPos;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.slidetab.SlidingTabLayout;

import java.util.List;

/**
 * 星盘的结果
 *
 */
public class PlanetResultFragment extends BaseAstrolabeFragment {

    PlanetPositionView mPlanetPositionView;

    SlidingTabLayout mSlidingTabLayout;

    ViewPager mViewPager;

    ImageView mImageView1;

    ImageView mImageView2;

    TextView mTvDesc;

    NestedScrollView mNestedScrollView;

    /**
     * Set in initView; initData passes it to PlanetPagerAdapter, so initView must run before
     * initData.
     */
    Context appContext;
    AstrolabeResult result;

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_planet_result;
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle args = getArguments();
        // Missing arguments or a missing result make initData return early, leaving the views
        // unfilled.
        result = args == null ? null : (AstrolabeResult) args.getSerializable("ASTROLABE_RESULT");

        if (result == null) {
            return;
        }

        mPlanetPositionView.setData(result.planetPositions);
        // Called directly because setCurrentItem(0) on a pager already at page 0 does not fire
        // onPageSelected.
        showPlanet(0);

        // The adapter pages over the same planetPositions list that showPlanet indexes, so page N
        // shows element N.
        mViewPager.setAdapter(new PlanetPagerAdapter(appContext, result.planetPositions));
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void initListener() {
        findView(R.id.tv_test_again).setOnClickListener(v -> {
            restartEdit();
            EventDispatcher.getInstance().logEvent("planet_test_again_click");
        });
        findView(R.id.tv_share).setOnClickListener(v -> {
            shareResult();
            EventDispatcher.getInstance().logEvent("planet_share_click");
        });

        // Each page change re-renders the detail area and logs another planet_item_click event.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                showPlanet(position);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The application context is kept rather than the fragment's context, so the adapter does
        // not hold the activity.
        appContext = this.getContext().getApplicationContext();
    }

    /**
     * Stores the result as Serializable under "ASTROLABE_RESULT", the key initData reads back.
     */
    public static PlanetResultFragment newInstance(AstrolabeResult result) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("ASTROLABE_RESULT", result);
        PlanetResultFragment fragment = new PlanetResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showPlanet(int pos) {
        final List<PlanetPos> planetPositions = result.planetPositions;
        // A null list is ignored; pos must be a valid index, or List.get throws.
        if (planetPositions == null) {
            return;
        }

        final PlanetPos pos0 = planetPositions.get(pos);
        // Planet and sign IDs in the response are one-based and converted through fromOneBasedId
        // before their icons are looked up.
        final PlanetType planetType = PlanetType.fromOneBasedId(pos0.planet);
        final HoroscopeType horoscopeType = HoroscopeType.fromOneBasedId(pos0.sign);
        mImageView1.setImageResource(planetType.getBigIconRes());
        mImageView2.setImageResource(horoscopeType.getBigIcon());
        mTvDesc.setText(pos0.detail);

        // Logged for every planet shown, including the first one shown from initData.
        EventDispatcher.getInstance().logEvent("planet_item_click", planetType.getDisplayName());
    }
}
