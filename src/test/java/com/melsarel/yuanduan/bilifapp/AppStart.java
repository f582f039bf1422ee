/*
 * Runs the app's start-up end to end under Robolectric with native graphics. A VendorServer is
 * started, the app's server address and RSA key are pointed at it, and LaunchActivity is launched
 * with the launcher intent. The test then steps the main looper until the splash starts its next
 * screen and builds that screen from the recorded intent. Finally it renders the screen's window
 * into a bitmap and writes it as a PNG named after the screen.
 */
package com.melsarel.yuanduan.bilifapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.melsarel.yuanduan.bilifapp.activity.LaunchActivity;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.VendorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app's start: Robolectric has created MyApplication; this starts the
 * stand-in server, points the app at it, launches LaunchActivity as the launcher would, lets the
 * splash run out, then prints and saves (target/start/*.png) the screen it led to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        VendorServer server = VendorServer.start();
        Config.URL_HEAD = server.baseUrl();
        RSAUtils.loadPublicKey(server.publicKey());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Intent next = null;
        // Each round sleeps 50 ms of real time for the server's answers and advances the looper
        // clock by 100 ms, for at most 300 rounds: about 15 s real time and 30 s simulated.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // If no screen was started, next is still null and this line throws a
        // NullPointerException.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Robolectric records a started activity without creating it, so the screen is built here
        // from the captured intent.
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("The splash led to " + screen.getSimpleName());

        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/" + screen.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        server.stop();
    }
}
