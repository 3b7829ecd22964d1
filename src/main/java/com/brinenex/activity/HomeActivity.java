/*
 * Hosts a title bar, three action buttons and one fragment container whose content switches
 * between a home fragment and withdraw, recharge or pay fragments. Each switch replaces what is in
 * the container and comes with a title update and a change to the left button's visibility, so the
 * title and the content stay in step. The back key, the title bar's left button and a new incoming
 * intent all lead back to the home fragment and hide the left button. Only a back press while the
 * home fragment is showing falls through to the default behaviour.
 */
package com.brinenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.MainActivity;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.fragment.HomeFragment;
import com.brinenex.fragment.PayFragment;
import com.brinenex.fragment.RechargeFragment;
import com.brinenex.fragment.WithdrawFragment;
import com.brinenex.widget.CommonTitleBar;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.withdraw_btn)
    Button withdrawBtn;
    @BindView(R.id.recharge_btn)
    Button rechargeBtn;
    @BindView(R.id.pay_btn)
    Button payBtn;
    @BindView(R.id.back_home_iv)
    ImageButton backHomeIv;
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding must come after setContentView, because the bound views are looked up in that
        // layout; init below relies on titleBar being bound.
        ButterKnife.bind(this);

        init();
    }

    private BackBtnListener backBtnListener;

    /**
     * The left button starts hidden because the home fragment is the first content. add is used
     * rather than replace because the container is still empty at this point.
     */
    private void init() {
        titleBar.setLeftVisibility(View.GONE);
        titleBar.setTitle(getString(R.string.my_home_page));
        backBtnListener = new BackBtnListener();
        titleBar.setLeftClickFinish(backBtnListener);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, new HomeFragment()).commit();
    }

    /**
     * Every non-home screen shows the left button, giving the user an in-app way back to the home
     * fragment.
     */
    @OnClick({R.id.withdraw_btn, R.id.recharge_btn, R.id.pay_btn, R.id.back_home_iv})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.withdraw_btn:
                replaceFragment(new WithdrawFragment());
                titleBar.setTitle(getString(R.string.withdraw));
                titleBar.setLeftVisibility(View.VISIBLE);
                break;
            case R.id.recharge_btn:
                replaceFragment(new RechargeFragment());
                titleBar.setTitle(getString(R.string.recharge));
                titleBar.setLeftVisibility(View.VISIBLE);
                break;
            case R.id.pay_btn:
                replaceFragment(new PayFragment());
                titleBar.setTitle(getString(R.string.pay));
                titleBar.setLeftVisibility(View.VISIBLE);
                break;
            // Goes to MainActivity through BaseActivity's readyGo and plays a left-in, right-out
            // animation instead of the default transition.
            case R.id.back_home_iv:
                readyGo(MainActivity.class);
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                break;
            default: {
            }
        }
    }


    /**
     * replace removes whatever fragment is in the container, so at most one is shown. The
     * transaction is committed without being added to the back stack, which is why onBackPressed
     * handles back navigation itself.
     */
    public void replaceFragment(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, f).commit();
    }


    @Override
    public void onBackPressed() {
        // A null result (an empty container) also fails the instanceof test, so it leads to the
        // home fragment rather than closing the activity.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(f instanceof HomeFragment)) {
            replaceFragment(new HomeFragment());
            titleBar.setTitle(getString(R.string.my_home_page));
            titleBar.setLeftVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Performs the same reset as the back key's non-home branch; init registers it as the title
     * bar's left-click handler.
     */
    class BackBtnListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            replaceFragment(new HomeFragment());
            titleBar.setTitle(getString(R.string.my_home_page));
            titleBar.setLeftVisibility(View.GONE);
        }
    }

    public void setTitle(String text) {
        titleBar.setTitle(text);
    }

    /**
     * When an intent is delivered to an existing instance, the screen resets to the home fragment
     * and title, whatever was showing before.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, new HomeFragment()).commit();
        titleBar.setTitle(getString(R.string.my_home_page));
        titleBar.setLeftVisibility(View.GONE);
    }
}
