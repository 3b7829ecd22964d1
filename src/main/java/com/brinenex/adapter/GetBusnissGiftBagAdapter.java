/*
 * List adapter over a list of GiftBagEntity: the count and items come straight from the list it
 * was given, and item ids are simply positions.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinenex.R;
import com.brinenex.bean.GiftBagEntity;

import java.util.List;

/**
 * 企业大礼包列表，每行一个礼包
 */
public class GetBusnissGiftBagAdapter extends BaseAdapter {
    private List<GiftBagEntity> list;
    private Context context;

    public GetBusnissGiftBagAdapter(Context context, List<GiftBagEntity> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is returned as is; the row layout is inflated only when the ListView has
        // no view to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.business_gift_bag_item_layout, viewGroup, false);
        }
        return view;
    }
}
