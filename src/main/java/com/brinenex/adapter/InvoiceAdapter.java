/*
 * Lists company invoice details, one reused row each. The company name is always shown, while the
 * type name, ITIN, bank name and bank card are shown only when present. Each optional field is
 * hidden with GONE when TextUtils.isEmpty reports it null or empty; otherwise it is made visible
 * and given a fixed label prefix. Rows reuse a holder kept in the view tag.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinenex.R;
import com.brinenex.bean.InvoiceEntity;

import java.util.List;

public class InvoiceAdapter extends BaseAdapter {
    private List<InvoiceEntity> lists;
    private Context context;

    public InvoiceAdapter(Context context, List<InvoiceEntity> lists) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder viewholder = null;
        // Inflation and findViewById run once per new row; a recycled row reads its holder from
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.invoice_item_layout, viewGroup, false);
            viewholder = new Viewholder();
            viewholder.companyNameTv = view.findViewById(R.id.companey_name_tv);
            viewholder.typeNameTv = view.findViewById(R.id.type_name_tv);
            viewholder.itinTv = view.findViewById(R.id.itin_tv);
            viewholder.bankNameTv = view.findViewById(R.id.bank_name_tv);
            viewholder.bankCardTv = view.findViewById(R.id.bank_card_tv);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }

        InvoiceEntity invoiceEntity = lists.get(i);
        viewholder.companyNameTv.setText(invoiceEntity.getCompanyName());

        // Both branches set visibility, because a recycled row that hid this field for an earlier
        // entity must show it again. For example, an empty type name gives GONE, which also
        // removes its space from the layout, while a name "X" gives a visible line with the label
        // before "X".
        if (TextUtils.isEmpty(invoiceEntity.getTypeName())) {
            viewholder.typeNameTv.setVisibility(View.GONE);
        } else {
            viewholder.typeNameTv.setVisibility(View.VISIBLE);
            viewholder.typeNameTv.setText("公司类型：" + invoiceEntity.getTypeName());
        }
        if (TextUtils.isEmpty(invoiceEntity.getITIN())) {
            viewholder.itinTv.setVisibility(View.GONE);
        } else {
            viewholder.itinTv.setVisibility(View.VISIBLE);
            viewholder.itinTv.setText("纳税人识别号：" + invoiceEntity.getITIN());
        }
        if (TextUtils.isEmpty(invoiceEntity.getBankName())) {
            viewholder.bankNameTv.setVisibility(View.GONE);
        } else {
            viewholder.bankNameTv.setVisibility(View.VISIBLE);
            viewholder.bankNameTv.setText("开户行名称：" + invoiceEntity.getBankName());
        }
        // The bank card follows the same rule: null or "" hides the line, and any other value
        // shows it in full after the label.
        if (TextUtils.isEmpty(invoiceEntity.getBankCard())) {
            viewholder.bankCardTv.setVisibility(View.GONE);
        } else {
            viewholder.bankCardTv.setVisibility(View.VISIBLE);
            viewholder.bankCardTv.setText("开户行卡号：" + invoiceEntity.getBankCard());
        }

        return view;
    }

    /**
     * Cached child views of one invoice row.
     */
    class Viewholder {
        TextView companyNameTv;
        TextView typeNameTv;
        TextView itinTv;
        TextView bankNameTv;
        TextView bankCardTv;
    }
}
