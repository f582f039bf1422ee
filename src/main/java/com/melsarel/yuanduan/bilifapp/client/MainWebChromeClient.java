package com.melsarel.yuanduan.bilifapp.client;

import android.webkit.WebChromeClient;

/**
 * 网页窗口的WebChromeClient
 */
public class MainWebChromeClient extends WebChromeClient {
}
