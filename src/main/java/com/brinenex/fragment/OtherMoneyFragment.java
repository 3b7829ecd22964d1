/*
 * Reuses the RechargeFragment flow with its own layout, the TRANSFER_ACCOUNT transaction type and
 * its own empty-amount hint.
 */
package com.brinenex.fragment;

import com.brinenex.R;
import com.brinenex.config.SysConstant;

/**
 * 支付其他金额：输入金额后到短信验证页面确认
 */
public class OtherMoneyFragment extends RechargeFragment {

    public OtherMoneyFragment() {
        super(R.layout.fragment_other_money, SysConstant.TRANSFER_ACCOUNT, "请输入支付金额");
    }
}
