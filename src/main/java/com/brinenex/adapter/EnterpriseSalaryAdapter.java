/*
 * Lists enterprise payroll summaries by month, binding one salary entity's totals into a reused
 * row: accrued wages, take-home pay, the personal, company and expenditure totals, and the social
 * security totals. The row's detail button starts the staff salary details screen through the host
 * activity's readyGo. Rows are recycled through a holder kept in the view tag, and the adapter
 * reads straight from the list it was handed, so any change to that list needs
 * notifyDataSetChanged.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinenex.R;
import com.brinenex.activity.StaffSalaryDetailsActivity;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.SalaryEntity;

import java.util.List;

public class EnterpriseSalaryAdapter extends BaseAdapter {
    private List<SalaryEntity> list;
    private Context context;

    public EnterpriseSalaryAdapter(Context context, List<SalaryEntity> list) {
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
        // The row position doubles as the id, so ids do not stay with a salary entity when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder viewholder = null;
        // A new row is inflated and its ten child views are looked up once; a recycled row takes
        // the same holder from its tag instead.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.enterprise_salary_item_layout, viewGroup, false);
            viewholder = new Viewholder();
            viewholder.monthTv = view.findViewById(R.id.month_tv);
            viewholder.accruedWagesTotalTv = view.findViewById(R.id.accrued_wages_total_tv);
            viewholder.takehomePayTotalTv = view.findViewById(R.id.takehome_pay_total_tv);
            viewholder.totalPersonalPayTv = view.findViewById(R.id.total_personal_pay_tv);
            viewholder.totalCompanyPayTv = view.findViewById(R.id.total_company_pay_tv);
            viewholder.totalCompanyExpenditureTv = view.findViewById(R.id.total_company_expenditure_tv);
            viewholder.individualSocialSecurityPayTotalTv = view.findViewById(R.id.individual_social_security_pay_total_tv);
            viewholder.companySocialSecurityPayTotalTv = view.findViewById(R.id.company_social_security_pay_total_tv);
            viewholder.socialSecurityTotalPayTotalTv = view.findViewById(R.id.social_security_total_pay_total_tv);
            viewholder.examineDetailBtn = view.findViewById(R.id.examine_detail_btn);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }
        SalaryEntity salaryEntity = list.get(i);
        // Only the month gets a fixed label prefix; every other field is passed to setText as its
        // getter returns it, with no formatting.
        viewholder.monthTv.setText("薪资月份：" + salaryEntity.getMonth());
        viewholder.accruedWagesTotalTv.setText(salaryEntity.getAccruedWagesTotal());
        viewholder.takehomePayTotalTv.setText(salaryEntity.getTakehomePayTotal());
        viewholder.totalPersonalPayTv.setText(salaryEntity.getTotalPersonalPay());
        viewholder.totalCompanyPayTv.setText(salaryEntity.getTotalCompanyPay());
        viewholder.totalCompanyExpenditureTv.setText(salaryEntity.getTotalCompanyExpenditure());
        viewholder.individualSocialSecurityPayTotalTv.setText(salaryEntity.getIndividualSocialSecurityPayTotal());
        viewholder.companySocialSecurityPayTotalTv.setText(salaryEntity.getCompanySocialSecurityPayTotal());
        viewholder.socialSecurityTotalPayTotalTv.setText(salaryEntity.getSocialSecurityTotalPayTotal());
        // The listener captures nothing from the row, so every row's button does the same thing:
        // it starts StaffSalaryDetailsActivity with no extras, and the context must be a
        // BaseActivity for the cast.
        viewholder.examineDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)context).readyGo(StaffSalaryDetailsActivity.class);
            }
        });

        return view;
    }

    /**
     * Cached child views of one salary row.
     */
    class Viewholder {
        TextView monthTv;
        TextView accruedWagesTotalTv;
        TextView takehomePayTotalTv;
        TextView totalPersonalPayTv;
        TextView totalCompanyPayTv;
        TextView totalCompanyExpenditureTv;
        TextView individualSocialSecurityPayTotalTv;
        TextView companySocialSecurityPayTotalTv;
        TextView socialSecurityTotalPayTotalTv;
        Button examineDetailBtn;
    }

}
