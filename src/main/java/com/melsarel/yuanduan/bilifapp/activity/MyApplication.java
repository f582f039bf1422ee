/*
 * Prepares process-wide services once, before any activity runs. onCreate loads the RSA public key
 * from Config into RSAUtils, opens the "melsarel" preferences, starts X5 web-core setup, then
 * creates the notification channel and registers the device with the cloud push service and the
 * vendor auxiliary channels, in that order. Both the X5 and push callbacks only log their outcome,
 * so nothing here waits for initialization or registration to finish.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;
import com.tencent.smtt.sdk.QbSdk;

public class MyApplication extends Application {

    /**
     * Shared tag for every push-registration log line below.
     */
    private static final String TAG = "阿里推送Init";
    //小米开发者后台创建的应用信息应用信息中的AppID和AppKey
    private static final String XMAPPID = "YOUR_XIAOMI_APP_ID";
    private static final String XMAPPKEY = "YOUR_XIAOMI_APP_KEY";

    //oppo开发者后台创建应用生成的AppKey和AppSecret
    private static final String OPPOAPPkEY = "YOUR_OPPO_APP_KEY";
    private static final String OPPOSECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * Opened under the same name "melsarel" that PushViewActivity uses, so both read and write the
     * same stored Token and UseID values.
     */
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        //加载RSA公钥加密
        RSAUtils.loadPublicKey(Config.RSA_PUBLIC);
        preferences=this.getSharedPreferences("melsarel",MODE_PRIVATE);
        // X5 setup starts before push registration; neither step blocks, because each reports back
        // through its own callback.
        initX5();
        initCloudChannel(this);
    }

    /**
     * 初始化X5内核
     */
    private void initX5() {

        // Lets the X5 core be downloaded over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {     //x5內核初始化完成的回调为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.e("MyApplication", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // Runs asynchronously and reports through cb; until it finishes, web views may still use
        // the system core.
        QbSdk.initX5Environment(getApplicationContext(),cb);
    }

    /**
     * 初始化云推送通道
     * @param applicationContext
     */
    private void initCloudChannel(Context applicationContext) {
        // 创建notification channel
        createNotificationChannel();
        // Must run before getCloudPushService and register, which rely on the initialized factory.
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration outcome arrives later on the callback; a failure is only logged, and the
        // app keeps running without push.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "init cloudchannel success:"+"  " + response);
                // The device ID is read here, after a successful registration.
                Log.e(TAG, "init cloudchannel success:"+"  " + pushService.getDeviceId());
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        // The vendor auxiliary channels are registered after the main push registration, using the
        // credentials declared above.
        MiPushRegister.register(applicationContext, XMAPPID, XMAPPKEY); // 初始化小米辅助推送
        OppoRegister.register(applicationContext, OPPOAPPkEY, OPPOSECRET); // 初始化OPPO辅助推送
        HuaWeiRegister.register(applicationContext); // 接入华为辅助推送
    }


    /**
     * 创建通知通道
     */
    private void createNotificationChannel() {
        // Notification channels exist only from API 26; on older devices no channel is created and
        // notifications use default settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "1";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "notification channel";
            // 用户可以看到的通知渠道的描述
            String description = "notification description";
            // High importance allows notifications on this channel to make sound and appear as
            // heads-up banners.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // Durations in milliseconds that alternate between off and on, starting with off: wait
            // 100, vibrate 200, pause 300, vibrate 400, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an existing id ("1") on every launch does not duplicate it.
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}
