/*
 * Robolectric tests of CMLiveManager, which pairs backend account and room calls with the AV and
 * IM managers: login, logout, creating, joining and leaving rooms, and forced-offline events. Each
 * test starts the SDK and calls leaveAll afterwards. The backend() helper tells whether a token or
 * room is still live and counts requests. Room calls report their AV and IM results through
 * separate callbacks, so tests wait for two recorded events. Private helpers read the cached
 * ClientInfo out of PreferenceCache's SharedPreferences, or act as a host on another device over
 * plain HTTP.
 */
package com.melvera.livesdk;

import static com.melvera.livesdk.LiveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.melvera.livesdk.backend.LiveBackendStub;
import com.melvera.livesdk.bean.ClientInfo;
import com.melvera.livesdk.im.CMLiveIMManager;
import com.melvera.livesdk.im.CMLiveIMMgr;
import com.melvera.livesdk.live.CMLiveAVManager;
import com.melvera.livesdk.model.AccountApi;
import com.melvera.livesdk.util.PreferenceCache;
import com.melvera.livesdk.util.SdkConfig;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Login, logout and rooms through CMLiveManager against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CMLiveManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = startSdk();
    }

    @After
    public void tearDown() throws Exception {
        leaveAll();
    }

    @Test
    public void loginCachesClientInfoAndLogsIntoAvAndIm() throws Exception {
        Recorder recorder = login(HOST, HOST_PASSWORD);

        assertEquals(Collections.singletonList("onSuccess"), recorder.events);
        CMLiveManager manager = CMLiveManager.getInstance();
        assertTrue(manager.isLogin());
        assertEquals(HOST, manager.getUserId());
        ClientInfo info = manager.getClientInfo();
        // The token the backend issued must still be live there and equal the copy serialized into
        // preferences.
        assertTrue(backend().isTokenLive(info.serverToken));
        assertTrue(CMLiveAVManager.getInstance().isLogin());
        assertTrue(CMLiveIMManager.getInstance().isLogin());
        assertEquals(info.serverToken, cachedClientInfo().serverToken);
    }

    @Test
    public void loginFailuresReportTheBackendOrTheCause() throws Exception {
        Recorder wrong = login(HOST, "not-the-password");
        assertEquals(Collections.singletonList("onFail:Module_SDK:" + LiveBackendStub.CODE_WRONG_PASSWORD + ":wrong user id or password"), wrong.events);
        assertFalse(CMLiveManager.getInstance().isLogin());

        // Both local failures below use code -1, and the unchanged request count shows neither
        // reached the backend.
        int requests = backend().getRequestCount();
        Recorder empty = login("", HOST_PASSWORD);
        assertEquals(Collections.singletonList("onFail:Module_SDK:-1:userId is empty"), empty.events);
        disconnectNetwork(app);
        Recorder offline = login(HOST, HOST_PASSWORD);
        assertEquals(Collections.singletonList("onFail:Module_SDK:-1:network is not connected"), offline.events);
        assertEquals(requests, backend().getRequestCount());
        assertFalse(CMLiveManager.getInstance().isLogin());
    }

    @Test
    public void logoutEndsTheTokenAndClearsTheCache() throws Exception {
        login(HOST, HOST_PASSWORD);
        String token = CMLiveManager.getInstance().getClientInfo().serverToken;

        Recorder recorder = new Recorder();
        CMLiveManager.getInstance().logout(recorder);
        // logout reports later, so wait for its callback before checking that the backend ended
        // the token and that the cache entry under Object's class name is gone.
        await(() -> !recorder.events.isEmpty());

        assertEquals(Collections.singletonList("onSuccess"), recorder.events);
        assertFalse(backend().isTokenLive(token));
        assertFalse(CMLiveManager.getInstance().isLogin());
        assertNull(CMLiveManager.getInstance().getClientInfo());
        assertNull(prefs().getString(Object.class.getName(), null));
    }

    @Test
    public void createRoomJoinsAvThenImAndKeepsTheShareUrl() throws Exception {
        login(HOST, HOST_PASSWORD);
        Recorder recorder = new Recorder();
        CMLiveManager.getInstance().createRoom(3101, recorder);
        // onAVSuccess comes first and onIMSuccess second, so waiting for two events covers the
        // backend room record and the chat-room join.
        await(() -> recorder.events.size() == 2);

        assertEquals(Arrays.asList("onAVSuccess", "onIMSuccess"), recorder.events);
        assertTrue(backend().hasRoom("3101"));
        assertTrue(((CMLiveIMMgr) CMLiveIMManager.getInstance()).isJoinChatRoom());
        // The expected share URL is the backend base URL plus /live/share?roomId=3101.
        assertEquals(backend().getBaseUrl() + "/live/share?roomId=3101", CMLiveAVManager.getInstance().getLiveShareUrl());
    }

    @Test
    public void createRoomReportsEachFailureOnItsSide() throws Exception {
        login(HOST, HOST_PASSWORD);
        // With AV logged out, createRoom fails on the AV side with ILiveSDK code 8003, and that is
        // the only event recorded.
        CMLiveAVManager.getInstance().logout(null);
        Recorder avFail = new Recorder();
        CMLiveManager.getInstance().createRoom(3102, avFail);
        assertEquals(Collections.singletonList("onAVFail:ILiveSDK:8003"), avFail.events);

        // Start over and log in again, so the second case has AV working.
        leaveAll();
        login(HOST, HOST_PASSWORD);
        // The backend no longer knows the token, so it refuses to record the room.
        new AccountApi().logout(HOST, null);
        // The logout is asynchronous, so poll until the backend has dropped the token before
        // creating the room.
        await(() -> !backend().isTokenLive(CMLiveManager.getInstance().getClientInfo().serverToken));
        Recorder noticeFail = new Recorder();
        CMLiveManager.getInstance().createRoom(3103, noticeFail);
        await(() -> noticeFail.events.size() == 2);
        // AV still succeeds; the refused room record surfaces as an IM failure, code 101
        // ChatRoomId_Get_Fail.
        assertEquals(Arrays.asList("onAVSuccess", "onIMFail:Module_IM:101:ChatRoomId_Get_Fail"), noticeFail.events);
    }

    @Test
    public void joinRoomJoinsAvThenTheRoomsChat() throws Exception {
        // The host registers room 3201 before the guest logs in, and the guest's share URL must
        // equal the one the host was given.
        String shareUrl = hostElsewhere(3201);
        login(GUEST, GUEST_PASSWORD);
        Recorder recorder = new Recorder();
        CMLiveManager.getInstance().joinRoom(3201, recorder);
        await(() -> recorder.events.size() == 2);

        assertEquals(Arrays.asList("onAVSuccess", "onIMSuccess"), recorder.events);
        assertFalse(CMLiveAVManager.getInstance().isCreate());
        assertEquals(shareUrl, CMLiveAVManager.getInstance().getLiveShareUrl());
    }

    @Test
    public void joinUnknownRoomFailsOnTheImSide() throws Exception {
        login(GUEST, GUEST_PASSWORD);
        Recorder recorder = new Recorder();
        // Room 3299 was never registered, so AV joins but getting its chat room id fails.
        CMLiveManager.getInstance().joinRoom(3299, recorder);
        await(() -> recorder.events.size() == 2);

        assertEquals(Arrays.asList("onAVSuccess", "onIMFail:Module_IM:101:ChatRoomId_Get_Fail"), recorder.events);
    }

    @Test
    public void exitRoomLeavesAvEndsTheRoomAndDestroysTheOwnersChat() throws Exception {
        login(HOST, HOST_PASSWORD);
        Recorder created = new Recorder();
        CMLiveManager.getInstance().createRoom(3301, created);
        await(() -> created.events.size() == 2);

        Recorder recorder = new Recorder();
        CMLiveManager.getInstance().exitRoom(recorder);
        // Waiting until the backend drops room 3301 ensures exit has finished; then there is one
        // onSuccess, room id 0 and no joined chat room.
        await(() -> !backend().hasRoom("3301"));

        assertEquals(Collections.singletonList("onSuccess"), recorder.events);
        assertEquals(0, ILiveRoomManager.getInstance().getRoomId());
        assertFalse(((CMLiveIMMgr) CMLiveIMManager.getInstance()).isJoinChatRoom());
    }

    @Test
    public void forcedOfflineReachesTheAppsListener() throws Exception {
        login(HOST, HOST_PASSWORD);
        String[] heard = new String[1];
        // The listener gets the code and message unchanged, joined here as code:msg.
        CMLiveManager.getInstance().setUserStatusListener((code, msg) -> heard[0] = code + ":" + msg);

        // The assert follows with no wait, so the forced-offline event must reach the app's
        // listener before pushForceOffline returns.
        ILiveLoginManager.getInstance().pushForceOffline(6208, "logged in elsewhere");

        assertEquals("6208:logged in elsewhere", heard[0]);
    }

    private ClientInfo cachedClientInfo() throws Exception {
        String encoded = prefs().getString(Object.class.getName(), null);
        assertNotNull(encoded);
        // The cached value is a Base64 string of a Java-serialized ClientInfo; decoding and
        // deserializing reverse it.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(encoded)))) {
            return (ClientInfo) in.readObject();
        }
    }

    private SharedPreferences prefs() throws Exception {
        // PreferenceCache keeps its SharedPreferences in a private field named prefs, read here by
        // reflection.
        Field field = PreferenceCache.class.getDeclaredField("prefs");
        field.setAccessible(true);
        return (SharedPreferences) field.get(PreferenceCache.getInstance(app));
    }

    /**
     * The host creates the room on another device: its own login and notice to the backend.
     */
    private static String hostElsewhere(int roomId) throws Exception {
        String base = backend().getBaseUrl();
        // Authorizes the host with its password as sign, then registers the room with the returned
        // serverToken; the shareUrl from that reply is returned.
        String token = get(base + SdkConfig.authorizePath + "?userId=" + HOST + "&sign=" + HOST_PASSWORD)
                .getJSONObject("bean").getString("serverToken");
        return get(base + SdkConfig.addLiveVideoPath + "?serverToken=" + token + "&userId=" + HOST + "&roomId=" + roomId)
                .getJSONObject("bean").getString("shareUrl");
    }

    private static JSONObject get(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Both replies are JSON with a bean object; try-with-resources closes the Response.
            return new JSONObject(response.body().string());
        }
    }
}
