/*
 * Receives notifications delivered through the vendor auxiliary push channels. The push library's
 * popup base class calls onSysNoticeOpened when such a notice is opened. The title, content and
 * extras are ignored: MainActivity starts, then this popup finishes.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.melsarel.yuanduan.bilifapp.R;

import java.util.Map;

/**
 * 通过弹窗，接收第三方推送（小米/华为/oppo）
 */
public class ThirdPushPopupActivity extends AndroidPopupActivity {
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_push_popup);
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extras) {
        // 打开通知后进入主界面
        startActivity(new Intent(this,MainActivity.class));
        // Finishing keeps the popup off the back stack above MainActivity.
        this.finish();
    }



}
