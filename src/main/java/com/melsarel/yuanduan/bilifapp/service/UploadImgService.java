/*
 * Uploads a profile image. When online, it hands the file path, a clear Token and an encrypted
 * UserID to OkHttpUtils.getPic, which sends them as one multipart POST to Config.URL_HEAD +
 * Config.URL_EdiUserPhoto.
 */
package com.melsarel.yuanduan.bilifapp.service;

import android.content.Context;

import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.utils.AlertDialogUtils;
import com.melsarel.yuanduan.bilifapp.utils.NetworkUtils;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传头像界面接口
 */

public class UploadImgService {

/*--------------------------------上传图片------------------------------*/

    public void uploadImg(Context context,
                          String token,
                          String UserID,
                          String filePath,
                          OkHttpUtils.ResultCallback resultCallback
    ) {
        if (new NetworkUtils().isNetworkConnected(context)) {
            List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
            // Token 和 用户ID
            params.add(new OkHttpUtils.Param("Token" , token));
            params.add(new OkHttpUtils.Param("UserID" ,  RSAUtils.encryptWithRSA(UserID)));


            // getPic places the file in a part named "File", ahead of the Token and UserID text
            // parts.
            OkHttpUtils.getPic(context,
                    Config.URL_HEAD + Config.URL_EdiUserPhoto,
                    filePath,
                    params,
                    resultCallback);
        } else {
            // Unlike the other services, being offline here is reported to the user with a dialog
            // instead of silently skipping the call; resultCallback is still not invoked.
            new AlertDialogUtils().alertMsg(context,
                    "HIS系统提示",
                    "网络已断开，请重新连接");
        }
    }

}
