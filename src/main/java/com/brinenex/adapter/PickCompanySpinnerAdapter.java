/*
 * Spinner adapter for CompanyEntity items, using the platform's simple spinner layouts for both
 * the closed view and the drop-down rows.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinenex.bean.CompanyEntity;

import java.util.List;

/**
 * 选择公司的下拉列表，显示公司名称。list直接作为数据源，调用方清空再填充后notifyDataSetChanged即可
 */
public class PickCompanySpinnerAdapter extends ArrayAdapter<CompanyEntity> {

    public PickCompanySpinnerAdapter(Context context, List<CompanyEntity> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * ArrayAdapter would otherwise show each item's toString(); both rows are single TextViews in
     * these layouts, which is what lets the cast work, so the text is replaced with the company
     * name.
     */
    private View setName(View view, int position) {
        ((TextView) view).setText(getItem(position).getCompanyName());
        return view;
    }
}
