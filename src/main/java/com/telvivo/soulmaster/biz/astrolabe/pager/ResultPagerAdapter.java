/*
 * Backs a two-tab result screen: position 0 shows the planet result fragment and position 1 the
 * house result fragment, both built from the same AstrolabeResult. Each fragment is created on
 * first request and cached in a field, and tab titles come from string resources.
 */
package com.telvivo.soulmaster.biz.astrolabe.pager;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.HouseResultFragment;
import com.telvivo.soulmaster.biz.astrolabe.PlanetResultFragment;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeResult;

public class ResultPagerAdapter extends FragmentPagerAdapter {

    private Context appContext;

    private PlanetResultFragment planetFragment;
    private HouseResultFragment houseFragment;

    private AstrolabeResult astrolabeResult;

    private Fragment currentFragment;

    public ResultPagerAdapter(Context context, FragmentManager fm, AstrolabeResult result) {
        super(fm);

        appContext = context.getApplicationContext();
        astrolabeResult = result;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 fall through and return whichever fragment was last
        // returned, or null before any call.
        switch (position) {
            case 0: {
                if (planetFragment == null) {
                    planetFragment = PlanetResultFragment.newInstance(astrolabeResult);
                }
                currentFragment = planetFragment;
                break;
            }
            case 1: {
                if (houseFragment == null) {
                    houseFragment = HouseResultFragment.newInstance(astrolabeResult);
                }
                currentFragment = houseFragment;
                break;
            }
        }

        return currentFragment;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem and getPageTitle.
        return 2;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0: return appContext.getString(R.string.astrolabe_result_tab_star_position);
            case 1: return appContext.getString(R.string.astrolabe_result_tab_house_position);
        }

        // PagerAdapter's default title is null, so unknown positions get no title.
        return super.getPageTitle(position);
    }
}
