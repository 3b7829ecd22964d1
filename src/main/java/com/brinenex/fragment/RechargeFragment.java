/*
 * Amount-entry fragment: the layout, transaction type and empty-input hint are fixed at
 * construction, and the confirm button checks the typed amount before opening VerificationActivity
 * with it. The host must be a BaseActivity, since the screen start casts the context to it.
 */
package com.brinenex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brinenex.R;
import com.brinenex.activity.VerificationActivity;
import com.brinenex.base.BaseActivity;
import com.brinenex.base.BaseFragment;
import com.brinenex.config.SysConstant;

/**
 * 充值：输入金额后到短信验证页面确认。其他金额的支付也是这样，见OtherMoneyFragment
 */
public class RechargeFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.money_et)
    EditText moneyEt;

    private final int layoutId;
    private final int transType;
    private final String emptyHint;

    /**
     * Public no-argument form that Android uses when it recreates the fragment; it selects the
     * plain recharge setup.
     */
    public RechargeFragment() {
        this(R.layout.fragment_recharge, SysConstant.RECHARGE, "请输入充值金额");
    }

    protected RechargeFragment(int layoutId, int transType, String emptyHint) {
        this.layoutId = layoutId;
        this.transType = transType;
        this.emptyHint = emptyHint;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views once the view is destroyed, because the fragment object can
        // outlive its view and be given a new one later.
        unbinder.unbind();
    }

    @OnClick(R.id.confirm_money_btn)
    public void onViewClicked() {
        String moneyStr = moneyEt.getText().toString().trim();
        if (TextUtils.isEmpty(moneyStr)) {
            showToast(emptyHint);
        } else {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("transType", transType);
                // Double.valueOf rejects text such as "12a" with NumberFormatException, which the
                // catch turns into a toast; "12.5" goes on as 12.5 under "transamt", next to the
                // transaction type.
                bundle.putDouble("transamt", Double.valueOf(moneyStr));
                ((BaseActivity) getContext()).readyGo(VerificationActivity.class, bundle);
            } catch (NumberFormatException e) {
                showToast("金额输入不正确");
            }
        }
    }
}
