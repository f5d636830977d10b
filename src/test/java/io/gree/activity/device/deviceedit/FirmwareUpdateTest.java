package io.gree.activity.device.deviceedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.device.DeviceRun;
import io.gree.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private DeviceRun run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void updatesTheDeviceToTheNewerFirmwareTheCloudOffers() throws Exception {
        run = new DeviceRun();
        // The first offer matches the version the device already runs, as the first asserts show.
        run.stage.cloud.setFirmware(SamplePlugin.MID, "1.0", new byte[]{1});
        run.openHome();

        Activity firmware = openFirmware();
        assertEquals("1.0", Accounts.text(firmware, R.id.tv_version));
        // The latest version is shown with a V in front, while the current one is shown bare.
        assertEquals("V1.0", Accounts.text(firmware, R.id.tv_latestVersion));
        firmware.findViewById(R.id.btn_firmUpdate).performClick();
        // With nothing newer offered, the click only toasts that the current version is the
        // newest.
        assertEquals(firmware.getString(R.string.GR_Current_New_Version), ShadowToast.getTextOfLatestToast());
        ((EditText) firmware.findViewById(R.id.et_firURL)).setText("");
        // Emptying the URL field turns the same click into the enter-a-URL warning, so the empty
        // URL is reported ahead of the same-version message.
        firmware.findViewById(R.id.btn_firmUpdate).performClick();
        assertEquals(firmware.getString(R.string.GR_Warning_Enter_Firmware_URL), ShadowToast.getTextOfLatestToast());

        run.stage.cloud.setFirmware(SamplePlugin.MID, "1.1", new byte[]{2});
        // The screen is opened afresh so that it asks the cloud again and sees 1.1.
        firmware = openFirmware();
        assertEquals("1.0", Accounts.text(firmware, R.id.tv_version));
        assertEquals("V1.1", Accounts.text(firmware, R.id.tv_latestVersion));
        firmware.findViewById(R.id.btn_firmUpdate).performClick();
        // Toasts are cleared after the click but before confirming, so the wait below sees only a
        // toast shown once the update has begun.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm).performClick();
        // settle's result is asserted, so the success toast must show within the 60000 given.
        assertTrue(Stage.settle(() -> ShadowToast.shownToastCount() > 0, 60000));
        assertEquals(firmware.getString(R.string.GR_Fireware_Update_Sucess), ShadowToast.getTextOfLatestToast());
        // hid checks that the device took the image: the model code, then +fwV1.1.bin.
        assertEquals(SamplePlugin.MID + "+fwV1.1.bin", run.device.get("hid"));
        // After a successful update the screen starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(firmware).getNextStartedActivity().getComponent().getClassName());

        assertEquals("1.1", Accounts.text(run.openEdit(DeviceRun.NAME), R.id.tv_firmwareVersion));

        // 1.10 and 1.1 are equal as decimals, yet the click below must open a new dialog with no
        // toast, so the screen has to count 1.10 as newer.
        run.stage.cloud.setFirmware(SamplePlugin.MID, "1.10", new byte[]{3});
        firmware = openFirmware();
        assertEquals("V1.10", Accounts.text(firmware, R.id.tv_latestVersion));
        // The dialog shown before the click is kept so that assertNotSame proves the click opened
        // another one.
        Dialog offered = ShadowDialog.getLatestDialog();
        firmware.findViewById(R.id.btn_firmUpdate).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNotSame(offered, ShadowDialog.getLatestDialog());
    }

    /**
     * Opens the device's edit screen, clicks the row holding the firmware version, and gives
     * settle 5000 to see the latest version appear. settle's result isn't asserted here, so a slow
     * fetch fails later at a text check. Toasts are then cleared so each check sees only its own.
     */
    private Activity openFirmware() throws Exception {
        Activity edit = run.openEdit(DeviceRun.NAME);
        ((View) edit.findViewById(R.id.tv_firmwareVersion).getParent()).performClick();
        // nextActivity gives the activity that the click started from edit.
        Activity firmware = Stage.nextActivity(edit);
        Stage.settle(() -> !Accounts.text(firmware, R.id.tv_latestVersion).isEmpty(), 5000);
        ShadowToast.reset();
        return firmware;
    }
}
