/*
 * Sets the status bar colour on Android 5.0 and later, and reads this app's own version code and
 * version name from the package manager.
 */
package com.melsarel.yuanduan.bilifapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/**
 * 状态栏与版本信息
 */
public class Utils {

    /**
     * 设置状态栏颜色
     * @param colorResId 颜色资源ID
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        // Older versions have no status bar colour API, so the call does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The colour shows only when the window draws the system bar backgrounds itself.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }

    /**
     * 当前应用的versionCode
     */
    public static int getPackageCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 当前应用的versionName
     */
    public static String getPackageName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up the running app's own package name; a NameNotFoundException is rethrown
            // unchecked, so callers need no try block.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
