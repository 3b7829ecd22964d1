/*
 * Turns an array of drawable resource ids into one ImageView page each and hands them to
 * ViewPagerAdapter.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图，每页一张图片
 */
public class MyLoopViewPagerAdapter extends ViewPagerAdapter {

    public MyLoopViewPagerAdapter(Context context, int[] imgIdArr) {
        super(imageViews(context, imgIdArr));
    }

    /**
     * Static so it can run inside the super call; images keep the array's order and are
     * center-cropped to fill the page, and an empty array gives no pages.
     */
    private static List<ImageView> imageViews(Context context, int[] imgIdArr) {
        List<ImageView> list = new ArrayList<>();
        for (int imgId : imgIdArr) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(imgId);
            list.add(imageView);
        }
        return list;
    }
}
