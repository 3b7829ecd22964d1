/*
 * Shows monthly payroll and social-security totals in a pull-to-refresh list; a toast announces
 * that the feature is not yet open and the page is a demo. onCreate runs three steps in order.
 * init sets the title and refresh behavior and shows the notice, initView attaches the adapter
 * built over list, and initData then adds fixed sample rows to that same list.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinenex.R;
import com.brinenex.adapter.EnterpriseSalaryAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.SalaryEntity;
import com.brinenex.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * description：员工社保以及工资页面
 */

public class EnterpriseSalaryActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.listview)
    ListView listview;

    private List<SalaryEntity> list = new ArrayList<>();
    private EnterpriseSalaryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_salary);
        ButterKnife.bind(this);
        init();
        initView();
        initData();
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getString(R.string.employees_social_security_pay));
        srl.setColorSchemeResources(R.color.colorPrimary);
        // There is nothing to reload, so the refresh spinner is stopped as soon as it starts.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl.setRefreshing(false);
            }
        });
        Toast.makeText(mContext, "该功能暂未开放，该页面为演示页面", Toast.LENGTH_LONG).show();
    }

    private void initView() {
        adapter = new EnterpriseSalaryAdapter(mContext, list);
        listview.setAdapter(adapter);
    }

    /**
     * Both rows are the same entity object with fixed figures that add up consistently. Take-home
     * 86771.20 plus personal pay 10248.80 gives accrued wages 97020.00, and that plus company pay
     * 33950.00 gives total expenditure 130970.00. Likewise, social security 10185.00 plus 33950.00
     * gives 44135.00.
     */
    private void initData() {
        SalaryEntity entity = new SalaryEntity();
        entity.setMonth("2016-07");
        entity.setAccruedWagesTotal("97020.00");
        entity.setTakehomePayTotal("86771.20");
        entity.setTotalPersonalPay("10248.80");
        entity.setTotalCompanyPay("33950.00");
        entity.setTotalCompanyExpenditure("130970.00");
        entity.setIndividualSocialSecurityPayTotal("10185.00");
        entity.setCompanySocialSecurityPayTotal("33950.00");
        entity.setSocialSecurityTotalPayTotal("44135.00");
        list.add(entity);
        list.add(entity);
    }

}
