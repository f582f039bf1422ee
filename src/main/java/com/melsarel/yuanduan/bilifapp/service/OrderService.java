/*
 * Sends the two order calls, paying an order and checking one, as form posts through
 * OkHttpUtils.post. Both put Token first in clear and pass every other field through
 * RSAUtils.encryptWithRSA, so amounts, flags and ids all travel as encrypted strings built from
 * whatever text the caller passes. Each call is skipped entirely when NetworkUtils reports no
 * connection; otherwise the result reaches resultCallback on the main thread.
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
 * 订单界面接口
 */

public class OrderService {

    /**
     * Posts nine fields in this order: Token, A1OrderID, Balance, UserID, isWeChat, isGS,
     * UserToken, MoneyData, Amount. The flags isWeChat and isGS are Strings, so their text form is
     * what gets encrypted.
     */
    public void payOrder(Context context,
                         String token,
                         String A1OrderID,
                         String Balance,
                         String UserID,
                         String isWeChat,
                         String isGS,
                         String UserToken,
                         String MoneyData,
                         String Amount,
                         OkHttpUtils.ResultCallback resultCallback
    ) {
        if (new NetworkUtils().isNetworkConnected(context)) {
            List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
            params.add(new OkHttpUtils.Param("Token" , token));
            params.add(new OkHttpUtils.Param("A1OrderID" , RSAUtils.encryptWithRSA(A1OrderID)));
            params.add(new OkHttpUtils.Param("Balance" , RSAUtils.encryptWithRSA(Balance)));
            params.add(new OkHttpUtils.Param("UserID" ,  RSAUtils.encryptWithRSA(UserID)));
            params.add(new OkHttpUtils.Param("isWeChat" , RSAUtils.encryptWithRSA(isWeChat)));
            params.add(new OkHttpUtils.Param("isGS" , RSAUtils.encryptWithRSA(isGS)));
            params.add(new OkHttpUtils.Param("UserToken" , RSAUtils.encryptWithRSA(UserToken)));
            params.add(new OkHttpUtils.Param("MoneyData" , RSAUtils.encryptWithRSA(MoneyData)));
            params.add(new OkHttpUtils.Param("Amount" , RSAUtils.encryptWithRSA(Amount)));

            OkHttpUtils.post(context,
                    Config.URL_HEAD + Config.URL_PayOrder,
                    resultCallback,
                    params);
        }
    }
    
    /**
     * Queries one order with only Token, A1OrderID and UserID. It uses the same field names as
     * payOrder, so the same strings identify the order in both calls.
     */
    public void checkMyOrder(Context context,
                         String token,
                         String A1OrderID,
                         String UserID,
                         OkHttpUtils.ResultCallback resultCallback
    ) {
        if (new NetworkUtils().isNetworkConnected(context)) {
            List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
            params.add(new OkHttpUtils.Param("Token" , token));
            params.add(new OkHttpUtils.Param("A1OrderID" , RSAUtils.encryptWithRSA(A1OrderID)));
            params.add(new OkHttpUtils.Param("UserID" ,  RSAUtils.encryptWithRSA(UserID)));

            OkHttpUtils.post(context,
                    Config.URL_HEAD + Config.URL_checkMyOrder,
                    resultCallback,
                    params);
        }
    }
}
