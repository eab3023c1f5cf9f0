/*
 * Declares the room-server calls made when a room is created, joined or left, each keyed by the
 * room id as a string.
 */
package com.melvera.livesdk.model;

import com.melvera.livesdk.bean.RoomParams;
import com.melvera.livesdk.util.ICallback;

public interface RoomService {
    void noticeRoomCreated(String roomId, ICallback<RoomParams> callback);
    void fetchRoomParams(String roomId, ICallback<RoomParams> callback);

    void leaveRoom(String roomId, ICallback callback);
}
