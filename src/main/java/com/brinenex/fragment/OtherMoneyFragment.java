package com.brinenex.fragment;

import com.brinenex.R;

/**
 * 支付其他金额：输入金额后到短信验证页面确认
 */
public class OtherMoneyFragment extends RechargeFragment {

    public OtherMoneyFragment() {
        super(R.layout.fragment_other_money, 800100, "请输入支付金额");
    }
}
