/*
 * Feeds a fragment pager: position 0 is a BiorhythmFragment, 1 a TraitsFragment, and 2 onwards one
 * HoroscopeListFragment per SignInfo. pages keeps two null slots in front of the sign entries, so
 * the pager position is also the list index. setPrimaryItem records the shown fragment and its
 * SignInfo. setPages does not notify the pager, so the caller has to do that after changing pages.
 */
package com.telvivo.soulmaster.main.horoscope.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.biorhythm.BiorhythmFragment;
import com.telvivo.soulmaster.main.TraitsFragment;
import com.telvivo.soulmaster.main.horoscope.HoroscopeListFragment;
import com.telvivo.soulmaster.main.horoscope.model.SignInfo;

import java.util.ArrayList;
import java.util.List;

public class HoroscopePagerAdapter extends FragmentPagerAdapter {
    private final List<SignInfo> pages = new ArrayList<>();
    private BiorhythmFragment biorhythmFragment;
    private TraitsFragment characteristicsFragment;
    private Fragment currentFragment;
    private Context context;
    private SignInfo currentPage;

    public HoroscopePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // Only the application context is kept; it is used just to read the first page title.
        this.context = context.getApplicationContext();
    }

    public void setPages(List<SignInfo> signInfoList) {
        // A null list leaves the pages unchanged, and an empty list clears them all, including the
        // two fixed pages, so the count becomes 0.
        if (signInfoList != null) {
            pages.clear();
            if (signInfoList.size() > 0) {
                // Two leading placeholders for the biorhythm and characteristics pages
                pages.add(0, null);
                pages.add(0, null);
                // Example: 12 signs give 14 pages, with the first sign at position 2.
                pages.addAll(signInfoList);
            }
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @org.jetbrains.annotations.NotNull
    public List<SignInfo> getPages() {
        return pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // The two fixed fragments are created once and reused by this adapter.
            if (biorhythmFragment == null) {
                biorhythmFragment = BiorhythmFragment.newInstance();
            }
            return biorhythmFragment;
        } else if (position == 1) {
            if (characteristicsFragment == null) {
                characteristicsFragment = TraitsFragment.Companion.newInstance();
            }
            return characteristicsFragment;
        } else {
            SignInfo signInfo = pages.get(position);
            // A new fragment each call; FragmentPagerAdapter calls getItem only when no fragment
            // exists yet for that position.
            return HoroscopeListFragment.newInstance(signInfo.sign, signInfo.signId, signInfo.name);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same layout as getItem: biorhythm, characteristics, then each sign's
        // name.
        if (position <= 0) {
            return context.getResources().getString(R.string.fortune_func_biorhythm_title).toUpperCase();
        } else if (position <= 1) {
            return "CHARACTERISTICS";
        } else {
            return pages.get(position).name;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
        // Position 1 reads a null placeholder, so both fixed pages leave currentPage null.
        currentPage = position > 0 ? pages.get(position) : null;
    }

    @Nullable
    public SignInfo getCurrentPage() {
        return currentPage;
    }


}
