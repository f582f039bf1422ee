/*
 * Overrides only closing: once the window finishes, the default transition is replaced by the
 * activity_close exit animation, with no enter animation.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import com.melsarel.yuanduan.bilifapp.R;

/**
 * 模态网页窗口：与PushViewActivity相同的页面和接口，关闭时向下滑出
 */
public class PushModalActivity extends PushViewActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }
}
