/*
 * Static screen for the credit rules: it inflates its layout, binds the title bar, sets its fixed
 * title and makes the left button finish the activity.
 */
package com.brinenex.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.widget.CommonTitleBar;

/**
 * 信用规则
 */
public class CreditRulesActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_rules);
        ButterKnife.bind(this);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle("信用规则");
    }
}
