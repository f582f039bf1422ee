package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the Tencent X5 browser SDK's QbSdk. There is no X5 core here: initialising reports
 * the core init finished and the view init failed (false), so the system WebView is used.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5Core);

        void onCoreInitFinished();
    }

    // 没有 X5 内核可下载
    public static void setDownloadWithoutWifi(boolean enabled) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
