/*
 * Hosts a pager of fingerprint fragments with a sliding tab strip, a title and a back button.
 * initView builds the adapter and connects it to the pager and the tabs. Both listeners set up in
 * initListener read that adapter: page changes send an analytics event, and soft keyboard
 * visibility changes are passed to the current fragment. The keyboard listener registered on the
 * root view is removed again in onDestroy.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.soulmaster.R;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.slidetab.SlidingTabLayout;

/** 测指纹页面
 */
public class FingerprintActivity extends BizBaseActivity {

    /**
     * These view fields stay package-visible because FingerprintActivity_ViewBinding assigns them
     * directly by layout id.
     */
    SlidingTabLayout     mTabLayout;
    ViewPager            mViewPager;
    ViewGroup mRootView;
    TextView mTvTitle;
    FingerprintPagerAdapter pagerAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FingerprintActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fingerprint;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.title_bar_back).setOnClickListener(v -> onBackPressed());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackTab(position);
            }
        });
        // Only the compatibility fragment reacts to the keyboard; it uses the keyboard hiding to
        // start its scan flash once both names are filled.
        rootListener = new SoftKeyboardUtil.SoftKeyboardListener(this){
            @Override
            void onKeyboardVisibilityChanged(boolean visible) {
                Fragment current = pagerAdapter.getCurrentFragment();
                if (current instanceof FingerprintCompatFragment) {
                    ((FingerprintCompatFragment) current).onVisibilityChanged(visible);
                }
            }
        };
        // The listener is kept in a field so that onDestroy can remove the same instance.
        SoftKeyboardUtil.addListener(mRootView,rootListener);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvTitle.setText(getString(R.string.fingerprint_title));
        pagerAdapter = new FingerprintPagerAdapter(this,getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    SoftKeyboardUtil.SoftKeyboardListener rootListener;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoftKeyboardUtil.removeListener(mRootView,rootListener);
    }

    private void trackTab(int position) {
        // Checks the index before getItem, so a position out of range sends no event.
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        Fragment current = pagerAdapter.getItem(position);
        // The event is chosen by the fragment's type, not by its position, so changing the tab
        // order keeps the event names matched to their tabs.
        if (current instanceof TacitTestFragment) {
            //event tab1
            EventDispatcher.getInstance().logEvent("finger_edit_tacit_tab");
        } else if (current instanceof FingerprintCompatFragment) {
            //event tab2
            EventDispatcher.getInstance().logEvent("finger_edit_compatibility_tab");
        }
    }
}
