package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for the Alibaba cloud push SDK's MiPushRegister (vendor channel): there is no vendor
 * push service here, so it registers nothing.
 */
public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
