/*
 * Exercises the contact-staff screen and the chat flows under Robolectric. Tests reach
 * ContactActivity from home tiles or with an identityType extra. They compare what it shows
 * (names, scores, tip counts, drawables) with the staff record from backend call 80104. They also
 * drive rating, tipping through the verification screen, the runtime-permission path that leads
 * into chat, and the staff-side conversation list. The last tests check the keep-alive service,
 * the HTTP read timeout, and that connection-loss toasts come from the live screen's listener
 * only. Helpers peek at started intents without consuming them, so follow() can still start the
 * same intent.
 */
package com.brinenex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinenex.activity.ChatActivity;
import com.brinenex.activity.ContactActivity;
import com.brinenex.activity.EaseConversationListActivity;
import com.brinenex.activity.HomeActivity;
import com.brinenex.activity.PlayTourActivity;
import com.brinenex.activity.SystemInfoActivity;
import com.brinenex.activity.VerificationActivity;
import com.brinenex.listener.MyConnectionListener;
import com.brinenex.service.KeepAliveService;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.yanzhenjie.nohttp.NoHttp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactChatTest extends AppTestBase {

    /**
     * The three permissions the chat asks for, in the order the request must list them.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Waits until the screen has either shown a staff name or switched to its no-data view, so a
     * screen with no staff does not time out.
     */
    private static ContactActivity loaded(ContactActivity contact) {
        waitFor(() -> text(contact, R.id.name_tv).length() > 0
                || contact.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        return contact;
    }

    /**
     * Opens home, taps the given tile, and starts the ContactActivity the tap launched.
     */
    private ContactActivity fromHome(int tile) {
        HomeActivity home = start(HomeActivity.class);
        click(home, tile);
        return loaded(follow(home, ContactActivity.class));
    }

    /**
     * Starts the screen directly with an identity type, skipping home.
     */
    private ContactActivity contact(int type) {
        return loaded(start(ContactActivity.class, new Intent(context, ContactActivity.class).putExtra("identityType", type)));
    }

    /**
     * Returns the resource id the ImageView's drawable was built from, so the backgrounds and
     * icons can be compared with R.drawable ids.
     */
    private static int drawable(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Looks the view up by tag across the whole window, for views located by tag rather than by
     * id.
     */
    private static <T extends View> T tagged(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Waits for a started activity but only peeks at it, leaving it queued for a later follow().
     */
    private static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).peekNextStartedActivity();
    }

    /**
     * Runs the main looper after the click so the button's handler has taken effect before the
     * test goes on.
     */
    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Type "2" gives the counselor and "1" the accountant, matching the tiles and screen titles
     * checked below.
     */
    private JSONObject staff(String type) throws Exception {
        return memberApi("apiCode", "80104", "type", type).getJSONObject("data");
    }

    @Test
    public void contactShowsCounselorOrAccountantAndDials() throws Exception {
        // A seeded member that has both a counselor and an accountant.
        loginAs("13800000001", "123456");
        JSONObject counselor = staff("2");
        ContactActivity contact = fromHome(R.id.contact_counselor_ll);
        assertEquals("联系顾问", text(contact, R.id.title_tv));
        assertEquals(counselor.getString("nickname"), text(contact, R.id.name_tv));
        // The score and tip count are shown as "得分N分" and "N人打赏" with the backend's numbers.
        assertEquals("得分" + counselor.getInt("score") + "分", text(contact, R.id.rate_tv));
        assertEquals(counselor.getInt("redNum") + "人打赏", text(contact, R.id.play_tour_tv));
        assertEquals(R.drawable.contact_counselor_bg, drawable(contact, R.id.bg_iv));
        assertEquals(R.drawable.counselor_icon, drawable(contact, R.id.icon_iv));
        click(contact, R.id.call_phone_tv);
        // ACTION_DIAL with a tel: URI opens the dialer and places no call by itself.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + counselor.getString("phoneNum"), dial.getDataString());

        ContactActivity accountant = fromHome(R.id.contact_accountant_ll);
        assertEquals("联系会计", text(accountant, R.id.title_tv));
        assertEquals(staff("1").getString("nickname"), text(accountant, R.id.name_tv));
        assertEquals(R.drawable.contact_accountant_bg, drawable(accountant, R.id.bg_iv));
        assertEquals(R.drawable.accountant_icon, drawable(accountant, R.id.icon_iv));

        // This member has no accountant, so the main content is hidden and the backend's own msg
        // is shown as the reason.
        loginAs("13800000003", "123456");
        ContactActivity none = fromHome(R.id.contact_accountant_ll);
        assertEquals(View.GONE, none.findViewById(R.id.main_content).getVisibility());
        assertEquals(memberApi("apiCode", "80104", "type", "1").getString("msg"), text(none, R.id.reason_tv));
    }

    @Test
    public void ratingIsSentAndTheNextContactShowsTheNewScore() throws Exception {
        // 13800000002's accountant (seed staff 2003) has no ratings yet
        loginAs("13800000002", "123456");
        ContactActivity contact = contact(ContactActivity.ACCOUNTANT_TYPE);
        // The rating dialog opens from the rate row.
        click(contact, R.id.rate_ll);
        Dialog rating = dialog();
        // Committing with no stars (0) is outside 1 to 5, so a toast appears and the dialog stays
        // open.
        rating.findViewById(R.id.rating_commit_btn).performClick();
        assertEquals("评分须在1到5分之间", toast());
        assertTrue(rating.isShowing());

        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(2);
        rating.findViewById(R.id.rating_commit_btn).performClick();
        // A valid rating sends the request and closes the dialog when it succeeds.
        waitFor(() -> !rating.isShowing());
        assertEquals(2, staff("1").getInt("score"));
        // A newly started screen reads the score again, so it shows 2 once the single rating of 2
        // is stored.
        assertEquals("得分2分", text(contact(ContactActivity.ACCOUNTANT_TYPE), R.id.rate_tv));
    }

    @Test
    public void tipTakesTheChosenAmountFromTheBalance() throws Exception {
        String phone = newMember();
        // Requests an SMS for transType 800002; the 80204 call below uses it to add 100 to the new
        // member's balance.
        String smsId = memberApi("apiCode", "80201", "transType", "800002").getJSONObject("data").getString("smsId");
        memberApi("apiCode", "80204", "transamt", "100", "smsId", smsId, "validateMsg", server.lastCode(phone));
        JSONObject counselor = staff("2");

        ContactActivity contact = contact(ContactActivity.COUNSELOR_TYPE);
        click(contact, R.id.play_tour_ll);
        PlayTourActivity tour = follow(contact, PlayTourActivity.class);
        assertEquals("打赏顾问", text(tour, R.id.title_tv));
        assertEquals(counselor.getString("nickname"), text(tour, R.id.name_tv));
        // The tip button stays unclickable until an amount is picked.
        assertFalse(tour.findViewById(R.id.play_tour_btn).isClickable());
        click(tour, R.id.three_btn);
        // Only the chosen amount button shows the checked background; the other five show the
        // unchecked one.
        for (int id : new int[]{R.id.one_btn, R.id.two_btn, R.id.three_btn, R.id.four_btn, R.id.five_btn, R.id.six_btn}) {
            Button amount = tour.findViewById(id);
            assertEquals(id == R.id.three_btn ? R.drawable.play_tour_button_checked : R.drawable.play_tour_button_unchecked,
                    shadowOf(amount.getBackground()).getCreatedFromResId());
        }
        assertTrue(tour.findViewById(R.id.play_tour_btn).isClickable());

        click(tour, R.id.play_tour_btn);
        // Peeked, not consumed, so follow() below can still start the verification screen from it.
        Intent pay = shadowOf(tour).peekNextStartedActivity();
        assertEquals(800100, pay.getIntExtra("transType", 0));
        // The third amount is 36.6.
        assertEquals(36.6, pay.getDoubleExtra("transamt", 0), 0.001);
        assertEquals(2, pay.getIntExtra("type", 0));
        assertEquals(counselor.getString("staffId"), pay.getStringExtra("staffId"));
        VerificationActivity verify = follow(tour, VerificationActivity.class);
        // The phone row appears once the verification screen has loaded its data.
        waitFor(() -> verify.findViewById(R.id.phone_num_ll).getVisibility() == View.VISIBLE);
        type(verify, R.id.verification_code_et, server.lastCode(phone));
        click(verify, R.id.commit_btn);
        // Committing the code finishes the verification screen, which has started the result
        // screen.
        waitFor(verify::isFinishing);
        assertTrue(text(follow(verify, SystemInfoActivity.class), R.id.reason_tv).startsWith("打赏成功"));
        // Balance after the tip: 100 − 36.6 = 63.40.
        assertEquals("63.40", memberApi("apiCode", "80203").getJSONObject("data").getString("acfreebal"));
        // The counselor's tip count goes up by exactly one.
        assertEquals(counselor.getInt("redNum") + 1, staff("2").getInt("redNum"));
    }

    @Test
    public void chatAsksForPermissionsThenLogsInAndOpensTheChat() throws Exception {
        // Logs the chat client out so the screen has to log in itself once permissions are
        // granted.
        EMClient.getInstance().logout(true, null);
        newMember();
        // Call 80113 with a staffId returns the chat accounts on both sides: the member's username
        // and the staff's username and nickname.
        JSONObject account = memberApi("apiCode", "80113", "staffId", staff("2").getString("staffId")).getJSONObject("data");
        ContactActivity contact = contact(ContactActivity.COUNSELOR_TYPE);
        click(contact, R.id.chat_tv);
        ShadowActivity.PermissionsRequest asked = shadowOf(contact).getLastRequestedPermission();
        assertArrayEquals(PERMS, asked.requestedPermissions);
        // Clears earlier started activities so next() below sees only what the permission result
        // triggers.
        shadowOf(contact).clearNextStartedActivities();
        shadowOf(contact.getApplication()).grantPermissions(PERMS);
        // An int array of zeros means every permission is granted, since PERMISSION_GRANTED is 0.
        contact.onRequestPermissionsResult(asked.requestCode, PERMS, new int[PERMS.length]);

        // The chat intent addresses the staff account, and the client is now logged in as the
        // member.
        assertEquals(account.getString("staffUsername"), next(contact).getStringExtra("userId"));
        assertEquals(account.getString("username"), EMClient.getInstance().getCurrentUser());
        ChatActivity chat = follow(contact, ChatActivity.class);
        assertEquals(account.getString("staffNickname"), ((TextView) tagged(chat, "ease_chat_title")).getText().toString());
        ((EditText) tagged(chat, "ease_chat_input")).setText("你好");
        tagged(chat, "ease_chat_send").performClick();
        ListView messages = tagged(chat, "ease_chat_messages");
        // The sent message appears as the last list row, prefixed "我：".
        assertEquals("我：你好", messages.getAdapter().getItem(messages.getCount() - 1));

        // already logged in: straight on to the chat
        click(contact, R.id.chat_tv);
        assertEquals(ChatActivity.class.getName(), next(contact).getComponent().getClassName());
    }

    @Test
    public void rationaleComesFirstAndPermanentDenialLeadsToTheSettings() throws Exception {
        newMember();
        ContactActivity contact = contact(ContactActivity.COUNSELOR_TYPE);
        ShadowPackageManager packageManager = shadowOf(contact.getPackageManager());
        // Showing the rationale for one of the three permissions is enough to make the screen
        // explain first instead of requesting.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(contact, R.id.chat_tv);
        // No request has been made yet; only the rationale dialog is up.
        assertNull(shadowOf(contact).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) dialog();
        assertEquals("聊天功能需要相应权限", ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        press(rationale);
        ShadowActivity.PermissionsRequest asked = shadowOf(contact).getLastRequestedPermission();
        assertArrayEquals(PERMS, asked.requestedPermissions);

        // Rationale off plus a denied CAMERA is treated as permanent denial, which brings up the
        // settings dialog instead of a new request.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        contact.onRequestPermissionsResult(asked.requestCode, PERMS, new int[]{0, PackageManager.PERMISSION_DENIED, 0});
        AlertDialog settings = (AlertDialog) dialog();
        assertTrue(settings.isShowing());
        press(settings);
        // The settings screen is started for a result, so coming back re-enters the screen through
        // its activity-result path.
        ShadowActivity.IntentForResult toSettings = shadowOf(contact).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.intent.getAction());

        // back from the settings with the permissions given: the chat goes on
        shadowOf(contact).clearNextStartedActivities();
        shadowOf(contact.getApplication()).grantPermissions(PERMS);
        // The result code is CANCELED, yet the chat opens, so the screen checks the permissions
        // again rather than trusting the code.
        shadowOf(contact).receiveResult(toSettings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ChatActivity.class.getName(), next(contact).getComponent().getClassName());
    }

    @Test
    public void customerServiceListsTheStaffMembersConversations() throws Exception {
        EMClient.getInstance().logout(true, null);
        // A staff account; the customer-service tile is shown only for it, once home has loaded.
        loginAs("13900000001", "123456");
        // Without a staffId, 80113 returns the caller's own chat username.
        String chatUser = memberApi("apiCode", "80113").getJSONObject("data").getString("username");
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> home.findViewById(R.id.contact_costomer_ll).getVisibility() == View.VISIBLE);
        click(home, R.id.contact_costomer_ll);
        // Waiting for the started activity also means the chat login has finished; the intent
        // stays queued for follow() below.
        next(home);
        assertEquals(chatUser, EMClient.getInstance().getCurrentUser());

        String member = "m" + newPhone();
        // Sending to a new member creates a conversation whose row should show this text as its
        // last message.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("您好", member));
        EaseConversationListActivity list = follow(home, EaseConversationListActivity.class);
        ListView rows = tagged(list, "ease_conversation_list");
        int position = 0;
        while (!member.equals(((Map<?, ?>) rows.getAdapter().getItem(position)).get("id"))) {
            position++;
        }
        assertEquals("您好", ((Map<?, ?>) rows.getAdapter().getItem(position)).get("last"));
        rows.performItemClick(null, position, 0);
        ChatActivity chat = follow(list, ChatActivity.class);
        assertEquals(member, ((TextView) tagged(chat, "ease_chat_title")).getText().toString());

        // the home is left while the chat's answer waits in the queue: nothing opens and nothing breaks
        ActivityController<HomeActivity> leaving = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity left = leaving.get();
        waitFor(() -> left.findViewById(R.id.contact_costomer_ll).getVisibility() == View.VISIBLE);
        Handler chatLogin = ReflectionHelpers.getField(left.getSupportFragmentManager().findFragmentById(R.id.container), "mHandler");
        left.findViewById(R.id.contact_costomer_ll).performClick();
        // Steps the main looper one task at a time until the fragment's handler has message 1
        // queued; it sleeps while idle because the answer arrives from another thread, and gives
        // up after 400 rounds.
        for (int i = 0; !chatLogin.hasMessages(1); i++) {
            assertTrue(i < 400);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(25);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Destroys the home while message 1 is still pending, then runs it; no activity may be
        // started from the dead screen.
        leaving.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left).peekNextStartedActivity());
    }

    @Test
    public void appKeepsAliveAndALostChatConnectionIsReported() {
        // Starting the application started the keep-alive service, and that service asks to be
        // restarted if killed (START_STICKY).
        Intent service = shadowOf((Application) context).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), service.getComponent().getClassName());
        assertEquals(Service.START_STICKY,
                Robolectric.buildService(KeepAliveService.class, service).create().get().onStartCommand(service, 0, 1));
        // The HTTP library's read timeout is 30,000 ms.
        assertEquals(30 * 1000, NoHttp.getConfig().getReadTimeout());

        ActivityController<EaseConversationListActivity> controller =
                Robolectric.buildActivity(EaseConversationListActivity.class).setup();
        EaseConversationListActivity list = controller.get();
        // Logging out of chat makes the connection listener raise a disconnect toast.
        EMClient.getInstance().logout(true, null);
        assertEquals("聊天服务器连接已断开", toast());
        // from this screen's listener, not one left behind by an earlier screen
        assertSame(list, ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext"));
        // A listener bound to this screen reports a login on another device with its own message.
        new MyConnectionListener(list).onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
        assertEquals("帐号在其他设备登录", toast());

        // After the screen is destroyed, a new logout must not produce a toast that uses that
        // screen as its context.
        controller.pause().stop().destroy();
        ShadowToast.reset();
        EMClient.getInstance().logout(true, null);
        // A zero duration still runs every task already due on the main looper.
        idleFor(Duration.ZERO);
        for (Toast shown : shadowOf((Application) context).getShownToasts()) {
            assertNotSame(list, ReflectionHelpers.getField(shown, "mContext"));
        }
    }
}
