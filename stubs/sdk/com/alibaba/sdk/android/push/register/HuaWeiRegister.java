package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for the Alibaba cloud push SDK's HuaWeiRegister (vendor channel): there is no vendor
 * push service here, so it registers nothing.
 */
public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
