/*
 * Static helpers that read device state through a Context: network connectivity from
 * ConnectivityManager, and the app's package name.
 */
package com.melvera.livesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用与设备信息
 */
public class AppUtils {

    /**
     * True only while the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false rather than throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 应用包名
     */
    public static String getPacName(Context context) {
        return context.getPackageName();
    }
}
