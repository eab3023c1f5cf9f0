/*
 * Robolectric tests of the IM side through the CMLiveIMMgr singleton: chat, command and chat-room
 * messages, joining and leaving chat rooms, and logging in again. setUp starts the SDK, logs the
 * host in and registers the Inbox listener, and tearDown removes it before leaveAll. Messages sent
 * to the host's own id come back to the Inbox, which is how the tests check delivery.
 */
package com.melvera.livesdk;

import static com.melvera.livesdk.LiveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvera.livesdk.bean.CMMessage;
import com.melvera.livesdk.im.CMLiveIMManager;
import com.melvera.livesdk.im.CMLiveIMMgr;
import com.melvera.livesdk.im.CMMessageCallback;
import com.melvera.livesdk.im.MessageListener;
import com.melvera.livesdk.live.CMLiveAVManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM messages, listeners and chat rooms through CMLiveIMManager.
 */
@RunWith(RobolectricTestRunner.class)
public class CMLiveIMManagerTest {

    /**
     * The interface singleton is cast to CMLiveIMMgr to reach members such as isJoinChatRoom.
     */
    private final CMLiveIMMgr im = (CMLiveIMMgr) CMLiveIMManager.getInstance();
    private final Inbox inbox = new Inbox();

    @Before
    public void setUp() throws Exception {
        startSdk();
        login(HOST, HOST_PASSWORD);
        im.addMessageListener(inbox);
    }

    @After
    public void tearDown() throws Exception {
        im.removeMessageListener(inbox);
        leaveAll();
    }

    @Test
    public void textMessageToOwnUserReachesListenersUntilRemoved() throws Exception {
        Sent sent = new Sent();
        // The ext map comes back under the message's "ext" key as a JSONObject, so gift=rose is
        // read as a JSON field.
        im.sendChatMsg("hello", Collections.singletonMap("gift", "rose"), HOST, sent);

        assertEquals(Collections.singletonList("onSuccess"), sent.events);
        CMMessage message = inbox.texts.get(0);
        assertEquals("hello", message.content);
        assertEquals(HOST, message.from);
        assertEquals(CMMessage.ChatType.Chat, message.chatType);
        assertEquals(CMMessage.Type.TXT, message.type);
        assertEquals("rose", ((JSONObject) message.ext.get("ext")).getString("gift"));

        // After removal the second send is not heard, and the list stays at one message.
        im.removeMessageListener(inbox);
        im.sendChatMsg("after", null, HOST, null);
        assertEquals(1, inbox.texts.size());
    }

    @Test
    public void cmdMessageArrivesAsCommand() {
        // Command messages reach only onCmdMessageReceived; the text list stays empty.
        im.sendCMDMsg("like", null, CMMessage.ChatType.Chat, HOST, null);

        assertTrue(inbox.texts.isEmpty());
        assertEquals("like", inbox.commands.get(0).action);
        assertEquals(CMMessage.Type.CMD, inbox.commands.get(0).type);
    }

    @Test
    public void roomlessChatRoomMessageGoesToTheLastRoomAndRejoinsIt() throws Exception {
        join("room-a");
        // With no room id, the message goes to the last joined room.
        im.sendChatRoomMsg("first", null, null);
        im.leaveChatRoom("room-a");
        assertFalse(im.isJoinChatRoom());
        // After leaving, a send with no room joins room-a again first, so both messages carry
        // room-a as conversation id and isJoinChatRoom is true again.
        im.sendChatRoomMsg("second", null, null);

        assertTrue(im.isJoinChatRoom());
        assertEquals(2, inbox.texts.size());
        for (CMMessage message : inbox.texts) {
            assertEquals("room-a", message.conversationId);
            assertEquals(CMMessage.ChatType.ChatRoom, message.chatType);
        }
    }

    @Test
    public void joinWhileDisconnectedLogsInAgainAndRecordsTheRoom() throws Exception {
        join("room-old");
        // After an IM logout, joining room-new has to log in again and then remember room-new
        // instead of room-old, as the send below shows.
        im.logout();
        assertFalse(im.isLogin());

        join("room-new");
        im.sendChatRoomMsg("hi", null, null);

        assertTrue(im.isLogin());
        assertEquals("room-new", inbox.texts.get(0).conversationId);
    }

    @Test
    public void failedReLoginOnJoinIsReported() {
        im.logout();
        // IM is logged out and the network is down, so the re-login inside the join fails; the
        // join callback gets Module_IM, code 2.
        disconnectNetwork(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        im.joinChatRoom("room-d", recorder);

        assertEquals(Collections.singletonList("onFail:Module_IM:2:network is not available"), recorder.events);
    }

    @Test
    public void leaveAllLeavesEveryRoomOrDestroysTheOwnersRoom() throws Exception {
        Recorder av = new Recorder();
        // The user only joined this AV room, so leaveAllChatRoom just leaves both chat rooms and
        // no chat-room conversation is left.
        CMLiveAVManager.getInstance().joinRoom(4101, av);
        join("room-b");
        join("room-c");
        im.leaveAllChatRoom();
        assertTrue(EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.ChatRoom).isEmpty());
        CMLiveAVManager.getInstance().quitRoom(null);

        boolean[] destroyed = new boolean[1];
        im.addRoomEventListener(() -> destroyed[0] = true);
        // When this user created the AV room, leaving all chat rooms destroys the owner's room,
        // which the room event listener hears.
        CMLiveAVManager.getInstance().createRoom(4102, av);
        join("room-own");
        im.leaveAllChatRoom();

        assertTrue(destroyed[0]);
        assertFalse(im.isJoinChatRoom());
    }

    @Test
    public void sendingWhileLoggedOutReportsTheError() {
        im.logout();
        Sent sent = new Sent();
        // Sending while logged out calls onError with 201, and nothing reaches the Inbox.
        im.sendChatMsg("lost", null, HOST, sent);

        assertEquals(Collections.singletonList("onError:201"), sent.events);
        assertTrue(inbox.texts.isEmpty());
    }

    private void join(String room) throws Exception {
        Recorder recorder = new Recorder();
        im.joinChatRoom(room, recorder);
        // joinChatRoom answers later, so join waits for the first callback and requires it to be
        // onSuccess.
        await(() -> !recorder.events.isEmpty());
        assertEquals(Collections.singletonList("onSuccess"), recorder.events);
    }

    private static class Sent implements CMMessageCallback {
        /**
         * Thread-safe list, since callbacks can be added while the test thread polls or reads.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess() {
            events.add("onSuccess");
        }

        @Override
        public void onError(int code, String message) {
            events.add("onError:" + code);
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }

    private static class Inbox implements MessageListener {
        final List<CMMessage> texts = new CopyOnWriteArrayList<>();
        final List<CMMessage> commands = new CopyOnWriteArrayList<>();

        @Override
        public void onMessageReceived(List<CMMessage> messages) {
            texts.addAll(messages);
        }

        @Override
        public void onCmdMessageReceived(List<CMMessage> messages) {
            commands.addAll(messages);
        }

        @Override
        public void onMessageRead(List<CMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<CMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<CMMessage> messages) {
        }

        @Override
        public void onMessageChanged(CMMessage message, Object change) {
        }
    }
}
