/*
 * Walks through the public API in the order an app would use it. It starts LiveBackendStub with
 * one account, points SdkConfig at it, initializes the SDK and logs in. It then attaches a root
 * view, creates room 1024, listens for and sends a chat-room message, sets beauty, prints the
 * share URL, exits and logs out. Progress goes to System.out, and each await polls done for a
 * marker that a callback appends before the next dependent step runs.
 */
package com.melvera.livesdk;

import static com.melvera.livesdk.LiveTestSupport.await;
import static com.melvera.livesdk.LiveTestSupport.connectNetwork;

import android.app.Application;

import com.melvera.livesdk.backend.LiveBackendStub;
import com.melvera.livesdk.bean.CMMessage;
import com.melvera.livesdk.im.CMLiveIMManager;
import com.melvera.livesdk.im.CMMessageCallback;
import com.melvera.livesdk.im.MessageListener;
import com.melvera.livesdk.live.CMAVRootView;
import com.melvera.livesdk.live.CMLiveAVManager;
import com.melvera.livesdk.util.ICallback;
import com.melvera.livesdk.util.ILiveRoomCallback;
import com.melvera.livesdk.util.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The SDK as an app uses it: login, a live room with a chat message, beauty, the share URL, exit
 * and logout. Run it with: mvn -B test -Dtest=LiveSDKExample
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSDKExample {

    /**
     * Markers such as login, room, exitRoom and logout, appended by callbacks and found by await
     * through indexOf.
     */
    private final StringBuilder done = new StringBuilder();

    @Test
    public void run() throws Exception {
        // The host's part: the backend with one account, and a connected network.
        LiveBackendStub backend = LiveBackendStub.start(Collections.singletonMap("demo", "demo-pw"));
        // Set before initSDK and login, so every backend request goes to the local server.
        SdkConfig.serverBaseUrl = backend.getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        connectNetwork(app);

        // The app's part.
        LiveSDK.getInstance().initSDK(app, 1400000001);
        System.out.println("initSDK: appId " + LiveSDK.getInstance().getAppId());

        // The callback appends its name on success and on failure, so the await ends either way
        // and the outcome is only printed.
        CMLiveManager.getInstance().login("demo", "demo-pw", callback("login"));
        await(() -> done.indexOf("login") >= 0);

        CMAVRootView rootView = new CMAVRootView(app);
        rootView.setCMSubCreatedListener(() -> System.out.println("setAVRootView: video view created"));
        CMLiveAVManager.getInstance().setAVRootView(rootView);

        // Only onIMSuccess appends room; an AV or IM failure only prints, so the await below is
        // not released.
        CMLiveManager.getInstance().createRoom(1024, new ILiveRoomCallback() {
            public void onAVSuccess() { System.out.println("createRoom: AV room 1024 created"); }
            public void onAVFail(String module, int code, String tips) { print("createRoom AV failed", module, code, tips); }
            public void onIMSuccess() { System.out.println("createRoom: chat room joined"); done.append("room"); }
            public void onIMFail(String module, int code, String tips) { print("createRoom IM failed", module, code, tips); }
        });
        await(() -> done.indexOf("room") >= 0);

        CMLiveIMManager.getInstance().addMessageListener(new MessageListener() {
            public void onMessageReceived(List<CMMessage> messages) {
                for (CMMessage m : messages) System.out.println("message received from " + m.from + ": " + m.content);
            }
            public void onCmdMessageReceived(List<CMMessage> messages) { }
            public void onMessageRead(List<CMMessage> messages) { }
            public void onMessageDelivered(List<CMMessage> messages) { }
            public void onMessageRecalled(List<CMMessage> messages) { }
            public void onMessageChanged(CMMessage message, Object change) { }
        });
        CMLiveIMManager.getInstance().sendChatRoomMsg("Hello, room!", null, new CMMessageCallback() {
            public void onSuccess() { System.out.println("sendChatRoomMsg: sent"); }
            public void onError(int code, String message) { System.out.println("sendChatRoomMsg failed: " + code + " " + message); }
            public void onProgress(int progress, String status) { }
        });

        CMLiveAVManager.getInstance().setBeautyParam(60);
        System.out.println("setBeautyParam: " + CMLiveAVManager.getInstance().getBeautyParam());
        System.out.println("getLiveShareUrl: " + CMLiveAVManager.getInstance().getLiveShareUrl());

        CMLiveManager.getInstance().exitRoom(callback("exitRoom"));
        // logout is called without waiting for exitRoom; the await on logout is the only wait
        // before the backend stops.
        CMLiveManager.getInstance().logout(callback("logout"));
        await(() -> done.indexOf("logout") >= 0);
        backend.stop();
    }

    private ICallback callback(final String name) {
        return new ICallback() {
            public void onSuccess(Object data) { System.out.println(name + ": success"); done.append(name); }
            public void onFail(String module, int code, String tips) { print(name + " failed", module, code, tips); done.append(name); }
        };
    }

    private static void print(String what, String module, int code, String tips) {
        System.out.println(what + ": " + module + " " + code + " " + tips);
    }
}
