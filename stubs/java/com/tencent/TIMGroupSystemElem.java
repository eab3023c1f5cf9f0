/*
 * Stand-in for the Tencent iLive AV SDK (com.tencent), which can't be had here: a group system notice, such as a deleted group.
 */
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {

    private final String groupId;
    private final TIMGroupSystemElemType subtype;

    public TIMGroupSystemElem(String groupId, TIMGroupSystemElemType subtype) {
        this.groupId = groupId;
        this.subtype = subtype;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }

    public String getGroupId() {
        return groupId;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }
}
