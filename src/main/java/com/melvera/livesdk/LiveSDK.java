/*
 * Holds the SDK's process-wide settings: the app id, the test/production flag and the Context that
 * later network and storage calls read. initSDK stores the Context and app id and starts
 * SdkBootstrap; until it runs, the app id stays 0 and the context is null.
 */
package com.melvera.livesdk;

import android.content.Context;

import com.melvera.livesdk.util.SdkBootstrap;

/**
 * LiveSDK外界入口，首先调用initSDK()方法
 */
public class LiveSDK {

    private int mAppId = 0; // sdk id
    private boolean isTest = true; // Sdk模式选择，测试或正式
    private Context context;

    private LiveSDK() {
    }

    public static LiveSDK getInstance() {
        return InstanceHolder.instance;
    }

    public void initSDK(Context context, int mAppId) {
        this.context = context;
        this.mAppId = mAppId;
        SdkBootstrap.init(context);
    }

    public void setDebug(boolean test){
        this.isTest = test;
    }

    public int getAppId() {
        return mAppId;
    }

    public boolean isTest() {return isTest;}

    public Context getContext() {
        return context;
    }

    private static class InstanceHolder {
        private static LiveSDK instance = new LiveSDK();
    }
}
