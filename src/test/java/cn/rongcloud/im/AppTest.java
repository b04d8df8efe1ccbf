/*
 * Base for the Robolectric tests: login runs before each test and stopServer after it, so every
 * test sees a fresh AppServer and a logged-in app. fetch and waitFor are helpers that subclasses
 * share.
 */
package cn.rongcloud.im;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import appserver.AppServer;
import io.rong.imkit.RongIM;

/**
 * Robolectric is the phone: it has created App. Each test starts the app server stand-in and, as
 * the login would, stores u1's login data and connects the chat SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected AppServer server;

    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Listens on the port named in the app_server resource, where the app sends its requests.
        server = new AppServer(Uri.parse(app.getString(R.string.app_server)).getPort());
        // commit writes synchronously, so the stored values are there before any screen reads
        // them.
        app.getSharedPreferences("config", 0).edit().putString("loginToken", "token-u1").putString("loginnickname", "小明")
                .putString("loginPortrait", "portrait/u1.png").putString("loginqrcode", "qr/user/u1.png").commit();
        RongIM.getInstance().connect("u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the app server answers to a GET of path. */
    protected byte[] fetch(String path) throws Exception {
        // Uses App.getServer so the address matches the one the app builds its requests with.
        return new OkHttpClient().newCall(new Request.Builder().url(App.getServer() + path).build()).execute().body().bytes();
    }

    /** Runs the main looper until condition holds, while background work goes on. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows at most 1000 rounds with a 10 ms sleep, about ten seconds, before failing. Each
        // round first runs queued main-thread tasks, such as results posted by
        // BaseActivity.request.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
