package io.gree.activity.device.devicecfg.autocfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.ConfigRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class AutoConfigTest {

    private ConfigRun run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void theNewDeviceJoinsTheHomeNetworkAndShowsOnTheHomeGrid() throws Exception {
        run = new ConfigRun();
        Activity tips = run.addDevice();
        tips.findViewById(R.id.btn_next_step).performClick();
        Activity wifi = Stage.nextActivity(tips);
        // The SSID field is expected to be filled in already from the network ConfigRun joined, so
        // only the password is typed.
        assertEquals(ConfigRun.HOME_SSID, ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).getText().toString());
        ((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText(ConfigRun.HOME_PASSWORD);
        wifi.findViewById(R.id.btn_commit).performClick();
        Activity result = Stage.nextActivity(wifi);

        TextView shown = result.findViewById(R.id.tv_result_display);
        // Provisioning finishes in the background, so the test polls for up to 30 s until the
        // result text names the device.
        assertTrue(Stage.settle(() -> shown.getText().toString().contains("Bedroom"), 30000));
        assertEquals(ConfigRun.HOME_PASSWORD, run.device.password);
        assertTrue(run.boundOnCloud());

        // The result screen's dialog must be confirmed before the started intent to the home
        // screen can be taken.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm).performClick();
        run.backHome(result);
        assertTrue(Stage.visibleTexts(run.home.get()).contains("Bedroom"));
    }
}
