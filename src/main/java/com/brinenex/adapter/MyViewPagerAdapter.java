/*
 * Pages are the given ImageViews, passed unchanged to ViewPagerAdapter.
 */
package com.brinenex.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * 每页一张图片
 */
public class MyViewPagerAdapter extends ViewPagerAdapter {

    public MyViewPagerAdapter(List<ImageView> list) {
        super(list);
    }
}
