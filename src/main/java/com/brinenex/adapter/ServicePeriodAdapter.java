/*
 * Lists service periods per company. Each row shows the company name, the period as start and end
 * joined by a hyphen, the renew date, which is the end date again, and the day count styled in the
 * primary color, underlined and in bold italic. A button on each row opens the contact screen for
 * the accountant identity type through the host activity. Rows reuse a holder kept in the view
 * tag.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinenex.R;
import com.brinenex.activity.ContactActivity;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.ServicePeriodEntity;
import com.brinenex.utils.Utils;

import java.util.List;

public class ServicePeriodAdapter extends BaseAdapter {
    private List<ServicePeriodEntity> list;
    private Context context;

    public ServicePeriodAdapter(Context context, List<ServicePeriodEntity> list) {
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
        // The position serves as the id, so ids do not follow entities when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder viewholder = null;
        // A new row is inflated and its views looked up once; a recycled row gets them from its
        // tag.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.activity_service_period_item_layout,viewGroup,false);
            viewholder = new Viewholder();
            viewholder.companeyNameTv = view.findViewById(R.id.companey_name_tv);
            viewholder.servicePeriodTv = view.findViewById(R.id.service_period_tv);
            viewholder.renewDateTv = view.findViewById(R.id.renew_date_tv);
            viewholder.periodTv = view.findViewById(R.id.period_tv);
            viewholder.evaluateBtn = view.findViewById(R.id.evaluate_btn);
            view.setTag(viewholder);
        }else {
            viewholder = (Viewholder) view.getTag();
        }

        ServicePeriodEntity servicePeriodEntity = list.get(i);
        viewholder.companeyNameTv.setText(servicePeriodEntity.getCompanyName());
        // Start and end are concatenated as given, so start "A" and end "B" become "A-B"; the same
        // end date fills the renew field.
        viewholder.servicePeriodTv.setText(servicePeriodEntity.getStartDate()+"-"+servicePeriodEntity.getEndDate());
        viewholder.renewDateTv.setText(servicePeriodEntity.getEndDate());

        // Appending an empty string turns whatever getDays returns into text, which gives the span
        // range. For example, 30 becomes "30", so each span runs from 0 to 2.
        String days = servicePeriodEntity.getDays()+"";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(days);
        // All three spans cover the same full range and stack on it; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge unstyled.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Utils.getColor(context,R.color.colorPrimary)),0,days.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UnderlineSpan(),0,days.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),0,days.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewholder.periodTv.setText(spannableStringBuilder);

        // The listener does not use the row's entity, so every row opens the same contact screen
        // with ACCOUNTANT_TYPE; the context must be a BaseActivity for the cast.
        viewholder.evaluateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putInt("identityType", ContactActivity.ACCOUNTANT_TYPE);
                ((BaseActivity)context).readyGo(ContactActivity.class,data);
            }
        });

        return view;
    }

     /**
      * Cached child views of one service period row.
      */
     class Viewholder {
         TextView companeyNameTv;
         TextView servicePeriodTv;
         TextView renewDateTv;
         TextView periodTv;
         Button evaluateBtn;
    }
}
