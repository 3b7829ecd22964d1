/*
 * Lets the user pick one of four preset amounts and then confirm a transfer. Each preset button
 * sets money and highlights itself via selectBtn, which also enables the confirm button. Confirm
 * opens VerificationActivity with a transfer transaction type and that amount. The "other sum"
 * button instead swaps in OtherMoneyFragment through the host HomeActivity.
 */
package com.brinenex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brinenex.R;
import com.brinenex.activity.HomeActivity;
import com.brinenex.activity.VerificationActivity;
import com.brinenex.base.BaseActivity;
import com.brinenex.base.BaseFragment;
import com.brinenex.config.SysConstant;

public class PayFragment extends BaseFragment {


    @BindView(R.id.money_500_btn)
    Button money500Btn;
    @BindView(R.id.money_1000_btn)
    Button money1000Btn;
    @BindView(R.id.money_1500_btn)
    Button money1500Btn;
    @BindView(R.id.money_3000_btn)
    Button money3000Btn;
    @BindView(R.id.other_sum)
    Button otherSum;
    @BindView(R.id.confirm_pay_btn)
    Button confirmPayBtn;
    Unbinder unbinder;

    /**
     * Stays 0 until a preset is tapped; the last tap wins and is what confirm sends as transamt.
     */
    private double money;

    public PayFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        unbinder = ButterKnife.bind(this, view);
        // This runs after ButterKnife.bind because attaching a click listener makes a view
        // clickable; in this order, confirm stays inert until selectBtn enables it.
        confirmPayBtn.setClickable(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.money_500_btn, R.id.money_1000_btn, R.id.money_1500_btn, R.id.money_3000_btn, R.id.other_sum, R.id.confirm_pay_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.money_500_btn:
                money = 500;
                selectBtn(money500Btn);
                break;
            case R.id.money_1000_btn:
                money = 1000;
                selectBtn(money1000Btn);
                break;
            case R.id.money_1500_btn:
                money = 1500;
                selectBtn(money1500Btn);
                break;
            case R.id.money_3000_btn:
                money = 3000;
                selectBtn(money3000Btn);
                break;
            case R.id.other_sum:
                ((HomeActivity) getContext()).replaceFragment(new OtherMoneyFragment());
                ((HomeActivity)getContext()).setTitle(getString(R.string.pay));
                break;
            case R.id.confirm_pay_btn:
                Bundle bundle = new Bundle();
                bundle.putInt("transType", SysConstant.TRANSFER_ACCOUNT);
                // For example, tapping 1500 and then confirm sends transamt 1500.0 with transType
                // TRANSFER_ACCOUNT.
                bundle.putDouble("transamt",money);
                ((BaseActivity)getContext()).readyGo(VerificationActivity.class,bundle);
                break;
        }
    }


    /**
     * Resets all four presets to the unpressed background before marking the given one, so only
     * the latest choice is highlighted; nothing here makes confirmPayBtn non-clickable again.
     */
    private void selectBtn(Button btn) {
        money500Btn.setBackgroundResource(R.drawable.item_button_unpressed);
        money1000Btn.setBackgroundResource(R.drawable.item_button_unpressed);
        money1500Btn.setBackgroundResource(R.drawable.item_button_unpressed);
        money3000Btn.setBackgroundResource(R.drawable.item_button_unpressed);

        btn.setBackgroundResource(R.drawable.item_button_pressed);
        confirmPayBtn.setClickable(true);
    }

}
