/*
 * Exercises the account flows under Robolectric: registration, password login, SMS-code login,
 * auto-login with quit, and password change. Each test types into fields, clicks, and reads the
 * toast that follows. It then checks the outcome against the shared preferences the app writes and
 * against direct backend calls (api, memberApi), which carry their own proxy. A successful login
 * is delivered as a new intent to an already created MainActivity. Tests that send passwords first
 * clear the plain-HTTP proxy, so only HTTPS requests reach the backend; the base setup sets both
 * proxies again before every test.
 */
package com.brinenex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.brinenex.activity.ChangePasswordActivity;
import com.brinenex.activity.LoginActivity;
import com.brinenex.activity.RegisterActivity;
import com.brinenex.activity.VIPMessageActivity;
import com.brinenex.activity.VerificationLoginActivity;
import com.brinenex.utils.SharedPreferenceUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /** Clicks and returns the toast that follows (client check or server msg). */
    private static String toastOf(Activity activity, int id) {
        // Clearing the toast record first makes toast() wait for a toast raised by this click, not
        // return one left over from an earlier step.
        ShadowToast.reset();
        click(activity, id);
        return toast();
    }

    /**
     * A missing key reads as the empty string, so asserting "" also covers values the app removed.
     */
    private String pref(String key) {
        return SharedPreferenceUtils.getValue(context, key, "");
    }

    /**
     * Both views are checked because a half-switched layout (logged-in view shown but the
     * logged-out one not yet gone) must not count as logged in.
     */
    private static boolean loggedIn(MainActivity main) {
        return main.findViewById(R.id.logined_view_rl).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.unlogined_view_rl).getVisibility() == View.GONE;
    }

    /** Delivers the intent the screen started to an existing MainActivity, as singleTask does. */
    private static MainActivity deliverToMain(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a later call sees only
        // activities started after this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A fully set-up MainActivity receives the intent through newIntent, which drives the
        // onNewIntent path rather than a fresh launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(next);
        return controller.get();
    }

    @Test
    public void registerStoresTheLoginAndOpensMain() throws Exception {
        // A random unregistered number, so the backend's "already registered" check does not fire.
        String phone = newPhone();
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.phone_num_et, phone);
        assertEquals("验证码已发送", toastOf(register, R.id.acquire_verification_code_btn));
        // While the countdown runs, the button label is "已发送(Ns)" with the seconds left as N.
        assertTrue(text(register, R.id.acquire_verification_code_btn).matches("已发送\\(\\d+s\\)"));
        // 61 seconds of app time lets the countdown finish, after which the label returns to
        // "重新验证".
        idleFor(Duration.ofSeconds(61));
        assertEquals("重新验证", text(register, R.id.acquire_verification_code_btn));

        // The code is read from the backend's record of the SMS it sent to this phone.
        type(register, R.id.verification_code_et, server.lastCode(phone));
        type(register, R.id.enter_password_et, "secret9");
        type(register, R.id.confirm_password_et, "secret9");
        // From here the register request must travel over HTTPS, because the plain-HTTP proxy is
        // gone.
        onlyHttpsReachesTheBackend();
        assertEquals("注册成功", toastOf(register, R.id.register_btn));
        assertTrue(register.isFinishing());
        assertEquals(phone, pref("phoneNum"));
        assertEquals("secret9", pref("password"));
        // Registering also turns auto-login on, read with a false default so a missing key fails
        // the check.
        assertTrue(SharedPreferenceUtils.getValue(context, "isAutoLogin", false));
        // memberApi signs with the tokenId and token the app stored, so a matching phone here
        // shows the register flow saved a working session.
        assertEquals(phone, memberApi("apiCode", "80101").getJSONObject("data").getString("phoneNum"));

        // The intent is consumed and MainActivity is started from it, so the welcome text can be
        // checked once the logged-in view appears.
        MainActivity main = follow(register, MainActivity.class);
        waitFor(() -> loggedIn(main));
        assertEquals("欢迎您，" + phone, text(main, R.id.welcome_name_tv));
    }

    @Test
    public void registerRefusesBadInput() {
        String phone = newPhone();
        RegisterActivity register = start(RegisterActivity.class);
        // With the phone field empty, requesting a code fails on the client before any request is
        // made.
        assertEquals("请输入手机号", toastOf(register, R.id.acquire_verification_code_btn));
        type(register, R.id.phone_num_et, "1234567");
        // A seven-digit number fails the format check when register is pressed, ahead of every
        // other check.
        assertEquals("手机号输入不正确", toastOf(register, R.id.register_btn));
        type(register, R.id.phone_num_et, "13800000001");
        // This number already exists at the backend, so the code request is refused.
        assertEquals("该手机号已注册", toastOf(register, R.id.acquire_verification_code_btn));

        type(register, R.id.phone_num_et, phone);
        // A code is requested only so one exists for this phone; the toast is not checked.
        toastOf(register, R.id.acquire_verification_code_btn);
        assertEquals("请输入验证码", toastOf(register, R.id.register_btn));
        // Prefixing "x" makes the code wrong, but the password checks below run first and are hit
        // before the backend ever judges the code.
        type(register, R.id.verification_code_et, "x" + server.lastCode(phone));
        type(register, R.id.enter_password_et, "12345");
        type(register, R.id.confirm_password_et, "12345");
        // "12345" is 5 characters, under the 6-character minimum.
        assertEquals("密码长度不能小于6位", toastOf(register, R.id.register_btn));
        // Confirm is set before the main field, so at the click the fields hold 654321 and 123456
        // and trip the mismatch check.
        type(register, R.id.confirm_password_et, "123456");
        type(register, R.id.enter_password_et, "654321");
        assertEquals("两次密码输入不一致", toastOf(register, R.id.register_btn));
        type(register, R.id.enter_password_et, "123456");
        // With the local checks passing, the wrong code is now reported.
        assertEquals("验证码错误", toastOf(register, R.id.register_btn));
        // No failed attempt closes the screen.
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordLoginKeepsThePasswordOnlyWhenAskedAndReachesMain() throws Exception {
        onlyHttpsReachesTheBackend();
        LoginActivity login = start(LoginActivity.class);
        CheckBox remember = login.findViewById(R.id.remember_password_cb);
        // The remember box starts checked, with auto-login on.
        assertTrue(remember.isChecked());
        assertTrue(SharedPreferenceUtils.getValue(context, "isAutoLogin", false));
        remember.setChecked(false);
        // Unchecking writes auto-login off at once; the default here is true, so the assertion
        // passes only if false was stored.
        assertFalse(SharedPreferenceUtils.getValue(context, "isAutoLogin", true));

        type(login, R.id.phone_num_et, "13800000003");
        type(login, R.id.enter_password_et, "wrong1");
        // A wrong password for a registered number is rejected by the backend and reported in a
        // toast.
        assertEquals("密码错误", toastOf(login, R.id.login_btn));
        type(login, R.id.enter_password_et, "123456");
        assertEquals("登录成功", toastOf(login, R.id.login_btn));
        // Code 0 from a token-signed call shows the login stored a valid token.
        assertEquals(0, memberApi("apiCode", "80101").getInt("code"));
        // With remember off, the password is not kept.
        assertEquals("", pref("password"));

        MainActivity main = deliverToMain(login);
        waitFor(() -> loggedIn(main));
        assertEquals("欢迎您，13800000003", text(main, R.id.welcome_name_tv));

        // A second login, this time with remember on, must store the password.
        LoginActivity remembered = start(LoginActivity.class);
        ((CheckBox) remembered.findViewById(R.id.remember_password_cb)).setChecked(true);
        type(remembered, R.id.phone_num_et, "13800000003");
        type(remembered, R.id.enter_password_et, "123456");
        assertEquals("登录成功", toastOf(remembered, R.id.login_btn));
        assertEquals("123456", pref("password"));
        MainActivity again = deliverToMain(remembered);
        waitFor(() -> loggedIn(again));
    }

    /** Plain HTTP finds no way out: a password sent that way never arrives. */
    private static void onlyHttpsReachesTheBackend() {
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void autoLoginThenQuitLogsOut() throws Exception {
        // Stores a session in the preferences the same way the app does, without going through the
        // login screen.
        loginAs("13800000002", "123456");
        SharedPreferenceUtils.putValue(context, "isAutoLogin", true);
        MainActivity main = start(MainActivity.class);
        // Auto-login must both switch the view and show an alert dialog; the dialog is dismissed
        // so that later dialog() calls return the quit prompt.
        waitFor(() -> loggedIn(main) && dialog() instanceof AlertDialog);
        dialog().dismiss();
        // Logs the chat client in directly and ignores its callbacks; the wait below confirms the
        // login, so the check that quitting logs out of chat is meaningful.
        EMClient.getInstance().login("u13800000002", "pw", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        waitFor(() -> EMClient.getInstance().isLoggedInBefore());

        click(main, R.id.quit_tv);
        AlertDialog ask = (AlertDialog) dialog();
        assertTrue(ask.isShowing());
        // Pressing the positive button confirms the quit.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !loggedIn(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.unlogined_view_rl).getVisibility());
        // Quitting logs the chat client out and clears the stored phone and password.
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertEquals("", pref("phoneNum"));
        assertEquals("", pref("password"));
    }

    @Test
    public void smsCodeLoginReachesMainWithLoginTypeTwo() {
        VerificationLoginActivity login = start(VerificationLoginActivity.class);
        type(login, R.id.phone_num_et, newPhone());
        // A random number is not registered, so the code request is refused for login.
        assertEquals("该手机号未注册", toastOf(login, R.id.acquire_verification_code_btn));

        type(login, R.id.phone_num_et, "13800000003");
        assertEquals("验证码已发送", toastOf(login, R.id.acquire_verification_code_btn));
        // A one-character code is rejected as a wrong code.
        type(login, R.id.verification_code_et, "x");
        assertEquals("验证码错误", toastOf(login, R.id.login_btn));
        type(login, R.id.verification_code_et, server.lastCode("13800000003"));
        assertEquals("登录成功", toastOf(login, R.id.login_btn));

        // SMS login also hands control to an existing MainActivity through a new intent.
        MainActivity main = deliverToMain(login);
        waitFor(() -> loggedIn(main));
        assertEquals("欢迎您，13800000003", text(main, R.id.welcome_name_tv));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        // Registers a fresh member with password "secret1" and logs in as it.
        String phone = newMember();
        // Requests an SMS (transType 800001) and keeps its smsId for the 80202 call below.
        String smsId = memberApi("apiCode", "80201", "transType", "800001", "phoneNum", phone)
                .getJSONObject("data").getString("smsId");
        // Submits the member's details with that SMS code; after this the VIP screen is expected
        // to show the change-password entry.
        memberApi("apiCode", "80202", "phoneNum", phone, "userName", "张三", "idNumber", "110101199001011234",
                "bankCode", "102", "cardnbr", "6222000000000000", "smsId", smsId, "validateMsg", server.lastCode(phone));

        VIPMessageActivity vip = start(VIPMessageActivity.class);
        // The entry appears only after the screen's data loads.
        waitFor(() -> vip.findViewById(R.id.change_password_tv).getVisibility() == View.VISIBLE);
        click(vip, R.id.change_password_tv);
        ChangePasswordActivity change = follow(vip, ChangePasswordActivity.class);
        onlyHttpsReachesTheBackend();
        // An empty password field is refused before the confirm field is looked at.
        assertEquals("请输入密码", toastOf(change, R.id.change_btn));
        type(change, R.id.pwd_et, "newpass1");
        assertEquals("请输入确认密码", toastOf(change, R.id.change_btn));
        type(change, R.id.pwd2_et, "newpass1");
        assertEquals("密码修改成功", toastOf(change, R.id.change_btn));
        assertTrue(change.isFinishing());

        // Direct logins after the change: the old password now gets code 1 and the new one gets
        // code 0.
        assertEquals(1, api("apiCode", "80002", "phoneNum", phone, "password", "secret1").getInt("code"));
        assertEquals(0, api("apiCode", "80002", "phoneNum", phone, "password", "newpass1").getInt("code"));
    }
}
