/*
 * A ViewPager whose two-argument setCurrentItem wraps the requested index by the adapter's page
 * count, so moving past the last page lands back near the start.
 */
package com.brinenex.widget.loopviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 循环的ViewPager：翻过最后一页回到第一页
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        super.setCurrentItem(count == 0 ? item : item % count, smoothScroll);
    }
}
