/*
 * Serializable pair of a chat room id and a share URL.
 */
package com.melvera.livesdk.bean;

import java.io.Serializable;

public class RoomParams implements Serializable {

    public String chatId;
    public String shareUrl;
}
