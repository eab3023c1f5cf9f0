/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent), which can't be had here: group system notice types.
 */
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
