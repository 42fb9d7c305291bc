package com.evritix.cryptotrader.screen.trending;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over ready-made page views. Titles are given in page order; pages are added with
 * addView, and the caller notifies once all of them are in.
 */
class TrendingViewPagerAdapter extends PagerAdapter {

    private final String[] titles;
    private final List<View> views = new ArrayList<>();

    TrendingViewPagerAdapter(String... titles) {
        this.titles = titles;
    }

    void addView(View view, int position) {
        views.add(position, view);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.length ? titles[position] : null;
    }
}
