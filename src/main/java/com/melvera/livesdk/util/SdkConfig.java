/*
 * Public static, non-final settings: module names, numeric codes, a server base URL and endpoint
 * paths, all of which any code can reassign at runtime.
 */
package com.melvera.livesdk.util;

public class SdkConfig {

    public static String moduleIm = "Module_IM";
    public static String moduleLive = "Module_LIVE";
    public static String moduleSdk = "Module_SDK";

    public static int errorCode101 = 101;
    public static int errorCode102 = 102;
    public static int noneCode = -1;
    public static int serverCode2001 = 2001;

    /**
     * The base has no trailing slash and each path begins with one, so joining them gives a single
     * separator.
     */
    public static String serverBaseUrl = "http://192.168.20.143:25122";
    public static String authorizePath = "/ngvc/front/app/oauth/authrize";
    public static String exitPath="/ngvc/front/app/oauth/exit";
    public static String joinLiveVideoPath="/ngvc/front/app/liveVideo/joinLiveVideo";
    public static String addLiveVideoPath="/ngvc/front/app/liveVideo/addLiveVideo";
    public static String exitLiveVideoPath="/ngvc/front/app/liveVideo/exitLiveVideo";
}
