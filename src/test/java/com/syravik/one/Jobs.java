package com.syravik.one;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.syravik.one.activity.oneself.LoginActivity;
import com.syravik.one.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the backend stand-in, waiting for replies, logging in through the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs {

    public static final String PATIENT = "13800000001", DOCTOR = "13900000002", PASSWORD = "123456";

    /** Starts the backend stand-in in this JVM (outside Robolectric's sandbox) unless one listens already. */
    @BeforeClass
    public static void backend() throws Exception {
        ClassLoader.getSystemClassLoader().loadClass("backend.Backend").getMethod("start").invoke(null);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 15 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    private static int toastsSeen;

    @Before
    public void noToastsSeen() {
        toastsSeen = 0;
    }

    /** Waits for a toast not yet seen by this test and returns its text. */
    public static String awaitToast() throws Exception {
        await(() -> ShadowToast.shownToastCount() > toastsSeen);
        toastsSeen = ShadowToast.shownToastCount();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another screen, and returns its intent. */
    public static Intent awaitStarted(Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String pref(String key) {
        return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /** The backend stand-in's field (a list of the kept rows), read in its own class loader. */
    public static List<?> stored(String field) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("backend.Backend").getField("store").get(null);
        return (List<?>) store.getClass().getField(field).get(store);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** Logs in through the launcher screen, as a user does; the prefs are then those the app saved. */
    public static void login(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_psw, password);
        click(login, R.id.btn_login);
        Intent next = awaitStarted(login);
        assertEquals("com.syravik.one.activity.users.PersonCenterActivity", next.getComponent().getClassName());
    }

    /** A request straight to the backend stand-in (to set a job's state up or read it back). */
    public static JSONObject api(String path, String... kv) throws Exception {
        StringBuilder url = new StringBuilder("http://api.clinic.example").append(path).append('?');
        for (int i = 0; i + 1 < kv.length; i += 2) {
            url.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** Registers a new account through the backend (as RegistActivity and YanZhengActivity do); returns its mobile. */
    public static String newAccount(String type) throws Exception {
        String mobile = "150" + String.format("%08d", new Random().nextInt(100000000));
        String code = api("/mobile/web/register", "s", mobile, "z", "0", "h", "2")
                .getJSONArray("data").getJSONObject(0).getString("code");
        api("/mobile/web/reg_code", "s", mobile, "p", PASSWORD, "r", PASSWORD, "code", code, "z", "0", "type", type);
        return mobile;
    }
}
