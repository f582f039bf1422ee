/*
 * Puts page index 17 into the launching intent before the parent's onCreate runs, overriding any
 * PageIndex the caller set.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.os.Bundle;

/**
 * 视频页面：WebActivity的第17页（视频支付）
 */
public class WatchVideoActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("PageIndex", 17);
        super.onCreate(savedInstanceState);
    }
}
