/*
 * Lets the user choose one of six fixed amounts for a transfer to a staff member, then passes that
 * choice on to VerificationActivity. The launching intent supplies the staff member's name, id and
 * identity type. init reads them and sets the title, and initView shows the name. Each amount
 * button stores its amount in moneyStr and calls selectBtn, which highlights that button and
 * enables the play-tour button. The confirm step therefore can only run after an amount is picked.
 * Confirming packs the amount, type and staff id into a bundle and leaves this screen.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.config.SysConstant;
import com.brinenex.utils.Utils;
import com.brinenex.widget.CommonTitleBar;

public class PlayTourActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    /**
     * Display name from the launching extras, shown in nameTv by initView.
     */
    private String name;
    /**
     * Identity type from the "identityType" extra; it chooses the title and is forwarded under
     * "type".
     */
    private int type;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.one_btn)
    Button oneBtn;
    @BindView(R.id.two_btn)
    Button twoBtn;
    @BindView(R.id.three_btn)
    Button threeBtn;
    @BindView(R.id.four_btn)
    Button fourBtn;
    @BindView(R.id.five_btn)
    Button fiveBtn;
    @BindView(R.id.six_btn)
    Button sixBtn;
    @BindView(R.id.play_tour_btn)
    Button playTourBtn;
    /**
     * Amount of the last chosen button, as decimal text. It stays null until an amount button is
     * clicked, and the confirm click parses it.
     */
    private String moneyStr;
    /**
     * Staff id from the extras, forwarded unchanged to the next screen.
     */
    private String staffId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_tour);
        // Views must be bound before init, because init touches titleBar and playTourBtn.
        ButterKnife.bind(this);
        init();
        initView();
    }

    private void init() {
        // The caller must launch this screen with extras; without them data is null and the next
        // line throws.
        Bundle data = getIntent().getExtras();
        name = data.getString("name");
        staffId = data.getString("staffId");
        type = data.getInt("identityType");
        // Only these two types set a title; any other type keeps the title bar's default text.
        if (type == ContactActivity.COUNSELOR_TYPE) {// 2：咨询师
            titleBar.setTitle(getString(R.string.play_tour_counselor));
        } else if (type == ContactActivity.ACCOUNTANT_TYPE) {
            titleBar.setTitle(getString(R.string.play_tour_accountant));
        }
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setLeftClickFinish(this);

        // The confirm button stays disabled until selectBtn enables it, so moneyStr is set before
        // it is parsed.
        playTourBtn.setClickable(false);
    }

    private void initView() {
        nameTv.setText(name);
    }

    @OnClick({R.id.one_btn, R.id.two_btn, R.id.three_btn,
            R.id.four_btn, R.id.five_btn, R.id.six_btn,
            R.id.play_tour_btn})
    public void onViewClicked(View view) {
        // Each amount case stores a fixed string and highlights its button; for example two_btn
        // sets "18.8" and marks twoBtn as checked.
        switch (view.getId()) {
            case R.id.one_btn:
                moneyStr = "9.99";
                selectBtn(oneBtn);
                break;
            case R.id.two_btn:
                moneyStr = "18.8";
                selectBtn(twoBtn);
                break;
            case R.id.three_btn:
                moneyStr = "36.6";
                selectBtn(threeBtn);
                break;
            case R.id.four_btn:
                moneyStr = "59.9";
                selectBtn(fourBtn);
                break;
            case R.id.five_btn:
                moneyStr = "88.8";
                selectBtn(fiveBtn);
                break;
            case R.id.six_btn:
                moneyStr = "100";
                selectBtn(sixBtn);
                break;
            case R.id.play_tour_btn:
                Bundle bundle = new Bundle();
                bundle.putInt("transType", SysConstant.TRANSFER_ACCOUNT);
                // Double.valueOf turns the stored text into the transfer amount, e.g. "18.8"
                // becomes 18.8 under "transamt".
                bundle.putDouble("transamt", Double.valueOf(moneyStr));
                bundle.putInt("type", type);
                bundle.putString("staffId", staffId);
                readyGoThenKill(VerificationActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all six buttons to the unchecked background and default text colour, then marks only
     * the given one. Because of this reset, exactly one amount looks selected, and clicking the
     * same button again leaves the state unchanged.
     */
    private void selectBtn(Button btn) {
        oneBtn.setBackgroundResource(R.drawable.play_tour_button_unchecked);
        twoBtn.setBackgroundResource(R.drawable.play_tour_button_unchecked);
        threeBtn.setBackgroundResource(R.drawable.play_tour_button_unchecked);
        fourBtn.setBackgroundResource(R.drawable.play_tour_button_unchecked);
        fiveBtn.setBackgroundResource(R.drawable.play_tour_button_unchecked);
        sixBtn.setBackgroundResource(R.drawable.play_tour_button_unchecked);

        oneBtn.setTextColor(Utils.getColor(mContext, R.color.button));
        twoBtn.setTextColor(Utils.getColor(mContext, R.color.button));
        threeBtn.setTextColor(Utils.getColor(mContext, R.color.button));
        fourBtn.setTextColor(Utils.getColor(mContext, R.color.button));
        fiveBtn.setTextColor(Utils.getColor(mContext, R.color.button));
        sixBtn.setTextColor(Utils.getColor(mContext, R.color.button));

        btn.setBackgroundResource(R.drawable.play_tour_button_checked);
        btn.setTextColor(Utils.getColor(mContext, R.color.white));

        // Enabled on the first selection and never disabled again while the screen is open.
        playTourBtn.setClickable(true);
    }
}
