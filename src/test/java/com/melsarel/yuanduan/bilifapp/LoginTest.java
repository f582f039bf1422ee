/*
 * Opens LoginActivity with a FromWhere extra and checks code sending, field validation and where a
 * login leads, with toasts read through ShadowToast and codes through AppTest's server. A
 * successful login must fill Config.userID and Config.token and store them under "UseID" and
 * "Token" in the "melsarel" preferences. FromWhere 1 marks a login prompt; the other tests use 5.
 */
package com.melsarel.yuanduan.bilifapp;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.activity.LoginActivity;
import com.melsarel.yuanduan.bilifapp.activity.MainActivity;
import com.melsarel.yuanduan.bilifapp.activity.WebActivity;
import com.melsarel.yuanduan.bilifapp.config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private LoginActivity open(int fromWhere) {
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("FromWhere", fromWhere)).setup().get();
    }

    @Test
    public void sendCodeCountsDownAndToastsServerMsg() {
        LoginActivity login = open(5);
        TextView send = login.findViewById(R.id.tv_send_code);
        send.performClick();
        // An empty phone is rejected locally: a toast is shown, and the server records no code for
        // the number.
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("13900000000"));

        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000000");
        send.performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Both 60 and 59 are accepted, because the countdown may already have ticked once by the
        // time the toast is seen.
        assertTrue(send.getText().toString().matches("(60|59)秒后可重新发送"));
        assertFalse(send.isClickable());
        // The server must have recorded a code for the number once it is sent.
        assertNotEquals(null, server.lastCode("13900000000"));
    }

    @Test
    public void logInSavesSessionAndOpensMain() {
        LoginActivity login = logIn("13900000000", 5);
        assertNotEquals(0, Config.userID);
        // The preference key is spelled "UseID", and both values must match what Config holds.
        assertEquals(Config.userID, login.getSharedPreferences("melsarel", 0).getInt("UseID", 0));
        assertEquals(Config.token, login.getSharedPreferences("melsarel", 0).getString("Token", ""));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndWrongCodeAreToasted() {
        LoginActivity login = open(5);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_verification_code)).setText("000000");
        // "000000" is answered by the server as a wrong code, so the activity stays open and
        // Config.userID stays 0.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(0, Config.userID);
    }

    /** From a login prompt (FromWhere 1) the main screen opens only for EventType 1. */
    @Test
    public void fromLoginPromptMainOpensOnlyForEventTypeOne() {
        // The default user's EventType does not open the main screen from a prompt, so no intent
        // starts; after EventType is set to 1, the next login does.
        assertNull(nextStarted(logIn("13900000000", 1)));
        server.catalogue().getAsJsonObject("DefaultUser").addProperty("EventType", 1);
        LoginActivity login = logIn("13900000009", 1);
        assertEquals(1, Config.eventType);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void cancelClosesAndAgreementOpensPage24() {
        LoginActivity login = open(1);
        login.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = nextStarted(login);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(24, agreement.getIntExtra("PageIndex", 0));
        // Cancel finishes the activity and passes the close animation as the exit transition.
        login.findViewById(R.id.tv_cancle).performClick();
        assertTrue(login.isFinishing());
        assertEquals(R.anim.activity_close, shadowOf(login).getPendingTransitionExitAnimationResourceId());
    }
}
