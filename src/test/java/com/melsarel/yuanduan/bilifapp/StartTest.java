/*
 * Tests the app's start-up: the notification channel and push registration made at launch, and the
 * splash screen's countdown. The countdown either waits StartTime seconds from the server, or 10
 * seconds when the request fails or there is no network, and then opens login. When a user id is
 * saved, skip opens MainActivity at once. Time is advanced by idling Robolectric's main looper, so
 * nothing waits in real time.
 */
package com.melsarel.yuanduan.bilifapp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melsarel.yuanduan.bilifapp.activity.LaunchActivity;
import com.melsarel.yuanduan.bilifapp.activity.LoginActivity;
import com.melsarel.yuanduan.bilifapp.activity.MainActivity;
import com.melsarel.yuanduan.bilifapp.config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void appStartMakesChannelAndRegistersPush() {
        Context app = RuntimeEnvironment.getApplication();
        // Channel "1" must already exist after the application starts, before any screen is built.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("1"));
        // A non-empty device id shows that push registration ran at start-up.
        assertFalse(PushServiceFactory.getCloudPushService().getDeviceId().isEmpty());
    }

    /** The server's StartTime (3 s) sets the countdown and the jump to login for a user with none saved. */
    @Test
    public void splashWaitsStartTimeThenOpensLogin() {
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.tv_skip);
        // The label reaching 2s means the server's StartTime has replaced the default countdown.
        waitFor(() -> "跳过2s".equals(skip.getText().toString()));
        assertSplashLeadsToLoginAfter(splash, 3);
    }

    @Test
    public void splashFallsBackToTenSecondsWhenServerFailsOrOffline() {
        // An unreachable address makes the StartTime request fail.
        Config.URL_HEAD = "https://127.0.0.1:1";
        LaunchActivity failed = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView skip = failed.findViewById(R.id.tv_skip);
        waitFor(() -> "跳过10s".equals(skip.getText().toString()));
        assertSplashLeadsToLoginAfter(failed, 10);

        // With no active network, the default countdown is set before setup returns, so no wait is
        // needed.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LaunchActivity offline = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("跳过10s", ((TextView) offline.findViewById(R.id.tv_skip)).getText().toString());
        assertSplashLeadsToLoginAfter(offline, 10);
    }

    @Test
    public void skipOpensMainAtOnceForSavedUser() {
        // A saved UseID makes the launch count as coming from a returning user.
        RuntimeEnvironment.getApplication().getSharedPreferences("melsarel", 0).edit().putInt("UseID", 1001).commit();
        LaunchActivity splash;
        // The stand-in answers under its own lock: holding it keeps the launch answer back until after the skip.
        synchronized (server) {
            splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            splash.findViewById(R.id.tv_skip).performClick();
        }
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
        // Any delayed launch answer and the countdown timer both get to run before checking that
        // they start nothing.
        settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull("the launch answer after skip opens nothing more", nextStarted(splash));
    }

    /**
     * Idles to 100 ms short of the deadline and expects no new screen, then idles the last 100 ms
     * and expects login. For example, 3 seconds gives 2900 ms and then 100 ms. FromWhere 5 marks a
     * login opened from the splash.
     */
    private static void assertSplashLeadsToLoginAfter(LaunchActivity splash, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 100));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("FromWhere", 0));
    }
}
