package io.gree.activity.device.deviceedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.trane.airfi.home.R;

import io.gree.activity.device.DeviceRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class DeviceEditRulesTest {

    private DeviceRun run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void aRenameTheDeviceDoesNotAnswerShowsTheNetworkWarningAndChangesNothing() throws Exception {
        run = new DeviceRun();
        run.openHome();
        Activity edit = run.openEdit(DeviceRun.NAME);
        // Silencing comes after the edit screen has loaded, so only the rename goes unanswered.
        run.device.silent = true;
        ((EditText) edit.findViewById(R.id.et_deviceName)).setText("Study");
        // Clears recorded toasts so the count check below sees only what this save produces.
        ShadowToast.reset();
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        assertTrue(Stage.settle(() -> ShadowToast.shownToastCount() > 0, 20000));
        assertEquals(edit.getString(R.string.GR_Warning_Network), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(DeviceRun.NAME, run.device.get("name"));
        assertEquals(DeviceRun.NAME, run.cloudDevices().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void withNoFirmwareForTheModelTheScreenSaysSo() throws Exception {
        run = new DeviceRun();
        run.openHome();
        Activity edit = run.openEdit(DeviceRun.NAME);
        ShadowToast.reset();
        ((View) edit.findViewById(R.id.tv_firmwareVersion).getParent()).performClick();
        Activity firmware = Stage.nextActivity(edit);
        assertTrue(Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000));
        assertEquals(firmware.getString(R.string.GR_Warning_No_Firmware_Version), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The update button is expected to repeat the warning at once, so the toast is read
        // without waiting.
        firmware.findViewById(R.id.btn_firmUpdate).performClick();
        assertEquals(firmware.getString(R.string.GR_Warning_No_Firmware_Version), ShadowToast.getTextOfLatestToast());
    }

}
