package com.melsarel.yuanduan.bilifapp;

import android.content.Intent;

import com.melsarel.yuanduan.bilifapp.activity.LoginActivity;
import com.melsarel.yuanduan.bilifapp.activity.MainActivity;
import com.melsarel.yuanduan.bilifapp.config.Config;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class LoginTest extends AppTest {

    @Test
    public void logInSavesSessionAndOpensMain() {
        LoginActivity login = logIn("13900000000", 5);
        assertNotEquals(0, Config.userID);
        assertEquals(Config.userID, login.getSharedPreferences("melsarel", 0).getInt("UseID", 0));
        assertEquals(Config.token, login.getSharedPreferences("melsarel", 0).getString("Token", ""));
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
