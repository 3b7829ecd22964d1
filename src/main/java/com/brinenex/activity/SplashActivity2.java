/*
 * Shows a splash screen for four seconds, then opens MainActivity or GuideActivity depending on
 * the stored isFirstRun flag. A CountDownTimer drives a visible countdown. Tapping the skip text,
 * the number, the surrounding layout or the button cancels the timer and navigates at once.
 * VipTime is the single exit path for both the timer and the skip taps.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenex.MainActivity;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.utils.AppManager;
import com.brinenex.utils.SharedPreferenceUtils;

public class SplashActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Seconds shown to the user; onTick decrements this before displaying it, so the first tick
     * shows 3.
     */
    private int time = 4;
    private Count count;
    private TextView tiao, miao;
    private RelativeLayout layout;
    //    跳过
    private Button button;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        AppManager.getAppManager().addActivity(this);
        initData();
    }
    private void initData() {
        tiao = (TextView) findViewById(R.id.main_tiaozhuan);
        miao = (TextView) findViewById(R.id.main_ss);
        layout = (RelativeLayout) findViewById(R.id.main_relative);
        button = (Button) findViewById(R.id.main_button);

            // The skip controls stay hidden until the first timer tick makes them visible.
            tiao.setVisibility(View.GONE);
            miao.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);


        tiao.setOnClickListener(this);
        miao.setOnClickListener(this);
        layout.setOnClickListener(this);
        button.setOnClickListener(this);

        count = new Count(4000, 1000);
        count.start();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_tiaozhuan:
            case R.id.main_ss:
            case R.id.main_relative:
            case R.id.main_button:
                //                跳过
                count.cancel();
                VipTime();
                break;
        }
    }
    //    倒计时4秒后进入主页

    class Count extends CountDownTimer {


        public Count(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            time--;
            miao.setText(time + "");
            if (time < 4) {
                tiao.setVisibility(View.VISIBLE);
                miao.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
            } else {
                tiao.setVisibility(View.GONE);
                miao.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFinish() {
            VipTime();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that no tick or finish callback touches the views or starts an
        // activity after this screen is gone.
        count.cancel();
        super.onDestroy();
    }

    private void VipTime() {
            // 引导页离开时才存isFirstRun，没存过就先看引导页
            readyGo(SharedPreferenceUtils.getValue(mContext, "isFirstRun", false) ? MainActivity.class : GuideActivity.class);
            AppManager.getAppManager().finishActivity(this);

    }
}
