/*
 * Wraps the login flow's three server calls: sending an SMS code, logging in with that code, and
 * logging out. Each method first checks connectivity, then builds a form whose every value goes
 * through RSAUtils.encryptWithRSA and posts it with OkHttpUtils.post to its own Config URL.
 * Replies arrive on the main thread through the given callback. When offline nothing is sent and
 * the callback is never invoked.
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
 * 登录、验证码接口
 */

public class LoginService {
    public void sendSMS(Context context,
                        String phoneNum,
                        String deviceToken,
                        OkHttpUtils.ResultCallback resultCallback) {
        if (new NetworkUtils().isNetworkConnected(context)) {

            List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
            //第一个参数：手机号
            //第二个参数：设备类型，2是android
            //第三个参数：设备token
            params.add(new OkHttpUtils.Param("Phone" , RSAUtils.encryptWithRSA(phoneNum)));
            params.add(new OkHttpUtils.Param("DeviceType" , RSAUtils.encryptWithRSA("2")));
            params.add(new OkHttpUtils.Param("DeviceToken" , RSAUtils.encryptWithRSA(deviceToken)));

            OkHttpUtils.post(context,
                    Config.URL_HEAD + Config.URL_SendSMS,
                    resultCallback,
                    params);
        }
    }

    /**
     * Sends five encrypted form fields in a fixed order: the phone number, the SMS code obtained
     * through sendSMS, device type "2", the device token and the coordinates. The coordinates are
     * encrypted as whatever string the caller supplies.
     */
    public void roleLogin(Context context,
                          String phoneNum,
                          String verificationCode,
                          String deviceToken,
                          String coordinates,
                          OkHttpUtils.ResultCallback resultCallback) {
        if (new NetworkUtils().isNetworkConnected(context)) {
            List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
            params.add(new OkHttpUtils.Param("Phone" , RSAUtils.encryptWithRSA(phoneNum)));
            params.add(new OkHttpUtils.Param("VerificationCode" , RSAUtils.encryptWithRSA(verificationCode)));
            params.add(new OkHttpUtils.Param("DeviceType" , RSAUtils.encryptWithRSA("2")));
            params.add(new OkHttpUtils.Param("DeviceToken" , RSAUtils.encryptWithRSA(deviceToken)));
            params.add(new OkHttpUtils.Param("Coordinates" , RSAUtils.encryptWithRSA(coordinates)));

            OkHttpUtils.post(context,
                    Config.URL_HEAD + Config.URL_RoleLogin,
                    resultCallback,
                    params);
        }
    }

    /**
     * Logs out by posting only the encrypted user id. Unlike the home, mall and member requests,
     * the id arrives here as a String, so callers convert it before the call.
     */
    public void quitLogin(Context context,
                          String userId,
                          OkHttpUtils.ResultCallback resultCallback) {
        if (new NetworkUtils().isNetworkConnected(context)) {
            List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
            params.add(new OkHttpUtils.Param("UserID" , RSAUtils.encryptWithRSA(userId)));

            OkHttpUtils.post(context,
                    Config.URL_HEAD + Config.URL_QuitLogin,
                    resultCallback,
                    params);
        }
    }
}
