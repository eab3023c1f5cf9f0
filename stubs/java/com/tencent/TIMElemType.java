/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent), which can't be had here: element types.
 */
package com.tencent;

public enum TIMElemType {
    GroupSystem
}
