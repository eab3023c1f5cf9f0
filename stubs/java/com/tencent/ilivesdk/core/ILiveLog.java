/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent.ilivesdk.core), which can't be had here: the SDK's log level, kept as given.
 */
package com.tencent.ilivesdk.core;

public class ILiveLog {

    public enum TILVBLogLevel {
        ERROR
    }

    private static TILVBLogLevel level;

    public static void setLogLevel(TILVBLogLevel logLevel) {
        level = logLevel;
    }
}
