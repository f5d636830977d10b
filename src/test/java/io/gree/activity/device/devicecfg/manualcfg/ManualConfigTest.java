package io.gree.activity.device.devicecfg.manualcfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.ConfigRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class ManualConfigTest {

    /**
     * The device's access point name: "AP" followed by its MAC. The scan list gets the same string
     * so the chooser can offer it.
     */
    private static final String DEVICE_AP = "AP" + ConfigRun.MAC;

    private ConfigRun run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    /** Opens the network list the field's chooser drops down and taps the row of this network. */
    private static void choose(Activity screen, int chooser, String ssid) {
        // Rows are matched on the SSID of each adapter item, so the items must be ScanResult
        // objects. A match is tapped through performItemClick with its view, position and id. If
        // no row matches, the test fails with an AssertionError that names the SSID.
        screen.findViewById(chooser).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (ssid.equals(((ScanResult) rows.getItem(i)).SSID)) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                return;
            }
        }
        throw new AssertionError(ssid + " is not listed");
    }

    @Test
    public void theDeviceGetsTheHomeNetworkThroughItsAccessPointAndShowsOnTheHomeGrid() throws Exception {
        run = new ConfigRun();
        // Both networks go into the scan results before any screen reads them, which is why this
        // comes ahead of addDevice.
        ConfigRun.inRange(ConfigRun.HOME_SSID, DEVICE_AP);
        Activity tips = run.addDevice();
        tips.findViewById(R.id.widget_toolbar_right).performClick();
        Activity manualTips = Stage.nextActivity(tips);
        manualTips.findViewById(R.id.btn_next_step).performClick();

        Activity selectDevice = Stage.nextActivity(manualTips);
        choose(selectDevice, R.id.tv_choose_wifi, DEVICE_AP);
        assertEquals(DEVICE_AP, ((EditText) selectDevice.findViewById(R.id.et_device_ssid)).getText().toString());
        selectDevice.findViewById(R.id.btn_next).performClick();

        Activity selectRoute = Stage.nextActivity(selectDevice);
        ((EditText) selectRoute.findViewById(R.id.et_config_ssid)).setText("");
        selectRoute.findViewById(R.id.btn_commit).performClick();
        assertEquals(selectRoute.getString(R.string.GR_Select_Router), ShadowToast.getTextOfLatestToast());
        // A null next started activity shows that the refusal kept the router screen in place.
        assertNull(shadowOf(selectRoute).getNextStartedActivity());
        choose(selectRoute, R.id.tv_wifi_choose, ConfigRun.HOME_SSID);
        ((EditText) selectRoute.findViewById(R.id.et_config_pwd)).setText(ConfigRun.HOME_PASSWORD);
        selectRoute.findViewById(R.id.btn_commit).performClick();

        Activity commit = Stage.nextActivity(selectRoute);
        TextView shown = commit.findViewById(R.id.tv_result_display);
        // Robolectric does not switch networks by itself. So each poll calls followApp to move the
        // phone onto whichever network the app last enabled, for up to 40 s.
        assertTrue(Stage.settle(() -> {
            ConfigRun.followApp();
            return shown.getText().toString().contains("Bedroom");
        }, 40000));
        assertEquals(ConfigRun.HOME_SSID, run.device.ssid);
        assertEquals(ConfigRun.HOME_PASSWORD, run.device.password);
        assertTrue(run.boundOnCloud());

        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm).performClick();
        run.backHome(commit);
        assertTrue(Stage.visibleTexts(run.home.get()).contains("Bedroom"));
    }
}
