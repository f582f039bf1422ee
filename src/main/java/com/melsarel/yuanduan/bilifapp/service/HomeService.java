/*
 * Requests the home-screen data by posting a form to Config.URL_HEAD + Config.URL_GetIndexData
 * through OkHttpUtils.post. The token is sent as given and the user id is passed through
 * RSAUtils.encryptWithRSA; the reply reaches resultCallback on the main thread.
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
 * 主界面接口
 */

public class HomeService {

    public void getIndexData(Context context,
                             String token,
                             int userId,
                             OkHttpUtils.ResultCallback resultCallback
                             ) {
        // When offline the method returns without sending anything, so resultCallback is not
        // called at all.
        if (new NetworkUtils().isNetworkConnected(context)) {
            List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
            params.add(new OkHttpUtils.Param("Token" , token));
            params.add(new OkHttpUtils.Param("UserID" , RSAUtils.encryptWithRSA(userId + "")));


            OkHttpUtils.post(context,
                    Config.URL_HEAD + Config.URL_GetIndexData,
                    resultCallback,
                    params);
        }
    }

}
