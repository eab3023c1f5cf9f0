/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent), which can't be had here: hears the SDK's log lines.
 */
package com.tencent;

public interface TIMLogListener {
    void log(int level, String tag, String msg);
}
