/*
 * Binds two devices to the logged-in account's home and deletes one from the home grid through
 * long-press selection and the confirm dialog. It checks that the cloud's device list for that
 * home drops only that device, the grid shows only the other, and the delete button hides.
 * tearDown stops the stage after the test, even when an assertion fails.
 */
package io.gree.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.trane.airfi.home.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceServer;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class DeleteDevicesTest {

    private HomeGrid run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void selectedDevicesLeaveTheHomeOnTheCloud() throws Exception {
        run = new HomeGrid();
        // The arguments after the name are the device's power and set temperature.
        DeviceServer.Device living = run.device("f4911e0000a1", "Living room", 1, 26);
        DeviceServer.Device bedroom = run.device("f4911e0000a2", "Bedroom", 0, 24);
        run.installPlugin();
        run.logIn();
        run.bind(run.homeId("ann"), living, bedroom);
        HomeActivity home = run.openHome();
        assertTrue(run.waitFor(() -> run.titles().equals(Arrays.asList("Living room", "Bedroom"))));

        // A long press enters selection mode, which shows the delete button.
        run.tile("Living room").performLongClick();
        Stage.run(200);
        Button delete = home.findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        run.tile("Living room").findViewById(R.id.cb_item_select).performClick();
        Stage.run(200);
        // The button label counts the selected devices, here one.
        assertEquals(home.getString(R.string.GR_Delete) + "(1)", delete.getText().toString());
        delete.performClick();
        // The confirm message is formatted with the same count of selected devices.
        assertEquals(String.format(home.getString(R.string.GR_Notice_Confirm_Device), 1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm).performClick();

        assertTrue(run.waitFor(() -> !devicesOnCloud().toString().contains(living.mac)));
        assertTrue(devicesOnCloud().toString().contains(bedroom.mac));
        assertTrue(run.waitFor(() -> run.titles().equals(Arrays.asList("Bedroom"))));
        assertEquals(View.GONE, delete.getVisibility());
    }

    private JsonArray devicesOnCloud() {
        // Reads the devices of the account's first home on the cloud, the home both devices were
        // bound to.
        return run.stage.cloud.homes("ann").get(0).getAsJsonObject().getAsJsonArray("devices");
    }
}
