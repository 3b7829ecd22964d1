/*
 * Tests the member account screens: the VIP message summary, opening an account with bank binding,
 * and signing certification. Screens are reached from HomeActivity with the static helpers of
 * MemberServicesTest. VIPMessageActivity is kept under an ActivityController, so a test can pause
 * and resume it to make it reload after changes made on other screens. Server state is read
 * directly through memberApi to check what the UI should show.
 */
package com.brinenex;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import com.brinenex.activity.ChangePasswordActivity;
import com.brinenex.activity.HomeActivity;
import com.brinenex.activity.OpenAccountActivity;
import com.brinenex.activity.ServicePeriodActivity;
import com.brinenex.activity.SigningCertificationActivity;
import com.brinenex.activity.SystemInfoActivity;
import com.brinenex.activity.VIPMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.brinenex.MemberServicesTest.icon;
import static com.brinenex.MemberServicesTest.opened;
import static com.brinenex.MemberServicesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** VIP message, opening an account, signing certification. */
public class MemberAccountTest extends AppTestBase {

    /**
     * Reads the logged-in member's id from the API; the VIP screen shows it as the member code,
     * and signing needs it as the customer number.
     */
    private String userId() throws Exception {
        return memberApi("apiCode", "80101").getJSONObject("data").getString("userId");
    }

    /**
     * Opens the VIP screen from its home tile and builds it under a controller, so callers can
     * later pause and resume it.
     */
    private ActivityController<VIPMessageActivity> vipMessage() {
        return Robolectric.buildActivity(VIPMessageActivity.class,
                opened(start(HomeActivity.class), R.id.vip_message_ll, VIPMessageActivity.class)).setup();
    }

    /**
     * Joins the eleven section texts with "|", writing "-" for any that is not visible, so the
     * whole screen can be compared in one string.
     */
    private static String sections(VIPMessageActivity vip) {
        return texts(vip.getWindow().getDecorView(), R.id.user_name_isok_tv, R.id.user_name_content_tv,
                R.id.member_code_tv, R.id.change_password_tv, R.id.phone_num_isok_tv, R.id.phone_num_content_tv,
                R.id.real_name_authentication_isok_tv, R.id.real_name_authentication_content_tv,
                R.id.do_real_name_authentication_tv, R.id.bank_card_isok_tv, R.id.bank_card_content_tv);
    }

