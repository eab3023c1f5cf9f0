/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent), which can't be had here: the IM manager's crash report and log settings, kept as given.
 */
package com.tencent;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private boolean crashReport = true;
    private boolean logPrintEnable = true;
    private TIMLogListener logListener;

    public static TIMManager getInstance() {
        return instance;
    }

    public void disableCrashReport() {
        crashReport = false;
    }

    public void setLogPrintEnable(boolean logPrintEnable) {
        this.logPrintEnable = logPrintEnable;
    }

    public void setLogListener(TIMLogListener logListener) {
        this.logListener = logListener;
    }
}
