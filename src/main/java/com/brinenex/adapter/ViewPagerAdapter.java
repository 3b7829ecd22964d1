/*
 * PagerAdapter over ready-made views: each page's view object doubles as the key ViewPager stores,
 * so isViewFromObject is a plain identity check.
 */
package com.brinenex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个现成的View
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<? extends View> list;

    public ViewPagerAdapter(List<? extends View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same instance is attached each time its page is created, so destroyItem must have
        // removed it from the container before the page comes back.
        View view = list.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
