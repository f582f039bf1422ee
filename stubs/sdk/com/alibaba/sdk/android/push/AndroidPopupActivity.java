package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alibaba cloud push SDK's AndroidPopupActivity, the Activity a vendor notice opens.
 * Once started, it calls onSysNoticeOpened once with the notice taken from its starting intent:
 * extra "title" is the title, extra "content" the content, and every other extra (as a string)
 * goes into the extras map.
 */
public abstract class AndroidPopupActivity extends Activity {
    private boolean noticeOpened = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (noticeOpened) {
            return;
        }
        noticeOpened = true;
        Bundle bundle = getIntent().getExtras();
        String title = null;
        String content = null;
        Map<String, String> extras = new HashMap<String, String>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                String value = String.valueOf(bundle.get(key));
                if (key.equals("title")) {
                    title = value;
                } else if (key.equals("content")) {
                    content = value;
                } else {
                    extras.put(key, value);
                }
            }
        }
        onSysNoticeOpened(title, content, extras);
    }

    protected abstract void onSysNoticeOpened(String title, String content, Map<String, String> extras);
}
