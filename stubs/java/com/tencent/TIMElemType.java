/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent), which can't be had here: element types (a text element is what a chat message carries).
 */
package com.tencent;

public enum TIMElemType {
    Text,
    GroupSystem
}
