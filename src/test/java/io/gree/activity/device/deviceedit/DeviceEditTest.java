package io.gree.activity.device.deviceedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.device.DeviceRun;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest {

    private DeviceRun run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void renameAndDeleteTheDeviceFromItsControlPage() throws Exception {
        run = new DeviceRun();
        run.openHome();
        Activity edit = run.openEdit(DeviceRun.NAME);
        assertEquals(DeviceRun.NAME, name(edit).getText().toString());
        assertEquals("1.0", Accounts.text(edit, R.id.tv_firmwareVersion));

        // A name of spaces alone counts as empty: the name warning shows and the screen stays
        // open.
        name(edit).setText("  ");
        save(edit);
        assertEquals(edit.getString(R.string.GR_Warning_Device_Name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        name(edit).setText("Study");
        save(edit);
        assertEquals(edit.getString(R.string.GR_Save_Success), ShadowToast.getTextOfLatestToast());
        // The screen closes shortly after the success toast, so the looper is moved on 300 ms
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(edit.isFinishing());
        assertEquals("Study", run.device.get("name"));
        // The cloud copy of the name changes after the save, so it is polled instead of read once.
        assertTrue(Stage.settle(() -> cloudName().equals("Study"), 5000));
        assertTrue(Stage.settle(() -> run.tile("Study") != null, 10000));

        edit = run.openEdit("Study");
        edit.findViewById(R.id.btn_delDevice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm).performClick();
        assertTrue(Stage.settle(edit::isFinishing, 10000));
        assertEquals(edit.getString(R.string.GR_Delete_Device_Success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, run.cloudDevices().size());
        // Passes the intent the edit screen started on deletion to the home screen so that it
        // refreshes its tiles.
        run.home.newIntent(shadowOf(edit).getNextStartedActivity());
        assertTrue(Stage.settle(() -> run.tile("Study") == null, 15000));
    }

    private static EditText name(Activity edit) {
        return edit.findViewById(R.id.et_deviceName);
    }

    /**
     * Waits up to 10 s for any toast without asserting, so each caller checks which toast it was.
     */
    private static void save(Activity edit) {
        ShadowToast.reset();
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000);
    }

    /**
     * Gives "" when the cloud query or list access throws, so the polling loop keeps trying
     * instead of failing.
     */
    private String cloudName() {
        try {
            return run.cloudDevices().get(0).getAsJsonObject().get("name").getAsString();
        } catch (Exception e) {
            return "";
        }
    }
}
