/*
 * Shows a fixed demo list of three staff salary rows, each with 5000.00 accrued and actual pay and
 * 0.00 for every deduction. No request is made: the refresh gesture only stops its spinner, and a
 * long toast tells the user the feature is not yet open. onCreate binds the views, sets up the
 * title and refresh behavior, attaches the adapter and then fills the list.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinenex.R;
import com.brinenex.adapter.StaffSalaryDetailsAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.StaffSalariesEntity;
import com.brinenex.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工工资明细
 */
public class StaffSalaryDetailsActivity extends BaseActivity {

    @BindView(R.id.title_bar) CommonTitleBar titleBar;
    @BindView(R.id.listview) ListView listview;
    @BindView(R.id.srl) SwipeRefreshLayout srl;

    /**
     * This list object is passed to the adapter in initView before initData adds the demo rows to
     * it.
     */
    private List<StaffSalariesEntity> list = new ArrayList<>();
    private StaffSalaryDetailsAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_salary_details);
        ButterKnife.bind(this);
        init();
        initView();
        initData();
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getString(R.string.staff_salary_details));
        srl.setColorSchemeResources(R.color.colorPrimary);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // There is no data source to reload, so refreshing just ends the spinner at once.
                srl.setRefreshing(false);
            }
        });

        Toast.makeText(mContext, "该功能暂未开放，该页面为演示页面", Toast.LENGTH_LONG).show();
    }

    private void initView() {
        adapter = new StaffSalaryDetailsAdapter(mContext, list);
        listview.setAdapter(adapter);
    }

    private void initData() {
        // Amounts are set as preformatted two-decimal strings, so the adapter receives display
        // text rather than numbers.
        StaffSalariesEntity entity;
        entity = new StaffSalariesEntity();
        entity.setStaff("张三-助理");
        entity.setAccruedWages("5000.00");
        entity.setSocialSecurityContributions("0.00");
        entity.setAmountOfAccumulationFund("0.00");
        entity.setIndividualIncomeTax("0.00");
        entity.setTheActualSalaryAmount("5000.00");

        StaffSalariesEntity entity2;
        entity2 = new StaffSalariesEntity();
        entity2.setStaff("李四-助理");
        entity2.setAccruedWages("5000.00");
        entity2.setSocialSecurityContributions("0.00");
        entity2.setAmountOfAccumulationFund("0.00");
        entity2.setIndividualIncomeTax("0.00");
        entity2.setTheActualSalaryAmount("5000.00");

        StaffSalariesEntity entity3 = new StaffSalariesEntity();
        entity3.setStaff("赵六-助理");
        entity3.setAccruedWages("5000.00");
        entity3.setSocialSecurityContributions("0.00");
        entity3.setAmountOfAccumulationFund("0.00");
        entity3.setIndividualIncomeTax("0.00");
        entity3.setTheActualSalaryAmount("5000.00");

        // The rows are appended after setAdapter has already run in initView, and no change
        // notification is called here.
        list.add(entity);
        list.add(entity2);
        list.add(entity3);
    }
}
