/*
 * Base for Robolectric tests that drive the app's screens against a local backend. Before each
 * test it starts BackendServer on the port of Constans.HOST and resets its data. Helpers let a
 * test sign in the way the app does, start activities, click views and read their text. Tests can
 * also wait for replies that arrive on network threads while the main looper and its clock are
 * advanced.
 */
package com.pritarix.apparitor.apparitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.util.Md5;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each job test against the backend replacement (stubs/backend), reseeded before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;

    @Before
    public void startBackend() {
        // The port comes from the app's own host constant, so the app's requests reach this server
        // unchanged.
        backend = BackendServer.start(URI.create(Constans.HOST).getPort());
        backend.reset();
    }

    /** Runs the main looper (and the clock) until the condition holds, as replies come back on other threads. */
    protected void waitUntil(String what, Callable<Boolean> condition) {
        // The wait gives up after 15 seconds of real time and fails the test.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                // The short real sleep lets network threads deliver their replies. The looper
                // clock then moves 100 ms so that delayed messages also run.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
        } catch (Exception e) {
            // Any exception from the condition, an interrupted sleep included, fails the test as
            // an AssertionError.
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    protected void waitForToast(final String text) {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Signs in as the program does (loginByNAP) and stores what LoginActivity stores; returns the token. */
    protected String signIn(String phone, String password) throws Exception {
        // The password is sent as its MD5 hex, as the app sends it.
        JSONObject body = new JSONObject().put("phone", phone).put("password", Md5.GetMD5Code(password));
        String reply = new OkHttpClient().newCall(new Request.Builder().url(Constans.URL_LOGIN)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build())
                .execute().body().string();
        JSONObject pd = new JSONObject(reply).getJSONObject("pd");
        // Each listed field is copied into the "USER" preferences; a field missing from "pd" is
        // stored as an empty string by optString.
        for (String key : new String[]{"apptoken", "user_id", "username", "name", "phone", "pname", "rname", "face", "sex", "addr"}) {
            SharedPrefusUtil.putValue(RuntimeEnvironment.getApplication(), "USER", key, pd.optString(key));
        }
        return pd.getString("apptoken");
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup takes the activity through create, start, post-create and resume, and makes it
        // visible.
        return controller.setup().get();
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        // Idling after the click runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
