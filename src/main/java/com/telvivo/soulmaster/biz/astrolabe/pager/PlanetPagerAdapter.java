/*
 * Mirrors the house pager for planets: one empty View page per planet position, added to and
 * removed from the container by the adapter, with tabs titled by the planet's full name.
 */
package com.telvivo.soulmaster.biz.astrolabe.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.telvivo.soulmaster.biz.astrolabe.bean.PlanetType;
import com.dralavo.appbase.wup.ZX.PlanetPos;

import java.util.List;

public class PlanetPagerAdapter extends PagerAdapter {

    private Context context;

    private List<PlanetPos> planetPositions;

    public PlanetPagerAdapter(Context context, @NonNull List<PlanetPos> planetPositions) {
        // The application context is kept; only getString is called on it.
        this.context = context.getApplicationContext();
        this.planetPositions = planetPositions;

        LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return planetPositions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page View itself as the key object, so identity comparison
        // is enough here.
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
        // The one-based planet field is mapped through PlanetType to find the name resource;
        // position must be within the list.
        PlanetType planet = PlanetType.fromOneBasedId(planetPositions.get(position).planet);
        return context.getString(planet.getFullNameRes());
    }
}
