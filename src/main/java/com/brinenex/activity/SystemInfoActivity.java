/*
 * Displays a result screen whose message, reason, icon and button text come from intent extras.
 * For any text extra that is empty or absent, the layout default is kept. The button either opens
 * HomeActivity or acts like the back key, which returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.brinenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.widget.CommonTitleBar;

/**
 * 系统提示信息
 */
public class SystemInfoActivity extends BaseActivity {

    @BindView(R.id.title_bar) CommonTitleBar titleBar;
    @BindView(R.id.isok_icon_iv) ImageView isOkIv;
    @BindView(R.id.msg_tv) TextView msgTv;
    @BindView(R.id.reason_tv) TextView reasonTv;
    @BindView(R.id.operation_btn) Button operationBtn;

    /**
     * The extras default to false for isBackHome and true for isOK, so a caller that sends only a
     * reason, such as SigningCertificationActivity, gets the R.drawable.you icon and a back-style
     * button.
     */
    private boolean isBackHome;
    private boolean isOK;
    private String btnTxt;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle("系统提示");

        Intent intent = getIntent();
        String msg = intent.getStringExtra("msg");
        String reason = intent.getStringExtra("reason");
        isBackHome = intent.getBooleanExtra("isBackHome", false);
        isOK = intent.getBooleanExtra("isOK", true);
        btnTxt = intent.getStringExtra("btnTxt");

        if (!TextUtils.isEmpty(msg)) msgTv.setText(msg);
        if (!TextUtils.isEmpty(reason)) reasonTv.setText(reason);
        if (isOK) {
            isOkIv.setImageResource(R.drawable.you);
        } else {
            isOkIv.setImageResource(R.drawable.wu);
        }
        if (!TextUtils.isEmpty(btnTxt)) operationBtn.setText(btnTxt);
    }

    @OnClick(R.id.operation_btn) public void onViewClicked() {
        if (isBackHome) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            //滑动切换窗口
            overridePendingTransition(R.anim.in_left, R.anim.out_right);
        } else {
            onBackPressed();
        }
    }

    @Override public void onBackPressed() {
        // The result is set before finish, so the caller sees RESULT_OK whether the user pressed
        // back or tapped the button.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
}
