/*
 * Checks the AR screen that the home screen opens with toUnity. It must be a GreeUnityActivity
 * carrying the device's mac and must set up the UnityPlayer, the HiAR cache path and the crash
 * handler. The tests also check how that handler logs or skips a crash before killing the process,
 * and which preview size is chosen when the camera offers no 16:9 size.
 */
package io.gree.activity.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Process;

import com.drasarex.sdk.exception.HSUncaughtException;
import com.drasarex.sdk.unity.HiARPlayerActivity;
import com.drasarex.sdk.utils.HiARUtil;
import com.unity3d.player.UnityPlayer;

import io.gree.activity.home.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class GreeUnityActivityTest {

    private static final String MAC = "f4911e0000e1";

    /**
     * Hands error to the default uncaught-exception handler on a fresh thread and joins it, so the
     * handler runs off the test thread as for a crash and has finished before the checks.
     */
    private static void crash(Throwable error) throws InterruptedException {
        Thread thread = new Thread(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error));
        thread.start();
        thread.join();
    }

    @Test
    public void homeOpensTheArViewOnTheUnityPlayer() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().toUnity(MAC);
        Activity ar = Stage.nextActivity(home.get());

        assertEquals(GreeUnityActivity.class, ar.getClass());
        assertEquals(MAC, ar.getIntent().getStringExtra("mac"));
        assertSame(ar, UnityPlayer.currentActivity);
        assertEquals(ar.getExternalCacheDir().getPath(), HiARPlayerActivity.cacheDirPath);
        // Opening the AR screen installs HSUncaughtException as the default handler, which crash()
        // relies on in the next test.
        assertSame(HSUncaughtException.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(HiARPlayerActivity.pause);
        home.get().finish();
        // Finishing the home screen finishes the AR screen along with it.
        assertTrue(ar.isFinishing());
        stage.stop();
    }

    @Test
    public void arCrashIsLoggedInTheCacheAndTheProcessKilled() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.toUnity(MAC);
        Activity ar = Stage.nextActivity(home);
        File log = new File(ar.getExternalCacheDir(), "crashLog.txt");
        // Deleted first, so the log read below holds only this test's entries.
        log.delete();

        crash(new IllegalStateException("no frame from the camera"));
        assertTrue(Stage.settle(() -> ShadowProcess.wasKilled(Process.myPid()), 5000));
        // The first error kills the process yet writes no log.
        assertFalse(log.exists());

        // Cleared so the next wasKilled check can only pass on a new kill.
        ShadowProcess.clearKilledProcesses();
        crash(new IllegalStateException("hiar tracker lost the target"));
        assertTrue(Stage.settle(() -> ShadowProcess.wasKilled(Process.myPid()), 5000));
        JSONArray entries = new JSONArray(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, entries.length());
        JSONObject entry = entries.getJSONObject(0);
        // errorName is the exception's toString. errorContent holds its stack, which passes
        // through this test class.
        assertEquals("java.lang.IllegalStateException: hiar tracker lost the target", entry.getString("errorName"));
        assertTrue(entry.getString("errorContent").contains(GreeUnityActivityTest.class.getName()));
        assertEquals("crash", entry.getString("errerType"));
        assertTrue(entry.getString("datetime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        stage.stop();
    }

    @Test
    public void aCameraWithNo16To9SizeStillGetsAPreviewSize() {
        Camera camera = Camera.open();
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(640, 480), camera.new Size(320, 240));
        // Both sizes are 4:3, so neither matches 16:9, yet the first in the list is still
        // returned.
        assertSame(sizes.get(0), HiARUtil.getOptimalPreviewSize(sizes, 16, 9, 0));
    }
}
