package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Alibaba cloud push SDK's CloudPushService. The push server is not here:
 * register gives this device an id (a random UUID kept for the process) and reports success.
 */
public class CloudPushService {
    private static String deviceId = "";

    public void register(Context context, CommonCallback callback) {
        if (deviceId.equals("")) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess("success");
    }

    // 注册前为 ""
    public String getDeviceId() {
        return deviceId;
    }
}
