package com.melvera.livesdk.util;

import android.content.Context;

/**
 * SDK启动：开启日志文件。LogUtils hands every line it prints to record.
 */
public class SdkBootstrap {

    /**
     * Lines are written to the log file only after init has run.
     */
    private static boolean started = false;

    public static void init(Context context) {
        // Drops log files older than the save period before the first line is written.
        LogUtils.getInstance().initLog();
        started = true;
    }

    public static void record(String msg, Exception e) {
        if (!started) return;
        LogUtils.writeLog(LogUtils.customTagPrefix, e == null ? msg : msg + "\r\n" + LogUtils.translationException(e));
    }
}
