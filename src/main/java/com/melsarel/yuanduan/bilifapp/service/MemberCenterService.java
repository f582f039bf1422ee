/*
 * Fetches the member centre's stored user data with the same two-field form as the home and mall
 * requests: Token in clear and UserID encrypted, posted to Config.URL_HEAD +
 * Config.URL_GetUserStoredData.
 */
package com.melsarel.yuanduan.bilifapp.service;

import android.content.Context;

import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.utils.NetworkUtils;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心界面接口
 */

public class MemberCenterService {

    public void getUserStoredData(Context context,
                                  String token,
                                  int userId,
                                  OkHttpUtils.ResultCallback resultCallback) {
        // Without a network connection no request is made and resultCallback stays uncalled, so a
        // caller waiting on it gets no reply.
        if (new NetworkUtils().isNetworkConnected(context)) {
            List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
            params.add(new OkHttpUtils.Param("Token" , token));
            params.add(new OkHttpUtils.Param("UserID" , RSAUtils.encryptWithRSA(userId + "")));


            OkHttpUtils.post(context,
                    Config.URL_HEAD + Config.URL_GetUserStoredData,
                    resultCallback,
                    params);
        }
    }
}
