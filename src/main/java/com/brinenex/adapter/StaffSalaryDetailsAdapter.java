/*
 * Shows one reused row per employee salary entity, binding the staff name, accrued wages, social
 * security contributions, accumulation fund amount, individual income tax and actual salary
 * amount. The rows have no click handling and only display the getter values as returned. Child
 * views are looked up once per inflated row and kept in a holder in the view tag.
 */
package com.brinenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinenex.R;
import com.brinenex.bean.StaffSalariesEntity;

import java.util.List;

public class StaffSalaryDetailsAdapter extends BaseAdapter {
    private List<StaffSalariesEntity> list;
    private Context context;

    public StaffSalaryDetailsAdapter(Context context, List<StaffSalariesEntity> list) {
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
        // The position is returned as the id, so ids change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder viewholder = null;
        // Only a new row is inflated and searched for its six child views; a recycled row takes
        // them from the holder in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.staff_salaries_item_layout, viewGroup, false);
            viewholder = new Viewholder();
            viewholder.staffTv = view.findViewById(R.id.staff_tv);
            viewholder.accruedWagesTv = view.findViewById(R.id.accrued_wages_tv);
            viewholder.socialSecurityContributionsTv = view.findViewById(R.id.social_security_contributions_tv);
            viewholder.amountOfAccumulationFundTv = view.findViewById(R.id.amount_of_accumulation_fund_tv);
            viewholder.individualIncomeTaxTv = view.findViewById(R.id.individual_income_tax_tv);
            viewholder.theActualSalaryAmountTv = view.findViewById(R.id.the_actual_salary_amount_tv);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();

        }
        StaffSalariesEntity staffSalariesEntity = list.get(i);
        // Each value goes to setText without a label or formatting, and every field is
        // overwritten, so nothing from a recycled row's previous entity stays on screen.
        viewholder.staffTv.setText(staffSalariesEntity.getStaff());
        viewholder.accruedWagesTv.setText(staffSalariesEntity.getAccruedWages());
        viewholder.socialSecurityContributionsTv.setText(staffSalariesEntity.getSocialSecurityContributions());
        viewholder.amountOfAccumulationFundTv.setText(staffSalariesEntity.getAmountOfAccumulationFund());
        viewholder.individualIncomeTaxTv.setText(staffSalariesEntity.getIndividualIncomeTax());
        viewholder.theActualSalaryAmountTv.setText(staffSalariesEntity.getTheActualSalaryAmount());

        return view;
    }

    /**
     * Holds the six child views of one staff salary row.
     */
    class Viewholder {
        TextView staffTv;
        TextView accruedWagesTv;
        TextView socialSecurityContributionsTv;
        TextView amountOfAccumulationFundTv;
        TextView individualIncomeTaxTv;
        TextView theActualSalaryAmountTv;
    }
}
