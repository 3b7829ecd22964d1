/*
 * Lists tax items with company, time, value-added tax, income tax, other and a sum, one reused row
 * per entity. For an item whose confirm flag is 0, the row shows a commit button, a contact button
 * and a hint. The commit button first asks in an alert dialog, and on the positive choice calls
 * commitConfirmRequest with the item's confirm id on the hosting ConfirmTaxActivity. The contact
 * button opens the contact screen for the accountant identity type. An item whose flag is 1 hides
 * all three controls.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinenex.R;
import com.brinenex.activity.ConfirmTaxActivity;
import com.brinenex.activity.ContactActivity;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.TaxInfoEntity;

import java.util.List;

public class ConfirmTaxAdapter extends BaseAdapter {
    private List<TaxInfoEntity> list;
    private Context context;

    public ConfirmTaxAdapter(Context context, List<TaxInfoEntity> list) {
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
        // The row position doubles as the id, so ids follow positions rather than tax items.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder viewholder = null;
        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // kept in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.confirm_tax_item_layout, viewGroup, false);
            viewholder = new Viewholder();
            viewholder.companeyNameTv = view.findViewById(R.id.companey_name_tv);
            viewholder.timeTv = view.findViewById(R.id.time_tv);
            viewholder.addedValueTaxTv = view.findViewById(R.id.added_value_tax_tv);
            viewholder.incomeTaxTv = view.findViewById(R.id.income_tax_tv);
            viewholder.otherTv = view.findViewById(R.id.other_tv);
            viewholder.sumTv = view.findViewById(R.id.sum_tv);
            viewholder.commitBtn = view.findViewById(R.id.commit_btn);
            viewholder.contactBtn = view.findViewById(R.id.contact_btn);
            viewholder.hintTv = view.findViewById(R.id.hint_tv);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }

        final TaxInfoEntity taxInfoEntity = list.get(i);
        viewholder.companeyNameTv.setText(taxInfoEntity.getCompanyName());
        viewholder.timeTv.setText(taxInfoEntity.getTime());
        // Each of the three tax amounts gets a fixed label prefix by string concatenation, while
        // the sum is set as returned, with no label.
        viewholder.addedValueTaxTv.setText("应交增值税：" + taxInfoEntity.getAddedValueTax());
        viewholder.incomeTaxTv.setText("应交所得税：" + taxInfoEntity.getIncomeTax());
        viewholder.otherTv.setText("其他：" + taxInfoEntity.getOther());
        viewholder.sumTv.setText(taxInfoEntity.getSum());
        // The listener is rebound on each bind so that it captures this row's taxInfoEntity; the
        // positive handler casts the context to ConfirmTaxActivity, so this adapter only works
        // when hosted there.
        viewholder.commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the positive button is chosen; the negative button's empty
                // handler only lets the dialog close.
                new AlertDialog.Builder(context)
                        .setTitle("警告")
                        .setMessage("请确认您的扣款帐户有足够余额？")
                        .setPositiveButton("余额足够", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((ConfirmTaxActivity) context).commitConfirmRequest(taxInfoEntity.getConfirmId());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
            }
        });

        // Puts ACCOUNTANT_TYPE under the identityType key and starts ContactActivity through the
        // host, which must be a BaseActivity for the cast to succeed.
        viewholder.contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("identityType", ContactActivity.ACCOUNTANT_TYPE);
                ((BaseActivity) context).readyGo(ContactActivity.class, bundle);
            }
        });

        // Both states set visibility explicitly because a recycled row may still carry the
        // previous item's state; a flag other than 0 or 1 changes none of the three views, so they
        // keep whatever the reused row last had.
        if (taxInfoEntity.getIsConfirm() == 1){//已确认
            viewholder.commitBtn.setVisibility(View.GONE);
            viewholder.contactBtn.setVisibility(View.GONE);
            viewholder.hintTv.setVisibility(View.GONE);
        }else if (taxInfoEntity.getIsConfirm() == 0){//未确认
            viewholder.commitBtn.setVisibility(View.VISIBLE);
            viewholder.contactBtn.setVisibility(View.VISIBLE);
            viewholder.hintTv.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Holds the child views of one row so that later binds skip findViewById.
     */
    class Viewholder {
        TextView companeyNameTv;
        TextView timeTv;
        TextView addedValueTaxTv;
        TextView incomeTaxTv;
        TextView otherTv;
        TextView sumTv;
        Button commitBtn;
        Button contactBtn;
        TextView hintTv;
    }
}
