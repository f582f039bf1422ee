package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Stand-in for the Alibaba cloud push SDK's PushServiceFactory: one CloudPushService per process.
 */
public class PushServiceFactory {
    private static final CloudPushService cloudPushService = new CloudPushService();

    // 没有推送服务器可连接，无需初始化
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return cloudPushService;
    }
}
