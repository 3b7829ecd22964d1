/*
 * Inflates a shared title bar layout into this RelativeLayout and offers setters for the title
 * text, its color and background, and the left-side button. The constructor caches each child view
 * once, so every setter assumes the layout holds those ids. Several setters return this so calls
 * can be chained, as in setTitle(...).setLeftClickFinish(activity).
 */
package com.brinenex.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenex.R;

/**
 * 公共标题栏
 */
public class CommonTitleBar extends RelativeLayout {
     
    private TextView titleTv;
    private LinearLayout leftSide;//左边按钮
    private ImageView leftIv;
    private TextView leftTv;
    private RelativeLayout rootRl;

    public CommonTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find its children.
        View.inflate(context, R.layout.layout_titlebar,this);

        leftSide = (LinearLayout) findViewById(R.id.ll_fctitlebar_left);
        leftIv = (ImageView) findViewById(R.id.iv_fctitlebar_left);
        leftTv = (TextView) findViewById(R.id.left_tv);
        rootRl = (RelativeLayout) findViewById(R.id.rl_titlebar_root);

        titleTv = (TextView) findViewById(R.id.title_tv);

    }
    /**
     * 设置TitleBar左上角的文字
     * @param text
     */
    public void setLeftTv(String text) {
        leftTv.setText(text);
    }

    /**
     * 设置LeftSide的可见性
     */
    public void setLeftVisibility(int visibility) {
        leftSide.setVisibility(visibility);
    }

    public void hideLeftSide() {
        leftSide.setVisibility(GONE);
    }

    public void showLeftSide() {
        leftSide.setVisibility(VISIBLE);
    }


    /**
     * 设置title名
     * @param name
     */
    public CommonTitleBar setTitle(String name) {
        titleTv.setText(name);
        return this;
    }
    /**
     *
     * 设置标题背景颜色
     * @param color 颜色值
     */
    public void setTitleBarBgColor(int color) {
        // Only the title text view gets the color, not the whole bar.
        titleTv.setBackgroundColor(color);
    }
    /**
     * 监听左边按钮的事件
     * @param listener
     */
    public CommonTitleBar setLeftClickFinish(OnClickListener listener) {
        leftSide.setOnClickListener(listener);
        return this;
    }

    public CommonTitleBar setLeftClickFinish(final Activity aty) {

        // On tap, finishes the given activity and plays the left-in, right-out animation pair as
        // it closes.
        leftSide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aty.finish();
                aty.overridePendingTransition(R.anim.in_left, R.anim.out_right);
            }
        });
        return this;
    }

    public CommonTitleBar setTitle(String name, int color) {
        titleTv.setText(name);
        // color is a color resource id, resolved here through the resources, not a raw ARGB value.
        titleTv.setTextColor(getResources().getColor(color));
        return this;
    }

    /**
     * Toggles the inner root layout rather than this view, so the bar keeps its own visibility
     * while its contents show or collapse.
     */
    public CommonTitleBar setVisibility(boolean isDisplay) {
        if (isDisplay) {
            rootRl.setVisibility(VISIBLE);
        }else {
            rootRl.setVisibility(GONE);
        }
        return this;
    }

}
