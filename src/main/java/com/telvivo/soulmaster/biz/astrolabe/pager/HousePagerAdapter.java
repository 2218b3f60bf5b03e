/*
 * Supplies a ViewPager with one page per house position, each page an empty View, and titles each
 * tab with that house's full name from string resources.
 */
package com.telvivo.soulmaster.biz.astrolabe.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.telvivo.soulmaster.biz.astrolabe.bean.HouseType;
import com.dralavo.appbase.wup.ZX.HousePos;

import java.util.List;

public class HousePagerAdapter extends PagerAdapter {

    private Context context;

    private List<HousePos> housePositions;

    public HousePagerAdapter(Context context, @NonNull List<HousePos> housePositions) {
        // Keeps the application context rather than the caller's, which is enough for the string
        // lookups in getPageTitle.
        this.context = context.getApplicationContext();
        this.housePositions = housePositions;

        LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changing it alters the page count; ViewPager requires
        // notifyDataSetChanged afterwards.
        return housePositions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = new View(container.getContext());
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // The house field is one-based and is converted through HouseType before its name resource
        // is read.
        HouseType house = HouseType.fromOneBasedId(housePositions.get(position).house);
        return context.getString(house.getFullNameRes());
    }
}
