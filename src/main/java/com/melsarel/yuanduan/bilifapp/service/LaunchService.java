/*
 * Fetches the launch picture data with a plain GET to Config.URL_HEAD +
 * Config.URL_GetStartIndexDate; no connectivity check runs first, so network errors arrive through
 * resultCallback.onFailure.
 */
package com.melsarel.yuanduan.bilifapp.service;

import android.content.Context;

import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;

/**
 * 程序启动接口
 */

public class LaunchService {

    public void getLaunchPic(Context context, final OkHttpUtils.ResultCallback resultCallback) {

        OkHttpUtils.get(context,
                Config.URL_HEAD + Config.URL_GetStartIndexDate,
                resultCallback);
    }
}
