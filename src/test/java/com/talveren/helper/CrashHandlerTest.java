/*
 * Checks the default uncaught-exception handler once the launcher screen has started and finished.
 * It must be CrashHandler's instance, and calling it with a two-level exception must write one log
 * file, show an "App Stop" toast, kill the process and call System.exit(1). The call runs on its
 * own thread with NoExit installed, so exit becomes a SecurityException recorded in ended instead
 * of ending the test JVM.
 */
package com.talveren.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import io.gree.activity.loading.LoadingInitActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** Robolectric makes Process.killProcess harmless but not System.exit: the handler's exit is turned into an exception. */
    @SuppressWarnings("removal")
    private static final class NoExit extends SecurityManager {
        /**
         * Allows every other check, including the later setSecurityManager(null) that removes this
         * manager.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The status goes into the message so the test can assert "exit 1".
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void uncaughtExceptionIsWrittenToTheCrashFolderBeforeTheProcessEnds() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        Activity launcher = Robolectric.buildActivity(LoadingInitActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(Stage.settle(launcher::isFinishing, 15000));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.getInstance(), handler);

        AtomicReference<Throwable> ended = new AtomicReference<>();
        Throwable crash = new IllegalStateException("grid lost its adapter", new ArithmeticException("divide by zero"));
        Thread thread = new Thread(() -> {
            try {
                handler.uncaughtException(Thread.currentThread(), crash);
            } catch (SecurityException e) {
                ended.set(e);
            }
        });
        // Installed only for the thread's run and removed in finally, so nothing after this test
        // runs under it.
        System.setSecurityManager(new NoExit());
        try {
            thread.start();
            thread.join(20000);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("exit 1", ended.get().getMessage());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(Stage.settle(() -> "App Stop".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The folder must hold exactly one file, named after the crash time as date and time to
        // the second, followed by .log.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "Trane/crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("versionName=1.0\n"));
        assertTrue(log.contains("versionCode=1\n"));
        assertTrue(log.contains("MODEL=" + Build.MODEL + "\n"));
        assertTrue(log.contains("java.lang.IllegalStateException: grid lost its adapter"));
        // The cause chain is written too, not only the top exception.
        assertTrue(log.contains("Caused by: java.lang.ArithmeticException: divide by zero"));
        stage.stop();
    }
}
