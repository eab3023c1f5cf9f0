/*
 * Holds one chat message in the SDK's own form, built from a Hyphenate EMMessage. Its Parcelable
 * methods let it cross Android component boundaries. The constructor reads fields in the same
 * order that writeToParcel writes them. getChatType and getType translate Hyphenate enums into the
 * nested enums here, falling back to Chat and TXT for any value without a match.
 */
package com.melvera.livesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.chat.EMMessage;

import java.util.Map;

public class CMMessage implements Parcelable {
    public ChatType chatType;
    public Type type;
    public String conversationId;
    public String from;
    public String to;
    public String content;
    public boolean isRead;
    public String status;
    public Map<String, Object> ext;
    public String msgId;
    public long timeStamp;
    public long localTime;
    public String action;

    public CMMessage() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side alone
     * shifts every later value into the wrong field.
     */
    protected CMMessage(Parcel in) {
        action = in.readString();
        content = in.readString();
        msgId = in.readString();
        conversationId = in.readString();
        from = in.readString();
        to = in.readString();
        // isRead travels as one byte, 1 for true and 0 for false.
        isRead = in.readByte() != 0;
        status = in.readString();
        timeStamp = in.readLong();
        localTime = in.readLong();
    }

    /**
     * Only the ten fields written here cross the parcel. chatType, type and ext are not written,
     * so a copy rebuilt through CREATOR has them null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(content);
        dest.writeString(msgId);
        dest.writeString(conversationId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(status);
        dest.writeLong(timeStamp);
        dest.writeLong(localTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this factory to rebuild instances and arrays from a parcel.
     */
    public static final Creator<CMMessage> CREATOR = new Creator<CMMessage>() {
        @Override
        public CMMessage createFromParcel(Parcel in) {
            return new CMMessage(in);
        }

        @Override
        public CMMessage[] newArray(int size) {
            return new CMMessage[size];
        }
    };

    /**
     * Maps by matching name, so EMMessage.ChatType.GroupChat gives ChatType.GroupChat. Any value
     * not listed gives Chat. It reads only its argument, never this object's fields.
     */
    public ChatType getChatType(EMMessage.ChatType chatType) {
        switch (chatType) {
            case Chat:
                return ChatType.Chat;
            case GroupChat:
                return ChatType.GroupChat;
            case ChatRoom:
                return ChatType.ChatRoom;
            default:
                return ChatType.Chat;
        }
    }

    /**
     * Same name-for-name mapping: for example, EMMessage.Type.VOICE gives Type.VOICE. Any
     * Hyphenate type not listed comes back as TXT.
     */
    public Type getType(EMMessage.Type type) {
        switch (type) {
            case TXT:
                return Type.TXT;
            case IMAGE:
                return Type.IMAGE;
            case VIDEO:
                return Type.VIDEO;
            case LOCATION:
                return Type.LOCATION;
            case VOICE:
                return Type.VOICE;
            case FILE:
                return Type.FILE;
            case CMD:
                return Type.CMD;
            default:
                return Type.TXT;
        }
    }


    public enum ChatType{
        Chat,
        GroupChat,
        ChatRoom
    }

    public enum Direct {
        SEND,
        RECEIVE
    }

    public enum Status {
        SUCCESS,
        FAIL,
        INPROGRESS,
        CREATE
    }

    public enum Type {
        TXT, // message of plain text
        IMAGE, // message of image
        VIDEO, // message of video
        LOCATION, // message of location
        VOICE, // message of voice
        FILE, //message of file
        CMD  //message of cmd
    }

}
