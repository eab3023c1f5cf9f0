/*
 * Implements the IM manager on top of the Hyphenate EMClient singleton. init configures the client
 * from ClientInfo. login stores the credentials and, on success, loads groups and conversations
 * and installs a chat-room listener. Each send builds an EMMessage, attaches any ext map as a JSON
 * attribute named "ext", and reports status through a CMMessageCallback. A successful room join
 * records curChatId, which room sends, rejoin, owner destroy and the room-destroyed event all key
 * on. When the client is not connected, joinChatRoom logs in again with the stored credentials
 * first.
 */
package com.melvera.livesdk.im;

import android.text.TextUtils;
import android.util.Log;

import com.melvera.livesdk.CMLiveManager;
import com.melvera.livesdk.LiveSDK;
import com.melvera.livesdk.bean.CMMessage;
import com.melvera.livesdk.live.CMLiveAVManager;
import com.melvera.livesdk.util.ICallback;
import com.melvera.livesdk.util.LogUtils;
import com.melvera.livesdk.util.SdkConfig;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CMLiveIMMgr extends CMLiveIMManager{

    /**
     * Reflects only this class's own view. It is set true in the login success callback and false
     * on login error or logout, and is never read back from EMClient.
     */
    private boolean isLogin = false;
    /**
     * Credentials from the last login call whose name and password were both non-empty. They are
     * kept so joinChatRoom can log in again when disconnected.
     */
    private String uname;
    private String psw;
    /**
     * Single fan-out point for incoming messages. It registers itself with the chat manager when
     * listeners are added.
     */
    private MessageListenerManager messageListenerManager = new MessageListenerManager();
    /**
     * Set only by a successful join in joinChatRoom, and null until then.
     */
    private String curChatId;
    /**
     * Only one room-event listener is held. addRoomEventListener replaces any earlier one.
     */
    private RomEventListener roomEventListener;
    /**
     * Kept so addChatRoomListener can unregister the previous instance before registering a new
     * one.
     */
    private EMChatRoomChangeListener chatRoomChangeListener;

    @Override
    public void addMessageListener(MessageListener messageListener) {
        messageListenerManager.addMessageListener(messageListener);
    }

    @Override
    public void removeMessageListener(MessageListener messageListener) {
        messageListenerManager.removeMessageListener(messageListener);
    }

    @Override
    public void init() {

        EMOptions options = new EMOptions();// 初始化
        // With server-time sorting off, ordering follows local time. With auto login off, a
        // session starts only through login.
        options.setSortMessageByServerTime(false);
        options.setAutoLogin(false);
        // Without ClientInfo the EMClient is not initialised here, and only a warning is logged.
        if(CMLiveManager.getInstance().getClientInfo() != null){
            options.setAppKey(CMLiveManager.getInstance().getClientInfo().IMInfo.imAppkey);
            options.setIMServer(CMLiveManager.getInstance().getClientInfo().IMInfo.imChatServer);
            options.setImPort(CMLiveManager.getInstance().getClientInfo().IMInfo.imChatPort);
            options.setRestServer("https://"+CMLiveManager.getInstance().getClientInfo().IMInfo.imRestServer);
            options.setUseHttps(true);
            EMClient.getInstance().init(LiveSDK.getInstance().getContext(), options);
        }else{
            LogUtils.w("im", "im info is null");
        }

    }


    /**
     * login user
     *
     * @param name username
     * @param pwd  password
     */
    public void login(String name, String pwd, final ICallback iCallback) {

        // An empty name or password is refused, and iCallback hears it.
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)){
            // The credentials are stored before the server answers. A later re-login therefore
            // retries them even if this attempt fails.
            this.uname = name;
            this.psw = pwd;
            EMClient.getInstance().login(name, pwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtils.d("im", "im login success!");
                    // Set inside the callback, so isLogin stays false until the server confirms.
                    isLogin = true;

                    // 加载所有会话到内存
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    // Each successful login replaces the previous login's chat-room listener.
                    addChatRoomListener();

                    // iCallback is optional here, and success passes null as its payload.
                    if(iCallback != null){
                        iCallback.onSuccess(null);
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    isLogin = false;
                    LogUtils.e("im", "im login fail:" + code + message);

                    if(iCallback != null){
                        // Errors are reported under the IM module with the server's own code and
                        // text.
                        iCallback.onFail(SdkConfig.moduleIm, code, message);
                    }
                }
            });
        } else if (iCallback != null) {
            // noneCode is used because no server call was made.
            iCallback.onFail(SdkConfig.moduleIm, SdkConfig.noneCode, "im account psw is empty");
        }

    }

    /**
     * Re-login with the stored credentials. Before any login both are null, so this fails.
     */
    private void login(ICallback iCallback) {
        login(uname, psw, iCallback);
    }

    /**
     * logout
     *
     */
    public void logout() {
        // The flag is cleared before the client call, so isLogin reads false even while logout
        // runs.
        isLogin = false;
        EMClient.getInstance().logout(true);
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void sendChatMsg(String content, Map<String, Object> extMap, String to, CMMessageCallback callback) {
        // Builds a text message with the default chat type, addressed to the user in `to`.
        EMMessage message = EMMessage.createTxtSendMessage(content, to);
        // A null or empty map adds no attribute, so receivers find no "ext" entry.
        if (extMap != null  && !extMap.isEmpty()) {
            // The whole map is serialised as one JSONObject under the key "ext". On receipt it
            // arrives as that entry of the message's attribute map.
            message.setAttribute("ext", new JSONObject(extMap));
        }
        // The status callback is attached before sendMessage so the send's progress and result
        // reach the caller.
        setMessageCallBack(message, callback);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    @Override
    public void sendChatRoomMsg(String content, Map<String, Object> extMap, String to, final CMMessageCallback cmMessageCallback) {
        // Both the check and the rejoin use curChatId, not `to`. A message to some other room
        // still triggers a rejoin of curChatId first, and is sent only after that succeeds.
        if(!isJoinChatRoom()){
            reJoinChatRoom(new ICallback() {
                @Override
                public void onSuccess(Object obj) {
                    sendMsg(content, extMap, to, cmMessageCallback);
                }

                @Override
                public void onFail(String moduleName, int code, String message) {
                    // A failed rejoin reaches the caller as onError, carrying the join or login
                    // error code and text.
                    if(cmMessageCallback != null){
                        cmMessageCallback.onError(code, message);
                    }
                }
            });
        }else{
            sendMsg(content, extMap, to, cmMessageCallback);
        }
    }

    @Override
    public void sendChatRoomMsg(String content, Map<String, Object> extMap, CMMessageCallback callback) {
        // Targets the room recorded by the last successful join.
        sendChatRoomMsg(content, extMap, curChatId, callback);
    }

    /**
     * Same as sendChatMsg except for the ChatRoom chat type, which makes `to` a room id rather
     * than a user id.
     */
    private void sendMsg(String content, Map<String, Object> extMap, String to, final CMMessageCallback cmMessageCallback) {
        EMMessage message = EMMessage.createTxtSendMessage(content, to);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        if (extMap != null && !extMap.isEmpty()) {
            message.setAttribute("ext", new JSONObject(extMap));
        }

        setMessageCallBack(message, cmMessageCallback);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Adapts Hyphenate's status callback to CMMessageCallback, passing on success, error and
     * progress unchanged. With a null callback the message is still sent, but nothing is reported.
     */
    private void setMessageCallBack(EMMessage message, final CMMessageCallback cmMessageCallback) {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (cmMessageCallback != null) {
                    cmMessageCallback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (cmMessageCallback != null) {
                    cmMessageCallback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (cmMessageCallback != null) {
                    cmMessageCallback.onProgress(progress, status);
                }
            }
        });
    }

    @Override
    public void sendCMDMsg(String action, Map<String, Object> extMap, CMMessage.ChatType chatType, String to, CMMessageCallback callback) {
        // Command messages carry an action string instead of text. The recipient is set afterwards
        // because this factory takes no address.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // Only ChatRoom changes the chat type. GroupChat or Chat leaves the message with
        // Hyphenate's default type.
        if(chatType == CMMessage.ChatType.ChatRoom){
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        message.setTo(to);
        message.addBody(cmdBody);
        if (extMap != null && !extMap.isEmpty()) {
            message.setAttribute("ext", new JSONObject(extMap));
        }

        setMessageCallBack(message, callback);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    @Override
    public void joinChatRoom(final String roomId, final ICallback iCallback) {

        // There are two paths: when connected, join at once; otherwise log in again and join
        // inside the login success. iCallback is called without a null check on every path, so
        // callers must pass one.
        if(EMClient.getInstance().isConnected()){
            EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
                @Override
                public void onSuccess(EMChatRoom emChatRoom) {
                    LogUtils.i("", roomId+"im chatRoom  join success ");
                    // Both branches record the room for later sends and rejoin.
                    setCurChatId(roomId);
                    iCallback.onSuccess(null);
                }

                @Override
                public void onError(int code, String message) {
                    LogUtils.e("", roomId+"im chatRoom  join error: "+ message);
                    // On a join error curChatId keeps its previous room, so later sends and
                    // rejoins still target that room.
                    iCallback.onFail(SdkConfig.moduleIm, code, message);
                }
            });
        }else{
            // Re-login uses uname and psw. If none are stored yet, it fails at once with noneCode
            // and no server call.
            login(new ICallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The same join is repeated once login succeeds. Unlike the connected path,
                    // this one logs nothing.
                    EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
                        @Override
                        public void onSuccess(EMChatRoom emChatRoom) {
                            setCurChatId(roomId);
                            iCallback.onSuccess(null);
                        }

                        @Override
                        public void onError(int code, String message) {
                            iCallback.onFail(SdkConfig.moduleIm, code, message);
                        }
                    });
                }

                @Override
                public void onFail(String moduleName, int code, String message) {
                    // A failed re-login is logged and passed on to iCallback.
                    LogUtils.e("", moduleName+"im login error: "+ message);
                    iCallback.onFail(moduleName, code, message);
                }
            });
        }


    }

    private void setCurChatId(String roomId) {
        this.curChatId = roomId;
    }

    /**
     * Checks only local conversations: it is true when some ChatRoom conversation's id equals
     * curChatId. For example, curChatId "r1" with room conversations ["r2","r1"] gives true, and
     * no room conversations gives false.
     */
    public boolean isJoinChatRoom() {
        List<EMConversation> chatRooms = EMClient.getInstance().chatManager().getConversationsByType(
                EMConversation.EMConversationType.ChatRoom);
        if (chatRooms != null && chatRooms.size() > 0) {
            for (EMConversation chatRoom : chatRooms) {
                if(TextUtils.equals(curChatId, chatRoom.conversationId())){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Joins curChatId again through the same connect-or-login choice as joinChatRoom.
     */
    public void reJoinChatRoom(ICallback iCallback){
        joinChatRoom(curChatId, iCallback);
    }

    @Override
    public void leaveAllChatRoom() {
        // 如果是房主直接销毁房间
        if (CMLiveAVManager.getInstance().isCreate()) {
            // Only curChatId is destroyed, and any other rooms the owner is in are left alone.
            destroyChatRoom(curChatId);
        } else {
            // 如果不是房主,离开房间
            List<EMConversation> chatRooms = EMClient.getInstance().chatManager().getConversationsByType(
                    EMConversation.EMConversationType.ChatRoom);
            if (chatRooms != null && chatRooms.size() > 0) {
                for (EMConversation chatRoom : chatRooms) {
                    EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoom.conversationId());
                }
            }
        }

    }

    @Override
    public void leaveChatRoom(String chatRoomId) {
        // Leaves one room and does not change curChatId.
        EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
    }
    /**
     * destroy chatRoom
     *
     */
    private void destroyChatRoom(String chatRoomId) {

        // Fetches the room first, then destroys it by the id the server returned. The destroy call
        // reports failure by throwing, and that failure is only logged.
        EMClient.getInstance().chatroomManager().asyncFetchChatRoomFromServer(chatRoomId, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                try {
                    EMClient.getInstance().chatroomManager().destroyChatRoom(emChatRoom.getId());
                    LogUtils.i(SdkConfig.moduleIm, "chatRoom destroy success");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    LogUtils.e(SdkConfig.moduleIm, "chatRoom destroy fail :" + e.getMessage());
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e(SdkConfig.moduleIm, "chatRoom destroy fail :" + code + message);
            }
        });
    }

    /**
     * Receives roomDestroy when the server reports that the room in curChatId was destroyed.
     */
    public interface RomEventListener {
        void roomDestroy();
    }

    @Override
    public void addRoomEventListener(RomEventListener roomEventListener) {
        this.roomEventListener = roomEventListener;
    }

    /**
     * Unregisters the previous listener before registering a new one, so repeated logins do not
     * stack listeners. The room check reads curChatId when an event fires, so rooms joined after
     * login are still matched.
     */
    protected void addChatRoomListener() {
        EMClient.getInstance().chatroomManager().removeChatRoomListener(chatRoomChangeListener);
        chatRoomChangeListener = new EMChatRoomChangeListener() {
            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                // Destruction of any other room is ignored.
                if (TextUtils.equals(roomId, curChatId)) {
                    if(roomEventListener != null){
                        roomEventListener.roomDestroy();
                    }
                }
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {
                // This and the remaining events are received but not acted on.
                Log.i("","");
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {
                Log.i("","");
            }

            @Override
            public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
                Log.i("","");
            }

            @Override
            public void onMuteListAdded(String s, List<String> list, long l) {
                Log.i("","");
            }

            @Override
            public void onMuteListRemoved(String s, List<String> list) {
                Log.i("","");

            }

            @Override
            public void onAdminAdded(String s, String s1) {
                Log.i("","");
            }

            @Override
            public void onAdminRemoved(String s, String s1) {
                Log.i("","");
            }

            @Override
            public void onOwnerChanged(String s, String s1, String s2) {
                Log.i("","");
            }

            @Override
            public void onAnnouncementChanged(String s, String s1) {
                Log.i("","");
            }
        };
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);
    }

}
