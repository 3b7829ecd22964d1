/*
 * Renders a mixed list of financial statement lines in one row layout: a bold name and two labeled
 * amounts. The list holds plain Objects, and getView picks the labels and values by runtime type.
 * Asset and equity lines show year-start and year-end balances, while profit lines show the amount
 * for this month and the cumulative amount for the year. The labels are written on every bind
 * because a recycled row may have shown a different entity type.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinenex.R;
import com.brinenex.bean.AssetsEntity;
import com.brinenex.bean.EquityEntity;
import com.brinenex.bean.ProfitEntity;

import java.util.List;

public class FinancialStatementsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Elements are expected to be AssetsEntity, EquityEntity or ProfitEntity; other types are
     * accepted but bound to nothing.
     */
    private List<Object> list;

    public FinancialStatementsAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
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
        // The position is returned as the id, so ids are not tied to entries.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder viewholder = null;
        // Only new rows are inflated and searched for their child views; recycled rows reuse the
        // holder from their tag.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.financial_statements_item_layout,viewGroup,false);
            viewholder = new Viewholder();
            viewholder.itemNameTv = view.findViewById(R.id.item_name_tv);
            viewholder.item1TitleTv = view.findViewById(R.id.item1_title_tv);
            viewholder.item1ContentTv = view.findViewById(R.id.item1_content_tv);
            viewholder.item2TitleTv = view.findViewById(R.id.item2_title_tv);
            viewholder.item2ContentTv = view.findViewById(R.id.item2_content_tv);
            view.setTag(viewholder);
        }else {
            viewholder = (Viewholder) view.getTag();
        }

        // The name is set to bold on every bind, whatever the entity type.
        viewholder.itemNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        Object obj = list.get(i);
        // Each branch calls trim() on the name, so a null name throws a NullPointerException; an
        // element of any other type matches no branch and leaves the recycled row's old texts on
        // screen.
        if (obj instanceof AssetsEntity){
            AssetsEntity assetsEntity = (AssetsEntity) obj;
            viewholder.itemNameTv.setText(assetsEntity.getAsset().trim());
            viewholder.item1TitleTv.setText("年初");
            viewholder.item2TitleTv.setText("年末");
            viewholder.item1ContentTv.setText(assetsEntity.getAssetYearInitBalanceBD());
            viewholder.item2ContentTv.setText(assetsEntity.getAssetEndBalanceBD());
        }else if (obj instanceof EquityEntity){
            EquityEntity equityEntity = (EquityEntity) obj;
            viewholder.itemNameTv.setText(equityEntity.getEquity().trim());
            viewholder.item1TitleTv.setText("年初");
            viewholder.item2TitleTv.setText("年末");
            viewholder.item1ContentTv.setText(equityEntity.getEquityYearInitBalanceBD());
            viewholder.item2ContentTv.setText(equityEntity.getEquityEndBalanceBD());
        }else if (obj instanceof ProfitEntity){
            ProfitEntity profitEntity = (ProfitEntity) obj;
            viewholder.itemNameTv.setText(profitEntity.getItem().trim());
            viewholder.item1TitleTv.setText("本月金额");
            viewholder.item2TitleTv.setText("本年累计金额");
            viewholder.item1ContentTv.setText(profitEntity.getMonthCashBD());
            viewholder.item2ContentTv.setText(profitEntity.getYearCashBD());
        }

        return view;
    }

     class Viewholder {
         TextView itemNameTv;
         TextView item1TitleTv;
         TextView item1ContentTv;
         TextView item2TitleTv;
         TextView item2ContentTv;
    }
}
