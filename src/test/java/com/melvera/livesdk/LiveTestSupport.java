package com.melvera.livesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melvera.livesdk.backend.LiveBackendStub;
import com.melvera.livesdk.live.CMLiveAVManager;
import com.melvera.livesdk.util.ICallback;
import com.melvera.livesdk.util.ILiveRoomCallback;
import com.melvera.livesdk.util.SdkConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the backend stand-in, the device's network, the SDK's start,
 * waiting for callbacks on the paused main looper, and callbacks that record what they hear.
 */
public class LiveTestSupport {

    public static final int APP_ID = 1400000001;
    public static final String HOST = "anchor";
    public static final String HOST_PASSWORD = "anchor-pw";
    public static final String GUEST = "viewer";
    public static final String GUEST_PASSWORD = "viewer-pw";

    private static LiveBackendStub backend;

    public static synchronized LiveBackendStub backend() {
        if (backend == null) {
            Map<String, String> accounts = new HashMap<>();
            accounts.put(HOST, HOST_PASSWORD);
            accounts.put(GUEST, GUEST_PASSWORD);
            try {
                backend = LiveBackendStub.start(accounts);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return backend;
    }

    /**
     * Points the SDK at the backend stand-in, marks the network connected and starts the SDK.
     */
    public static Application startSdk() {
        SdkConfig.serverBaseUrl = backend().getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        connectNetwork(app);
        LiveSDK.getInstance().initSDK(app, APP_ID);
        return app;
    }

    /**
     * The device's part: its active network is connected.
     */
    public static void connectNetwork(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The device's part: it has lost its network.
     */
    public static void disconnectNetwork(Application app) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at the most.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static Recorder login(String user, String password) throws InterruptedException {
        Recorder recorder = new Recorder();
        CMLiveManager.getInstance().login(user, password, recorder);
        await(() -> !recorder.events.isEmpty());
        return recorder;
    }

    /**
     * Leaves the SDK out of rooms and logged out, as the next test expects it.
     */
    public static void leaveAll() throws InterruptedException {
        CMLiveAVManager.getInstance().quitRoom(null);
        if (CMLiveManager.getInstance().isLogin()) {
            Recorder recorder = new Recorder();
            CMLiveManager.getInstance().logout(recorder);
            await(() -> !recorder.events.isEmpty());
        }
    }

    /**
     * Records every callback it hears, in order, as "name" or "name:module:code:message".
     */
    public static class Recorder implements ICallback<Object>, ILiveRoomCallback<Object> {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public Object data;

        @Override
        public void onSuccess(Object data) {
            this.data = data;
            events.add("onSuccess");
        }

        @Override
        public void onFail(String module, int errorCode, String tips) {
            events.add("onFail:" + module + ":" + errorCode + ":" + tips);
        }

        @Override
        public void onAVSuccess() {
            events.add("onAVSuccess");
        }

        @Override
        public void onAVFail(String module, int errorCode, String tips) {
            events.add("onAVFail:" + module + ":" + errorCode);
        }

        @Override
        public void onIMSuccess() {
            events.add("onIMSuccess");
        }

        @Override
        public void onIMFail(String module, int errorCode, String tips) {
            events.add("onIMFail:" + module + ":" + errorCode + ":" + tips);
        }
    }
}
