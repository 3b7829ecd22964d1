package com.brinenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import com.brinenex.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend, in-process, reached through the
 * same JVM proxy settings the start command uses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;
    private static final Random RANDOM = new Random();

    protected Context context;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = new BackendServer().start(0);
        }
        String port = String.valueOf(server.getPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        context = RuntimeEnvironment.getApplication();
        // ButterKnife turns clicks off until the looper runs; a test that ended right after a click
        // would leave them off for the next one
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Runs the main looper until the condition holds (requests come back from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lets app time pass (count-down timers, delayed messages). */
    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context, screen));
    }

    /** Starts the activity that the given one started last, asserting its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /** What a pull on the list does: the layout turns refreshing and tells its listener. */
    protected static void pullToRefresh(SwipeRefreshLayout srl) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    protected static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks and lets the main looper run (ButterKnife ignores a second click until it has). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String newPhone() {
        return "137" + (10000000 + RANDOM.nextInt(90000000));
    }

    /** One backend call made outside the app, as the app's requests are. */
    protected static JSONObject api(String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort()));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/").openConnection(proxy);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Logs in as the app does and keeps what it keeps; returns the login's data. */
    protected JSONObject loginAs(String phone, String password) throws Exception {
        JSONObject data = api("apiCode", "80002", "phoneNum", phone, "password", password).getJSONObject("data");
        SharedPreferenceUtils.putValue(context, "tokenId", data.getLong("tokenId"));
        SharedPreferenceUtils.putValue(context, "token", data.getString("token"));
        SharedPreferenceUtils.putValue(context, "phoneNum", phone);
        SharedPreferenceUtils.putValue(context, "password", password);
        return data;
    }

    /** Registers a new member at the backend (with the SMS code it sends) and logs in as it. */
    protected String newMember() throws Exception {
        String phone = newPhone();
        long smsId = api("apiCode", "80003", "phoneNum", phone, "type", "1", "apiId", "1")
                .getJSONObject("data").getLong("smsId");
        api("apiCode", "80001", "phoneNum", phone, "smsId", String.valueOf(smsId), "smsCode", server.lastCode(phone),
                "password", "secret1", "confirmPassword", "secret1", "source", "1");
        loginAs(phone, "secret1");
        return phone;
    }

    /** A backend call with the logged-in member's token. */
    protected JSONObject memberApi(String... fields) throws Exception {
        String[] all = new String[fields.length + 4];
        all[0] = "tokenId";
        all[1] = String.valueOf(SharedPreferenceUtils.getValue(context, "tokenId", 0L));
        all[2] = "token";
        all[3] = SharedPreferenceUtils.getValue(context, "token", "");
        System.arraycopy(fields, 0, all, 4, fields.length);
        return api(all);
    }
}
