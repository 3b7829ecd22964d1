/*
 * Drives the member home screen and its money flows (balance, badges, withdraw, recharge, pay and
 * loan tiles) through the UI, then checks the results against the server's own API. Each test
 * first creates or logs in a member and seeds server state with fund and openAccount. It then
 * clicks through HomeActivity, VerificationActivity and SystemInfoActivity, and finally reads the
 * balance back with balance(). The phone field is shared state: fund, openAccount, confirm and
 * commit all read the SMS code last sent to it. A test must therefore assign it from newMember
 * before it calls any of them.
 */
package com.brinenex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinenex.activity.HomeActivity;
import com.brinenex.activity.SystemInfoActivity;
import com.brinenex.activity.VerificationActivity;
import com.brinenex.fragment.HomeFragment;
import com.brinenex.fragment.WithdrawFragment;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeMoneyTest extends AppTestBase {

    /**
     * Number of the member created by the current test; the helpers look up verification codes by
     * it, and tests that never call those helpers leave it unset.
     */
    private String phone;

    @Test
    public void homeShowsBalanceBadgesAndCustomerTilesRefreshesAndNavigates() throws Exception {
        phone = newMember();
        // Funding 250.5 must show on the home screen as the two-decimal text 250.50 followed by
        // the currency sign.
        fund("250.5");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.my_home_tv);
        HomeActivity home = follow(main, HomeActivity.class);
        // Waits until both the balance and the counselor badge are filled before reading the other
        // two badges.
        waitFor(() -> "250.50元".equals(text(home, R.id.money_tv)) && "1".equals(text(home, R.id.counselor_msg_num_tv)));
        assertEquals("4", text(home, R.id.accountant_notification_msg_num));
        assertEquals("2", text(home, R.id.accountant_msg_num_tv));
        // A member, unlike staff, sees the three service rows, while the contact-customer row
        // stays hidden and the loan tile is neither clickable nor showing its enabled icon; the
        // staff test checks the opposite.
        for (int id : new int[]{R.id.foundation_services_ll, R.id.get_gift_ll, R.id.three_btn_ll}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, home.findViewById(R.id.contact_costomer_ll).getVisibility());
        assertFalse(home.findViewById(R.id.microfinance_ll).isClickable());
        assertEquals(R.drawable.microfinance, res(((ImageView) home.findViewById(R.id.microfinance_iv)).getDrawable()));

        // This API call plus a second deposit of 100 change server state behind the screen, so the
        // pull-to-refresh below must reload it: 250.50 + 100 gives 350.50, the counselor badge
        // turns INVISIBLE rather than GONE, and the notification badge drops from 4 to 3.
        memberApi("apiCode", "80108", "pushId", "5003");
        fund("100");
        pullToRefresh(home.findViewById(R.id.srl));
        waitFor(() -> "350.50元".equals(text(home, R.id.money_tv))
                && home.findViewById(R.id.counselor_msg_num_tv).getVisibility() == View.INVISIBLE);
        waitFor(() -> "3".equals(text(home, R.id.accountant_notification_msg_num)));

        // Switching to the withdraw fragment retitles the screen and shows the left title-bar
        // button; pressing that button restores the home fragment and title and hides itself
        // again.
        click(home, R.id.withdraw_btn);
        assertTrue(fragment(home) instanceof WithdrawFragment);
        assertEquals("提现", text(home, R.id.title_tv));
        click(home, R.id.ll_fctitlebar_left);
        assertTrue(fragment(home) instanceof HomeFragment);
        assertEquals("我的主页", text(home, R.id.title_tv));
        assertEquals(View.GONE, home.findViewById(R.id.ll_fctitlebar_left).getVisibility());
        click(home, R.id.recharge_btn);
        // From the recharge fragment, back returns to the home fragment instead of closing the
        // activity; the zero idle lets the fragment change run before the checks.
        home.onBackPressed();
        idleFor(Duration.ZERO);
        assertTrue(fragment(home) instanceof HomeFragment);
        assertFalse(home.isFinishing());
        // back_home_iv starts MainActivity rather than finishing; only a back press on the home
        // fragment itself finishes the activity.
        click(home, R.id.back_home_iv);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void staffSeeContactCustomerAndCardHoldersGetMicrofinance() throws Exception {
        // A staff login gets the contact-customer row and loses the three service rows that
        // members see.
        loginAs("13900000001", "123456");
        HomeActivity staff = start(HomeActivity.class);
        waitFor(() -> staff.findViewById(R.id.contact_costomer_ll).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.foundation_services_ll, R.id.get_gift_ll, R.id.three_btn_ll}) {
            assertEquals(View.GONE, staff.findViewById(id).getVisibility());
        }
        // This member already has an account and a bound card, so the loan tile switches to its
        // enabled icon and becomes clickable once the home data is back.
        loginAs("13800000001", "123456");
        HomeActivity member = start(HomeActivity.class);
        ImageView loan = member.findViewById(R.id.microfinance_iv);
        waitFor(() -> res(loan.getDrawable()) == R.drawable.microfinance_ok);
        assertTrue(member.findViewById(R.id.microfinance_ll).isClickable());
    }

    @Test
    public void withdrawConfirmsWithSmsCode() throws Exception {
        phone = newMember();
        // Withdrawals need an opened account, so openAccount runs before funding 500.
        openAccount();
        fund("500");
        HomeActivity home = home();
        click(home, R.id.withdraw_btn);
        waitFor(() -> "500.00".equals(text(home, R.id.withdrawal_balance_tv)));
        // An empty amount and a lone "." are both caught on the device, each with its own toast,
        // before any verification screen opens.
        click(home, R.id.confirm_withdraw_btn);
        assertEquals("请输入提现金额", toast());
        type(home, R.id.withdraw_et, ".");
        click(home, R.id.confirm_withdraw_btn);
        assertEquals("提现金额输入不正确", toast());
        type(home, R.id.withdraw_et, "120.5");
        click(home, R.id.confirm_withdraw_btn);
        VerificationActivity v = follow(home, VerificationActivity.class);
        // The verification screen shows the member's number masked by Utils.hideMobile; by the
        // time it is filled, the code has been sent and the send button is disabled with a
        // countdown label.
        waitFor(() -> Utils.hideMobile(phone).equals(text(v, R.id.phone_num_tv)));
        assertTrue(text(v, R.id.acquire_verification_code_btn).startsWith("已发送("));
        assertFalse(v.findViewById(R.id.acquire_verification_code_btn).isClickable());
        // Advancing the clock 61 seconds runs the countdown out, after which the button offers a
        // resend.
        idleFor(Duration.ofSeconds(61));
        assertEquals("重新验证", text(v, R.id.acquire_verification_code_btn));
        SystemInfoActivity info = commit(v);
        assertEquals("操作成功", text(info, R.id.msg_tv));
        assertEquals("提现申请成功，提现金额120.50元", text(info, R.id.reason_tv));
        // 500.00 minus 120.50 leaves 379.50 on the server.
        assertEquals("379.50", balance());
    }

    @Test
    public void withdrawRefusalsShowTheServersMessage() throws Exception {
        phone = newMember();
        openAccount();
        fund("100");
        HomeActivity home = home();
        click(home, R.id.withdraw_btn);
        // 5000 exceeds the balance of 100 but is not checked locally: the verification screen
        // opens, and the server's refusal text arrives as a toast after the correct code is
        // submitted.
        type(home, R.id.withdraw_et, "5000");
        click(home, R.id.confirm_withdraw_btn);
        VerificationActivity v = follow(home, VerificationActivity.class);
        waitFor(() -> Utils.hideMobile(phone).equals(text(v, R.id.phone_num_tv)));
        // Submitting with an empty code is stopped on the device.
        click(v, R.id.commit_btn);
        assertEquals("请输入验证码", toast());
        type(v, R.id.verification_code_et, server.lastCode(phone));
        click(v, R.id.commit_btn);
        waitFor(() -> "可用余额不足，当前可用余额100.00元".equals(ShadowToast.getTextOfLatestToast()));

        // The withdraw fragment is still showing, so a second, affordable attempt can start from
        // the same home activity.
        type(home, R.id.withdraw_et, "50");
        click(home, R.id.confirm_withdraw_btn);
        VerificationActivity v2 = follow(home, VerificationActivity.class);
        waitFor(() -> Utils.hideMobile(phone).equals(text(v2, R.id.phone_num_tv)));
        // Picks a six-digit code sure to differ from the one just sent: if the last code is 000000
        // it types 111111, otherwise 000000.
        type(v2, R.id.verification_code_et, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
        click(v2, R.id.commit_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the verification screen open and the balance untouched at 100.00.
        assertFalse(v2.isFinishing());
        assertEquals("100.00", balance());
    }

    @Test
    public void rechargeRaisesTheBalance() throws Exception {
        phone = newMember();
        HomeActivity home = home();
        click(home, R.id.recharge_btn);
        // Recharge validates like withdraw: an empty amount and "." are refused with their own
        // toasts.
        click(home, R.id.confirm_money_btn);
        assertEquals("请输入充值金额", toast());
        type(home, R.id.money_et, ".");
        click(home, R.id.confirm_money_btn);
        assertEquals("金额输入不正确", toast());
        type(home, R.id.money_et, "300");
        click(home, R.id.confirm_money_btn);
        // A new member starts at zero, so a 300 recharge leaves exactly 300.00.
        SystemInfoActivity info = confirm(follow(home, VerificationActivity.class));
        assertEquals("充值成功，充值金额300.00元", text(info, R.id.reason_tv));
        assertEquals("300.00", balance());
    }

    @Test
    public void payPresetOrOtherSumLowersTheBalance() throws Exception {
        phone = newMember();
        fund("2000");
        HomeActivity home = home();
        click(home, R.id.pay_btn);
        // The pay button stays unclickable until a preset sum is chosen.
        assertFalse(home.findViewById(R.id.confirm_pay_btn).isClickable());
        int[] ids = {R.id.money_500_btn, R.id.money_1000_btn, R.id.money_3000_btn, R.id.money_1500_btn};
        double[] sums = {500, 1000, 3000, 1500};
        // Keeps the intent from the last preset clicked, 1500, which is the one confirmed below.
        Intent next = null;
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            // Each chosen preset gets the pressed background, and confirming starts verification
            // with transType 800100 and that sum as a double extra.
            assertEquals(R.drawable.item_button_pressed, res(home.findViewById(ids[i]).getBackground()));
            click(home, R.id.confirm_pay_btn);
            next = shadowOf(home).getNextStartedActivity();
            assertEquals(800100, next.getIntExtra("transType", 0));
            assertEquals(sums[i], next.getDoubleExtra("transamt", 0), 0);
        }
        assertTrue(home.findViewById(R.id.confirm_pay_btn).isClickable());
        // Choosing a later preset returns the first preset to the unpressed background.
        assertEquals(R.drawable.item_button_unpressed, res(home.findViewById(R.id.money_500_btn).getBackground()));
        SystemInfoActivity info = confirm(start(VerificationActivity.class, next));
        assertEquals("支付成功，支付金额1500.00元", text(info, R.id.reason_tv));
        // 2000 minus the confirmed 1500 leaves 500.00.
        assertEquals("500.00", balance());

        // The other-sum path takes a typed amount instead: 500.00 minus 12.34 leaves 487.66.
        click(home, R.id.other_sum);
        type(home, R.id.money_et, "12.34");
        click(home, R.id.confirm_money_btn);
        confirm(follow(home, VerificationActivity.class));
        assertEquals("487.66", balance());
    }

    @Test
    public void closedTilesShowSystemInfoWhoseButtonGoesBackHome() throws Exception {
        newMember();
        // Built through a controller so that a later intent can be delivered to this same activity
        // with newIntent.
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup();
        HomeActivity home = loaded(controller.get());
        // Tiles for features not yet offered open SystemInfoActivity with a message and the
        // failure icon instead of a screen of their own.
        click(home, R.id.enterprise_salary_ll);
        SystemInfoActivity salary = follow(home, SystemInfoActivity.class);
        assertEquals("系统提示", text(salary, R.id.msg_tv));
        assertEquals("对不起，该功能暂未开放！", text(salary, R.id.reason_tv));
        assertEquals(R.drawable.wu, icon(salary));
        click(home, R.id.get_gift_ll);
        SystemInfoActivity gift = follow(home, SystemInfoActivity.class);
        assertEquals("对不起，您所在的城市暂不支持该功能！", text(gift, R.id.reason_tv));

        // Moves home off its home fragment, so the check after newIntent proves the intent brought
        // it back.
        click(home, R.id.pay_btn);
        click(gift, R.id.operation_btn);
        Intent back = shadowOf(gift).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the info screen's intent to the existing activity must show the home fragment
        // once, with exactly one child in the container and the title bar reset.
        controller.newIntent(back);
        idleFor(Duration.ZERO);
        assertTrue(fragment(home) instanceof HomeFragment);
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.container)).getChildCount());
        assertEquals("我的主页", text(home, R.id.title_tv));
        assertEquals(View.GONE, home.findViewById(R.id.ll_fctitlebar_left).getVisibility());
    }

    @Test
    public void answersForAHomePageLeftMeanwhileAreDropped() throws Exception {
        newMember();
        HomeActivity home = home();
        // Sets a marker value in preferences; once the marker changes, the refresh's answer has
        // been handled.
        SharedPreferenceUtils.putValue(context, "staffPositions", "-");
        pullToRefresh(home.findViewById(R.id.srl));
        // The user leaves for the withdraw fragment before that answer arrives; the test then
        // requires that the late answer leaves the withdraw fragment in place.
        home.findViewById(R.id.withdraw_btn).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> !"-".equals(SharedPreferenceUtils.getValue(context, "staffPositions", "-")));
        assertTrue(fragment(home) instanceof WithdrawFragment);
    }

    @Test
    public void systemInfoShowsWhatItIsGivenAndReturnsOk() {
        // isOK false selects the failure icon, and btnTxt replaces the button label.
        Intent intent = new Intent(context, SystemInfoActivity.class)
                .putExtra("isOK", false).putExtra("msg", "系统提示")
                .putExtra("reason", "银行卡号不正确").putExtra("btnTxt", "重新开户");
        SystemInfoActivity info = start(SystemInfoActivity.class, intent);
        assertEquals("银行卡号不正确", text(info, R.id.reason_tv));
        assertEquals("重新开户", text(info, R.id.operation_btn));
        assertEquals(R.drawable.wu, icon(info));
        // The button only finishes the screen with RESULT_OK and starts nothing, so callers decide
        // what happens next.
        click(info, R.id.operation_btn);
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals(null, shadowOf(info).getNextStartedActivity());

        // Without an isOK extra, the screen shows the success icon.
        SystemInfoActivity ok = start(SystemInfoActivity.class,
                new Intent(context, SystemInfoActivity.class).putExtra("msg", "纳税信息确认成功"));
        assertEquals("纳税信息确认成功", text(ok, R.id.msg_tv));
        assertEquals(R.drawable.you, icon(ok));
    }

    @Test
    public void microfinanceButtonsApplyForLoans() throws Exception {
        phone = newMember();
        openAccount();
        HomeActivity home = home();
        int[] buttons = {R.id.personal_security_btn, R.id.tax_payment_btn, R.id.mortgage_btn, R.id.a_key_application_btn};
        // The four buttons alternate: the first request of each loan type succeeds and the second
        // for the same type is refused as a duplicate, so i % 2 selects the expected title and
        // icon.
        String[] reasons = {"您的信用贷款申请已提交，工作人员将尽快与您联系", "您已有一笔信用贷款申请正在审核中，请勿重复申请",
                "您的抵押贷款申请已提交，工作人员将尽快与您联系", "您已有一笔抵押贷款申请正在审核中，请勿重复申请"};
        for (int i = 0; i < buttons.length; i++) {
            click(home, R.id.microfinance_ll);
            // Each tap on the loan tile opens a fresh dialog, and pressing one of its buttons
            // closes it before the result screen starts.
            android.app.Dialog dialog = dialog();
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            SystemInfoActivity info = follow(home, SystemInfoActivity.class);
            assertEquals(i % 2 == 0 ? "贷款申请成功" : "贷款申请失败", text(info, R.id.msg_tv));
            assertEquals(reasons[i], text(info, R.id.reason_tv));
            assertEquals(i % 2 == 0 ? R.drawable.you : R.drawable.wu, icon(info));
        }
        click(home, R.id.microfinance_ll);
        android.app.Dialog dialog = dialog();
        // close_btn dismisses the dialog; the zero idle lets the dismissal run before it is
        // checked.
        dialog.findViewById(R.id.close_btn).performClick();
        idleFor(Duration.ZERO);
        assertFalse(dialog.isShowing());
    }

    /** Home loaded: the home data's answer is back. */
    private static HomeActivity loaded(HomeActivity home) {
        waitFor(() -> home.findViewById(R.id.accountant_notification_msg_num).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Starts the home activity and waits for its data, so callers can read badges and balance
     * right away.
     */
    private HomeActivity home() {
        return loaded(start(HomeActivity.class));
    }

    /**
     * Used when a verification screen was just opened: waits until it shows the member's masked
     * number before committing.
     */
    private SystemInfoActivity confirm(VerificationActivity v) {
        waitFor(() -> Utils.hideMobile(phone).equals(text(v, R.id.phone_num_tv)));
        return commit(v);
    }

    /**
     * Types the code the server last sent to phone, submits, and waits for the verification screen
     * to finish before following it to the result screen it started.
     */
    private SystemInfoActivity commit(VerificationActivity v) {
        type(v, R.id.verification_code_et, server.lastCode(phone));
        click(v, R.id.commit_btn);
        waitFor(v::isFinishing);
        return follow(v, SystemInfoActivity.class);
    }

    /**
     * Funding goes straight through the API in two steps: request a code with transType 800002,
     * then submit the amount with the returned smsId and the code last sent to phone.
     */
    private void fund(String amount) throws Exception {
        String smsId = memberApi("apiCode", "80201", "transType", "800002").getJSONObject("data").getString("smsId");
        memberApi("apiCode", "80204", "transamt", amount, "smsId", smsId, "validateMsg", server.lastCode(phone));
    }

    /**
     * Opens an account through the API with the same two-step code exchange and fails the test
     * unless the answer's code is 0.
     */
    private void openAccount() throws Exception {
        String smsId = memberApi("apiCode", "80201", "transType", "800001", "phoneNum", phone)
                .getJSONObject("data").getString("smsId");
        assertEquals(0, memberApi("apiCode", "80202", "phoneNum", phone, "userName", "张伟", "idNumber",
                "440301199001011234", "bankCode", "102", "cardnbr", "6222021234567890123", "smsId", smsId,
                "validateMsg", server.lastCode(phone)).getInt("code"));
    }

    /**
     * Reads the server-side balance as text with two decimals, as in 379.50.
     */
    private String balance() throws Exception {
        return memberApi("apiCode", "80203").getJSONObject("data").getString("acfreebal");
    }

    /**
     * The fragment currently in the home container, used to tell which tab is showing.
     */
    private static android.support.v4.app.Fragment fragment(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Resource id of the success or failure icon on an info screen.
     */
    private static int icon(Activity info) {
        return res(((ImageView) info.findViewById(R.id.isok_icon_iv)).getDrawable());
    }

    /**
     * Robolectric records which resource a drawable was built from, which lets tests compare icons
     * and backgrounds by id.
     */
    private static int res(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
