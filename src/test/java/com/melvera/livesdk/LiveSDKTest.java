/*
 * Tests the SDK start with external storage mounted. A log for a long-past day must be gone after
 * initSDK, and the app id and context must be kept. Afterwards, lines reach today's log file only
 * while their level is at or above the level set through LogUtils.
 */
package com.melvera.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.melvera.livesdk.util.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's start and its log file.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSDKTest {

    @After
    public void restoreLevel() {
        // The level is set statically and this test raises it to WARN, so it is put back for the
        // tests that follow.
        LogUtils.setLogLevel(LogUtils.LogLevel.DEBUG);
    }

    @Test
    public void initSDKStartsTheLogFileAndDropsOldLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's part: its external storage, where the log lives, is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logDir = new File(LogUtils.ROOT + "/log/");
        // A log dated far in the past, which initSDK is expected to delete.
        File old = new File(logDir, "2000-01-01.log");
        LogUtils.createDipPath(old.getPath());
        assertTrue(old.exists());

        LiveSDK.getInstance().initSDK(app, 1400000001);
        LiveSDK.getInstance().setDebug(false);

        assertFalse(old.exists());
        assertEquals(1400000001, LiveSDK.getInstance().getAppId());
        assertEquals(app, LiveSDK.getInstance().getContext());
        assertFalse(LiveSDK.getInstance().isTest());

        LogUtils.i("test", "info line kept");
        // From here INFO is below the threshold, so only the error line below should reach the
        // file.
        LogUtils.setLogLevel(LogUtils.LogLevel.WARN);
        LogUtils.i("test", "info line dropped");
        LogUtils.e("test", "error line kept");

        // Today's file name as the test expects it: the current date as yyyy-MM-dd, then .log.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date());
        String log = new String(Files.readAllBytes(new File(logDir, day + ".log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("info line kept"));
        assertTrue(log.contains("error line kept"));
        assertFalse(log.contains("info line dropped"));
    }
}
