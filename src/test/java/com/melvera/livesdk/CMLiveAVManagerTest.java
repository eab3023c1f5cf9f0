/*
 * Robolectric tests that drive the CMLiveAVManager singleton and check what reaches
 * ILiveRoomManager, the AVVideoCtrl and the manager's video preprocessor. Events such as
 * disconnects, deletes and forced offline are injected through push methods on ILiveRoomManager
 * and ILVLiveManager. setUp starts the SDK and logs the host in, and tearDown calls leaveAll,
 * because every test works on the same singleton. The preprocessor helper reads a private field by
 * reflection, so tests can count processed frames and compare watermarks. The last two tests cover
 * the CMMessage parcel round trip and Base64Encoder against java.util.Base64.
 */
package com.melvera.livesdk;

import static com.melvera.livesdk.LiveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcel;

import com.melvera.livesdk.bean.CMMessage;
import com.melvera.livesdk.live.CMAVRootView;
import com.melvera.livesdk.live.CMLiveAVManager;
import com.melvera.livesdk.live.CMLiveAVMgr;
import com.melvera.livesdk.live.listener.ICMRoomConnectListener;
import com.melvera.livesdk.live.listener.ICMVideoListener;
import com.melvera.livesdk.util.Base64Encoder;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.liteav.beauty.TXCVideoPreprocessor;
import com.tencent.livesdk.ILVLiveManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Audio/video, views and beans through CMLiveAVManager on the AV stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CMLiveAVManagerTest {

    /**
     * One singleton for every test instance, so setUp and tearDown must put it in a known state.
     */
    private final CMLiveAVManager av = CMLiveAVManager.getInstance();
    private final AVVideoCtrl videoCtrl = ILiveSDK.getInstance().getAvVideoCtrl();
    /**
     * A small 4x4 frame on a 16-byte buffer, pushed through videoCtrl to count how many frames the
     * preprocessor handles.
     */
    private final AVVideoCtrl.VideoFrame frame = new AVVideoCtrl.VideoFrame(new byte[16], 4, 4, 0);
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = startSdk();
        login(HOST, HOST_PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        leaveAll();
    }

    @Test
    public void avSessionAndRooms() {
        // Recorder keeps each callback as a string, so the list asserted at the end shows the
        // order of all six calls.
        Recorder out = new Recorder();
        av.logout(out);
        assertFalse(av.isLogin());
        av.init();
        av.login(HOST, "sig", out);
        assertTrue(av.isLogin());

        av.createRoom(5101, out);
        assertEquals(5101, av.getCurRoomId());
        assertTrue(av.isCreate());
        av.quitRoom(out);
        // The second quitRoom has no room left to leave, so it is the one recorded failure, code
        // 8005 "not in a room", while the other five calls succeed.
        av.quitRoom(out);
        av.joinRoom(5102, out);
        assertEquals(5102, ILiveRoomManager.getInstance().getRoomId());
        // Joining a room rather than creating it leaves isCreate false.
        assertFalse(av.isCreate());

        assertEquals(Arrays.asList("onSuccess", "onSuccess", "onSuccess", "onSuccess",
                "onFail:ILiveSDK:8005:not in a room", "onSuccess"), out.events);
    }

    @Test
    public void beautyAndWhiteningAreScaledAndCreatedRoomFramesArePreprocessed() throws Exception {
        // The expected levels equal the parameter times 0.09: 50 gives 4.5 and 100 gives 9.0,
        // while the getters still return the raw values.
        av.setBeautyParam(50);
        av.setWhiteParam(100);
        assertEquals(50, av.getBeautyParam());
        assertEquals(100, av.getWhiteParam());
        assertEquals(4.5f, ILiveRoomManager.getInstance().getBeautyLevel(), 0.001f);
        assertEquals(9.0f, ILiveRoomManager.getInstance().getWhiteLevel(), 0.001f);

        // After createRoom, a pushed local frame is expected to pass through the preprocessor
        // exactly once.
        av.createRoom(5201, null);
        assertTrue(videoCtrl.pushLocalFrame(frame));
        assertEquals(1, preprocessor().getProcessedFrames());
    }

    @Test
    public void switchCameraTakesFrontAndBackOnly() {
        // Only FRONT_CAMERA and BACK_CAMERA are taken; an id of 7 is ignored, so the camera stays
        // on the back one.
        av.switchCamera(CMLiveAVMgr.FRONT_CAMERA);
        assertEquals(CMLiveAVMgr.FRONT_CAMERA, av.getCurCameraId());
        av.switchCamera(CMLiveAVMgr.BACK_CAMERA);
        av.switchCamera(7);
        assertEquals(CMLiveAVMgr.BACK_CAMERA, av.getCurCameraId());
    }

    @Test
    public void flashLightTogglesTheTorchWhereTheCameraOffersIt() {
        // The shadow camera offers no flash modes yet, so this first toggle leaves the torch off.
        av.createRoom(5301, null);
        av.setFlashLight();
        // Idling the main looper runs any work setFlashLight posted there before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(av.isFlashLight());

        Camera camera = (Camera) videoCtrl.getCamera();
        ShadowCamera.ShadowParameters parameters = Shadow.extract(camera.getParameters());
        // Once TORCH is offered, each toggle flips it: the first turns it on and sets
        // FLASH_MODE_TORCH on the parameters, the next turns it off.
        parameters.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        av.setFlashLight();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(av.isFlashLight());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        av.setFlashLight();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(av.isFlashLight());
    }

    @Test
    public void watermarkIsSetAfterCreateAndFetchedFromTheServer() throws Exception {
        // An 8x8 bitmap, so it can be told apart from the server watermark, which is asserted to
        // be 32 pixels wide.
        Bitmap own = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        av.createRoom(5401, null);
        av.setWatermark(own, 0.1f, 0.1f, 0.2f);
        assertSame(own, preprocessor().getWaterMark());

        // The server watermark arrives later, so the test polls until the preprocessor holds
        // something other than the own bitmap.
        av.setWatermarkByServer();
        await(() -> preprocessor().getWaterMark() != own);
        assertEquals(32, preprocessor().getWaterMark().getWidth());
    }

    @Test
    public void roomConnectListenerHearsDisconnectAndDeleteOfTheCurrentRoom() {
        // heard[0] keeps the last disconnect code and heard[1] counts room-delete callbacks.
        int[] heard = new int[2];
        av.setICMRoomConnectListener(new ICMRoomConnectListener() {
            @Override
            public void onRoomDisconnect(int errcode, String errStr) {
                heard[0] = errcode;
            }

            @Override
            public void onRoomDelete() {
                heard[1]++;
            }
        });
        // After joining and quitting 5500, the current room is the one created next, 5501.
        av.joinRoom(5500, null);
        av.quitRoom(null);
        av.createRoom(5501, null);
        ILiveRoomManager.getInstance().pushRoomDisconnect(1003, "network lost");
        assertEquals(1003, heard[0]);

        // A delete for group 5599, which is not the current room 5501, must not call onRoomDelete.
        ILVLiveManager.getInstance().pushOtherMessage(groupDeleted("5599"));
        assertEquals(0, heard[1]);
        // A text element ahead of the system element is passed over.
        TIMMessage message = new TIMMessage();
        message.addElement(new TIMElem() {
            @Override
            public TIMElemType getType() {
                return TIMElemType.Text;
            }
        });
        // The delete is the second element, behind a text element, and still fires onRoomDelete
        // once.
        message.addElement(groupDeleted("5501").getElement(0));
        ILVLiveManager.getInstance().pushOtherMessage(message);
        assertEquals(1, heard[1]);
    }

    @Test
    public void rootViewGetsItsSubViewSettingsAndVideoEvents() {
        // The sub-created listener is already true right after setAVRootView, so setting the root
        // view calls it synchronously.
        CMAVRootView root = new CMAVRootView(app);
        boolean[] created = new boolean[1];
        root.setCMSubCreatedListener(() -> created[0] = true);
        av.setAVRootView(root);
        assertTrue(created[0]);

        // 1280x720 turns auto orientation on and leaves the video view unrotated; a square 720x720
        // turns it off.
        root.setRightOrientation(1280, 720);
        assertTrue(root.isAutoOrientation());
        assertFalse(root.getVideoView().getAvVideoView().isRotate());
        root.setRightOrientation(720, 720);
        assertFalse(root.isAutoOrientation());
        // Both background setters land on the inner AV video view, not on root itself.
        root.setBackgroundRes(android.R.color.black);
        assertNotNull(root.getVideoView().getAvVideoView().getBackground());
        Bitmap background = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        root.setBackgroundBitmap(background);
        assertSame(background, ((BitmapDrawable) root.getVideoView().getAvVideoView().getBackground()).getBitmap());

        List<String> events = new ArrayList<>();
        root.getVideoView().setVideoListener(new ICMVideoListener() {
            @Override
            public void onHasVideo(int user_index) {
                events.add("has:" + user_index);
            }

            @Override
            public void onNoVideo(int user_index) {
                events.add("no:" + user_index);
            }

            @Override
            public void onFirstFrameRecved(int width, int height, int angle, String identifier) {
                events.add("first:" + identifier);
            }
        });
        // Creating and then quitting room 5601 gives, in order: video for index 0, the first frame
        // from HOST, then no video for index 0.
        av.createRoom(5601, null);
        av.quitRoom(null);
        assertEquals(Arrays.asList("has:0", "first:" + HOST, "no:0"), events);
    }

    @Test
    public void lifecycleFollowsTheScreen() throws Exception {
        // While paused, pushLocalFrame returns false and the frame never reaches the preprocessor,
        // so only the frame pushed after onResume is counted.
        av.createRoom(5701, null);
        av.onPause();
        assertFalse(videoCtrl.pushLocalFrame(frame));
        av.onResume();
        assertTrue(videoCtrl.pushLocalFrame(frame));
        assertEquals(1, preprocessor().getProcessedFrames());
        // onDestroy leaves the room, which resets the room id to 0.
        av.onDestroy();
        assertEquals(0, ILiveRoomManager.getInstance().getRoomId());
    }

    @Test
    public void cmMessageSurvivesAParcel() {
        // Every field gets a distinct value, so fields read back in the wrong order would fail the
        // list compare.
        CMMessage message = new CMMessage();
        message.action = "like";
        message.content = "hello";
        message.msgId = "m1";
        message.conversationId = "room";
        message.from = "a";
        message.to = "b";
        message.isRead = true;
        message.status = "SUCCESS";
        message.timeStamp = 11L;
        message.localTime = 12L;
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Reading must start at position 0, since writing leaves the position at the end of the
        // data.
        parcel.setDataPosition(0);
        CMMessage copy = CMMessage.CREATOR.createFromParcel(parcel);

        assertEquals(Arrays.asList("like", "hello", "m1", "room", "a", "b", true, "SUCCESS", 11L, 12L),
                Arrays.asList(copy.action, copy.content, copy.msgId, copy.conversationId, copy.from, copy.to,
                        copy.isRead, copy.status, copy.timeStamp, copy.localTime));
    }

    @Test
    public void base64EncoderMatchesTheStandardForEveryTail() {
        byte[] bytes = {(byte) 0xff, 0x00, (byte) 0x80, 0x7f, (byte) 0xfe, 0x41};
        // n runs from 0 to all 6 bytes, so the encoder is checked on empty input and on each
        // length remainder mod 3, which needs no, one or two padding characters.
        for (int n = 0; n <= bytes.length; n++) {
            byte[] src = Arrays.copyOf(bytes, n);
            assertEquals(Base64.getEncoder().encodeToString(src), Base64Encoder.encode(src));
        }
    }

    private static TIMMessage groupDeleted(String groupId) {
        TIMMessage message = new TIMMessage();
        message.addElement(new TIMGroupSystemElem(groupId, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE));
        return message;
    }

    /**
     * A missing or renamed field turns into an AssertionError, so the test fails instead of
     * throwing a checked exception.
     */
    private static TXCVideoPreprocessor preprocessor() {
        try {
            Field field = CMLiveAVMgr.class.getDeclaredField("txcVideoPreprocessor");
            field.setAccessible(true);
            // The field is declared on CMLiveAVMgr but read from the CMLiveAVManager singleton, so
            // that singleton must be a CMLiveAVMgr.
            return (TXCVideoPreprocessor) field.get(CMLiveAVManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
