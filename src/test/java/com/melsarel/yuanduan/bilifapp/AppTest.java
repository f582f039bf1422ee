package com.melsarel.yuanduan.bilifapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.activity.LoginActivity;
import com.melsarel.yuanduan.bilifapp.activity.WebActivity;
import com.melsarel.yuanduan.bilifapp.config.ActivityCollector;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs the app (MyApplication already created by Robolectric) against a fresh stand-in
 * server, pointed at it as a run does: Config.URL_HEAD and the server's public key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected VendorServer server;

    @Before
    public void pointAtServer() {
        server = VendorServer.start();
        Config.URL_HEAD = server.baseUrl();
        RSAUtils.loadPublicKey(server.publicKey());
        Config.token = "";
        Config.userID = 0;
        Config.eventType = 0;
        Config.ServicePhone = "";
        Config.versions = null;
        Config.weChatPayData = "";
        ActivityCollector.activities.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper for ms of real time, so that answers already on their way arrive. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs in through LoginActivity as a user does: asks for the SMS code, reads it, logs in. */
    protected LoginActivity logIn(String phone, int fromWhere) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("FromWhere", fromWhere)).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.tv_send_code).performClick();
        // The send-code answer is toasted: a code left from an earlier login is no longer valid then.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(server.lastCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void assertWebPage(Intent intent, int page) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getIntExtra("PageIndex", 0));
    }
}