    /**
     * Chooses list item index in the open picker dialog and confirms with the positive button.
     */
    private static void pick(int index) {
        AlertDialog picker = (AlertDialog) dialog();
        picker.getListView().performItemClick(null, index, index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void vipMessageShowsEachSectionAndOpensItsLinks() throws Exception {
        loginAs("13800000001", "123456");
        String userId = userId();
        VIPMessageActivity vip = vipMessage().get();
        waitFor(() -> "已设置".equals(text(vip, R.id.user_name_isok_tv)));
        // A member with everything set shows all four sections as done and hides the real-name
        // authentication link, which appears here as "-".
        assertEquals("已设置|刘洋|会员码：" + userId + "|修改密码|已绑定|13800000001|已认证|440301199001011234|-"
                + "|已绑定|6222021234567890123", sections(vip));
        for (int id : new int[]{R.id.user_name_isok_icon, R.id.phone_num_isok_icon,
                R.id.real_name_authentication_isok_icon, R.id.bank_card_isok_icon}) {
            assertEquals(R.drawable.ok, icon(vip, id));
        }
        assertEquals(View.VISIBLE, vip.findViewById(R.id.signing_ll).getVisibility());
        // Each link opens its own screen, and opened asserts the target class.
        opened(vip, R.id.change_password_tv, ChangePasswordActivity.class);
        opened(vip, R.id.do_real_name_authentication_tv, OpenAccountActivity.class);
        opened(vip, R.id.apply_now_tv, SigningCertificationActivity.class);
        opened(vip, R.id.view_now_tv, ServicePeriodActivity.class);

        // A newly created member has only the phone bound: name, code and card are empty, the
        // password link is hidden and the authentication link is shown.
        String phone = newMember();
        VIPMessageActivity fresh = start(VIPMessageActivity.class);
        waitFor(() -> phone.equals(text(fresh, R.id.phone_num_content_tv)));
        assertEquals("未设置|||-|已绑定|" + phone + "|未认证||去实名认证|未绑定|", sections(fresh));
        assertEquals(R.drawable.no, icon(fresh, R.id.user_name_isok_icon));
        assertEquals(R.drawable.ok, icon(fresh, R.id.phone_num_isok_icon));
        assertEquals(R.drawable.no, icon(fresh, R.id.real_name_authentication_isok_icon));
        assertEquals(R.drawable.no, icon(fresh, R.id.bank_card_isok_icon));
    }

    @Test
    public void openAccountRefusedOnceClearsTheFormThenOpensAndShowsOnVipMessage() throws Exception {
        String phone = newMember();
        ActivityController<VIPMessageActivity> vip = vipMessage();
        OpenAccountActivity open = start(OpenAccountActivity.class,
                opened(vip.get(), R.id.do_real_name_authentication_tv, OpenAccountActivity.class));
        Spinner banks = open.findViewById(R.id.spinner);
        // The bank spinner holds seven entries with a placeholder first, and the phone field is
        // prefilled with the member's number.
        waitFor(() -> banks.getCount() == 7 && phone.equals(text(open, R.id.phone_num_et)));
        assertEquals("请选择", banks.getItemAtPosition(0));

        // A five-digit ID number passes the local checks and is refused by the server, which
        // returns the reason and a retry button.
        fill(open, banks, "12345");
        click(open, R.id.open_account_btn);
        waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        SystemInfoActivity refused = follow(open, SystemInfoActivity.class);
        assertEquals("身份证号码不正确，请填写18位身份证号码", text(refused, R.id.reason_tv));
        assertEquals("重新开户", text(refused, R.id.operation_btn));
        click(refused, R.id.operation_btn);
        // Feeds the info screen's result back to the form, which then clears all five fields and
        // resets the bank spinner to the placeholder.
        shadowOf(open).receiveResult(refused.getIntent(), shadowOf(refused).getResultCode(), null);
        assertEquals("||||", text(open, R.id.name_et) + "|" + text(open, R.id.identity_card_et) + "|"
                + text(open, R.id.card_num_et) + "|" + text(open, R.id.phone_num_et) + "|"
                + text(open, R.id.verification_code_et));
        assertEquals(0, banks.getSelectedItemPosition());

        // Lets the first send's countdown run out before fill presses the code button again.
        idleFor(Duration.ofSeconds(61));
        // An 18-character ID ending in x is accepted, and the form finishes into the success
        // screen.
        fill(open, banks, "11010119900307123x");
        click(open, R.id.open_account_btn);
        waitFor(open::isFinishing);
        assertEquals("开户成功，银行卡已绑定", text(follow(open, SystemInfoActivity.class), R.id.reason_tv));

        // Pausing and resuming the VIP screen makes it reload and show the new authentication
        // status and card.
        vip.pause().resume();
        waitFor(() -> "已认证".equals(text(vip.get(), R.id.real_name_authentication_isok_tv)));
        assertEquals("已绑定|6222020000000000001", texts(vip.get().getWindow().getDecorView(),
                R.id.bank_card_isok_tv, R.id.bank_card_content_tv));
        // The bank picked at spinner index 4 in fill is what the server stored.
        assertEquals("105", memberApi("apiCode", "80200").getJSONObject("data").getString("bankCode"));
    }

    private void fill(OpenAccountActivity open, Spinner banks, String idNumber) {
        // Builds a number different from the member's own: it keeps all but the first three
        // characters of a new phone and puts 139 in front.
        String phone = "139" + newPhone().substring(3);
        type(open, R.id.name_et, "张三");
        type(open, R.id.identity_card_et, idNumber);
        type(open, R.id.card_num_et, "6222020000000000001");
        type(open, R.id.phone_num_et, phone);
        // Index 4 is a real bank, past the placeholder at index 0.
        banks.setSelection(4);
        click(open, R.id.acquire_verification_code_btn);
        // the code's answer, not only the server's outbox: it brings the smsId that opening sends
        waitFor(() -> text(open, R.id.acquire_verification_code_btn).startsWith("已发送"));
        type(open, R.id.verification_code_et, server.lastCode(phone));
    }

    @Test
    public void openAccountPrefillsKnownDataAndChecksEachInputBeforeSending() throws Exception {
        loginAs("13800000001", "123456");
        OpenAccountActivity open = start(OpenAccountActivity.class);
        Spinner banks = open.findViewById(R.id.spinner);
        // Known data is prefilled for a member who already has an account.
        waitFor(() -> banks.getCount() == 7 && "刘洋".equals(text(open, R.id.name_et)));
        assertEquals("440301199001011234|6222021234567890123|13800000001", text(open, R.id.identity_card_et)
                + "|" + text(open, R.id.card_num_et) + "|" + text(open, R.id.phone_num_et));
        // Remembers the last code sent, so the end of the test can prove that none of the refused
        // attempts reached the server.
        String code = server.lastCode("13800000001");
        banks.setSelection(1);
        type(open, R.id.verification_code_et, "123456");
        int[] fields = {R.id.name_et, R.id.identity_card_et, R.id.card_num_et, R.id.verification_code_et,
                R.id.phone_num_et};
        String[] toasts = {"请填写用户名", "请填写身份证信息", "请填写银行卡号", "请填写验证码", "请输入手机号"};
        // Clears one field at a time while the others stay filled, then restores it; the toast
        // order shows the order of checks: name, ID, card, code, then phone, with the bank checked
        // after all of them.
        for (int i = 0; i < fields.length; i++) {
            String kept = text(open, fields[i]);
            type(open, fields[i], "");
            click(open, R.id.open_account_btn);
            assertEquals(toasts[i], toast());
            type(open, fields[i], kept);
        }
        banks.setSelection(0);
        click(open, R.id.open_account_btn);
        assertEquals("请选择开户银行", toast());
        // A ten-digit phone is refused by the code button before any send.
        type(open, R.id.phone_num_et, "1380000000");
        click(open, R.id.acquire_verification_code_btn);
        assertEquals("手机号输入不正确", toast());
        // With the name empty and the phone still invalid, the name toast wins, so the code button
        // checks the name first.
        type(open, R.id.name_et, "");
        click(open, R.id.acquire_verification_code_btn);
        assertEquals("请输入姓名", toast());
        assertEquals(code, server.lastCode("13800000001"));
    }

    @Test
    public void signingNeedsEachInputThenHidesTheSigningRow() throws Exception {
        newMember();
        ActivityController<VIPMessageActivity> vip = vipMessage();
        SigningCertificationActivity sign = start(SigningCertificationActivity.class,
                opened(vip.get(), R.id.apply_now_tv, SigningCertificationActivity.class));
        // Commit checks customer number, counselor code and accountant in that order, each with
        // its own toast.
        click(sign, R.id.commit_audit_btn);
        assertEquals("请输入客户编号", toast());
        type(sign, R.id.customer_number_et, userId());
        click(sign, R.id.commit_audit_btn);
        assertEquals("请输入顾问审核码", toast());
        type(sign, R.id.consultant_audit_code_et, "880001");
        click(sign, R.id.commit_audit_btn);
        assertEquals("请选择会计", toast());
        // The accountant picker refuses to open until the accountant list has been fetched.
        click(sign, R.id.distribution_of_accounting_rl);
        assertEquals("请先获取会计", toast());

        click(sign, R.id.acquire_accountant_tv);
        waitFor(() -> "获取会计成功".equals(ShadowToast.getTextOfLatestToast()));
        click(sign, R.id.distribution_of_accounting_rl);
        pick(1);
        assertEquals("张晓梅", text(sign, R.id.distribution_of_accounting_tv));
        click(sign, R.id.commit_audit_btn);
        assertEquals("请选择签约类型", toast());
        click(sign, R.id.contract_type_rl);
        pick(2);
        assertEquals("税务筹划", text(sign, R.id.contract_type_tv));

        // another counselor's code brings a shorter list: both choices start over
        type(sign, R.id.consultant_audit_code_et, "880002");
        // Reset, so the wait below cannot match the success toast of the first fetch.
        ShadowToast.reset();
        click(sign, R.id.acquire_accountant_tv);
        waitFor(() -> "获取会计成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择", text(sign, R.id.distribution_of_accounting_tv));
        assertEquals("请选择", text(sign, R.id.contract_type_tv));
        click(sign, R.id.commit_audit_btn);
        assertEquals("请选择会计", toast());
        click(sign, R.id.distribution_of_accounting_rl);
        pick(0);
        click(sign, R.id.contract_type_rl);
        pick(2);

        String customer = text(sign, R.id.customer_number_et);
        // An unknown 20-digit customer number is refused with a combined message, after which the
        // real number is restored.
        type(sign, R.id.customer_number_et, "99999999999999999999");
        click(sign, R.id.commit_audit_btn);
        assertEquals("客户编号或顾问审核码输入不正确", toast());
        type(sign, R.id.customer_number_et, customer);
        click(sign, R.id.commit_audit_btn);
        waitFor(sign::isFinishing);
        assertEquals("签约认证成功，签约类型：税务筹划，会计：陈雨",
                text(follow(sign, SystemInfoActivity.class), R.id.reason_tv));
        // Once signing succeeds, the VIP screen hides its signing row when it reloads.
        vip.pause().resume();
        waitFor(() -> vip.get().findViewById(R.id.signing_ll).getVisibility() == View.GONE);
    }
}
