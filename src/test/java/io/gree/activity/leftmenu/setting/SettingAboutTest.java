/*
 * Checks the version check on the about screen against the version the cloud advertises. A higher
 * version opens a dialog with its notes, and confirming it downloads the package to external
 * storage and starts an install view intent through the app's file provider. An equal version
 * gives the up-to-date toast, and a stopped stage gives the timeout toast. The about helper points
 * the app at the stage before building the activity, so the stage must be created first.
 */
package io.gree.activity.leftmenu.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.trane.airfi.home.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutTest {

    private static Activity about(Stage stage) {
        stage.pointApp();
        return Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        Stage stage = new Stage();
        // These bytes have to come back unchanged in the downloaded file.
        byte[] apk = "the app, version 2".getBytes("UTF-8");
        // Version 2 is above the 1.0 the screen shows, so an update is offered with Faster start
        // as its notes.
        stage.cloud.setAppVersion(2, "Faster start", false, apk);
        Activity about = about(stage);
        assertTrue(text(about, R.id.tv_versionCode).endsWith("  1.0"));

        about.findViewById(R.id.tv_check_Version).performClick();
        // The wait needs the dialog's confirm button to exist, not just any dialog, before the
        // offer is read.
        assertTrue(Stage.settle(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm) != null, 10000));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.GR_Found_New_Version), ((TextView) offer.findViewById(R.id.widget_dialog_title)).getText().toString());
        assertTrue(((TextView) offer.findViewById(R.id.widget_dialog_message)).getText().toString().startsWith("Faster start"));
        offer.findViewById(R.id.widget_dialog_confirm).performClick();
        assertEquals(about.getString(R.string.GR_Update_Title), ShadowToast.getTextOfLatestToast());

        // The expected download location under external storage, compared byte for byte below.
        File target = new File(Environment.getExternalStorageDirectory(), "AppVendor/appUpdate.apk");
        // The install intent is started from the application, so it is peeked there without being
        // taken until it appears, then taken.
        assertTrue(Stage.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI comes from a provider whose authority is the package name plus
        // .fileprovider rather than from a plain file path.
        assertEquals(about.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        stage.stop();
    }

    @Test
    public void noNewerVersionIsSaid() throws Exception {
        Stage stage = new Stage();
        // Version 1 equals the installed version, so no offer appears and the toast reads
        // GR_Version_Update.
        stage.cloud.setAppVersion(1, "Same version", false, new byte[1]);
        Activity about = about(stage);
        about.findViewById(R.id.tv_check_Version).performClick();
        assertTrue(Stage.settle(() -> about.getString(R.string.GR_Version_Update).equals(ShadowToast.getTextOfLatestToast()), 10000));
        stage.stop();
    }

    @Test
    public void unreachableServerIsATimeout() throws Exception {
        Stage stage = new Stage();
        Activity about = about(stage);
        // Stopping the stage before the tap leaves the app pointed at a server that no longer
        // answers. The wait is 20000 ms, twice the usual, so the request has time to time out.
        stage.stop();
        about.findViewById(R.id.tv_check_Version).performClick();
        assertTrue(Stage.settle(() -> about.getString(R.string.GR_Warning_Request_Timeout).equals(ShadowToast.getTextOfLatestToast()), 20000));
    }
}
