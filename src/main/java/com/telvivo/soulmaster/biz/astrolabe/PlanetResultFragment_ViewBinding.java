/*
 * Binds PlanetResultFragment's view fields from a root view and clears them again. The constructor
 * looks up each of the seven views by ID with findRequiredViewAsType, which fails when an ID is
 * absent or the view has the wrong type. unbind nulls the same fields so the fragment no longer
 * holds the views. unbind may run only once, because the target reference is cleared on the first
 * call.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.widget.PlanetPositionView;
import com.dralavo.widget.slidetab.SlidingTabLayout;

public class PlanetResultFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null value to detect a second call.
     */
    private PlanetResultFragment target;

    @UiThread
    public PlanetResultFragment_ViewBinding(PlanetResultFragment target, View source) {
        this.target = target;

        // The quoted field description is used in the error raised when a lookup fails.
        target.mPlanetPositionView = Utils.findRequiredViewAsType(source, R.id.planet_position_view, "field 'mPlanetPositionView'", PlanetPositionView.class);
        target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_tab_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_view_pager, "field 'mViewPager'", ViewPager.class);
        target.mImageView1 = Utils.findRequiredViewAsType(source, R.id.item_image_view, "field 'mImageView1'", ImageView.class);
        target.mImageView2 = Utils.findRequiredViewAsType(source, R.id.item_image_view_2, "field 'mImageView2'", ImageView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.item_tv_desc, "field 'mTvDesc'", TextView.class);
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlanetResultFragment target = this.target;
        // A second unbind throws IllegalStateException instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls exactly the seven fields the constructor assigned; a new view field must be added
        // in both places.
        target.mPlanetPositionView = null;
        target.mSlidingTabLayout = null;
        target.mViewPager = null;
        target.mImageView1 = null;
        target.mImageView2 = null;
        target.mTvDesc = null;
        target.mNestedScrollView = null;
    }
}
