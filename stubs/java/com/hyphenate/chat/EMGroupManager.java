/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): groups. This SDK uses none, so there
 * are none to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
