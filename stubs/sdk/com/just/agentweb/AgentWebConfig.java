package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the AgentWeb SDK's AgentWebConfig: clearDiskCache clears the WebView disk cache
 * (the cache is shared by the app's WebViews, so a throwaway WebView clears it).
 */
public class AgentWebConfig {

    public static void clearDiskCache(Context context) {
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }
}
