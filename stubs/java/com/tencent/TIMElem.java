/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent), which can't be had here: a message element.
 */
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
