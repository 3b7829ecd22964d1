/*
 * Shows a two-button confirmation dialog after an operation such as a transfer, card change,
 * investment, withdrawal, account opening or recharge. The constructor stores the operation type
 * and the optional listeners. onCreate binds the layout, and initView fills both buttons and both
 * prompt lines with labels for that type. A tap on either button goes to the matching caller
 * listener or, when none was given, closes the dialog.
 */
package com.brinenex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.R;
import com.brinenex.config.SysConstant;

public class AssignmentDialog extends Dialog {

    @BindView(R.id.button_money_success)
    Button buttonMoneySuccess;
    @BindView(R.id.button_money_again)
    Button buttonMoneyAgain;
    @BindView(R.id.text_content_one_fan)
    TextView textContentOneFan;
    @BindView(R.id.text_content_two_fan)
    TextView textContentTwoFan;
    private Context context;
    /**
     * 请求类型
     */
    private int type;
    /**
     * Optional handler for the completed button; when null, the button falls back to
     * onBackPressed.
     */
    private View.OnClickListener successListener;
    /**
     * Optional handler for the retry button; when null, the button just dismisses.
     */
    private View.OnClickListener failListener;

    public AssignmentDialog(Context context, int themeResId,int type) {
        // Both listeners default to null, so both buttons only close the dialog.
        this(context, themeResId,type,null,null);
    }

    public AssignmentDialog(Context context, int themeResId, int type, @Nullable View.OnClickListener successListener, @Nullable View.OnClickListener failListener) {
        super(context, themeResId);
        this.context = context;
        this.type = type;
        this.successListener = successListener;
        this.failListener = failListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Requests a translucent status bar where the platform supports it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.infaule_money_dialog);
        // Binding must follow setContentView, because the annotated views are looked up in that
        // layout; initView then relies on them being non-null.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // A type that matches none of the cases leaves the texts from the layout unchanged.
        switch (type) {
            case SysConstant.TRANSFER_ACCOUNT:
                buttonMoneySuccess.setText("已转账完成");
                buttonMoneyAgain.setText("重新转账");
                textContentOneFan.setText("转账成功请点击已完成提现；");
                textContentTwoFan.setText("转账失败请点击重新提现。");
                break;
            case SysConstant.CHANGE_CARD:
                buttonMoneySuccess.setText("已换卡完成");
                buttonMoneyAgain.setText("重新换卡");
                textContentOneFan.setText("换卡成功请点击已完成提现；");
                textContentTwoFan.setText("换卡失败请点击重新提现。");
                break;
            case SysConstant.INVEST:
                buttonMoneySuccess.setText("已投资完成");
                buttonMoneyAgain.setText("重新投资");
                textContentOneFan.setText("投资成功请点击已完成提现；");
                textContentTwoFan.setText("投资失败请点击重新提现。");
                break;
            case SysConstant.WITHDRAW_DEPOSIT:
                buttonMoneySuccess.setText("已提现完成");
                buttonMoneyAgain.setText("重新提现");
                textContentOneFan.setText("提现成功请点击已完成提现；");
                textContentTwoFan.setText("提现失败请点击重新提现。");
                break;
            case SysConstant.OPEN_ACCOUNT:
                buttonMoneySuccess.setText("已开户完成");
                buttonMoneyAgain.setText("重新开户");
                textContentOneFan.setText("开户成功请点击已完成提现；");
                textContentTwoFan.setText("开户失败请点击重新提现。");
                break;
            case SysConstant.RECHARGE:
                buttonMoneySuccess.setText("已充值完成");
                buttonMoneyAgain.setText("重新充值");
                textContentOneFan.setText("充值成功请点击已完成提现；");
                textContentTwoFan.setText("充值失败请点击重新提现。");
                break;
        }
    }

    @OnClick({R.id.button_money_again, R.id.button_money_success})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_money_again:
                if (failListener != null) {
                    // A supplied listener replaces the default close, so it must dismiss the
                    // dialog itself if that is wanted.
                    failListener.onClick(view);
                } else {
                    this.dismiss();
                }
                break;
            case R.id.button_money_success:
                if (successListener != null) {
                    successListener.onClick(view);
                } else {
                    // For a Dialog, a back press cancels it only when it is cancelable, so this
                    // path leaves a non-cancelable dialog open.
                    this.onBackPressed();
                }
                break;
        }
    }
}
