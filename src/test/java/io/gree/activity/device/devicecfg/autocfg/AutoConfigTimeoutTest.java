package io.gree.activity.device.devicecfg.autocfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.ConfigRun;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class AutoConfigTimeoutTest {

    private ConfigRun run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void aWrongPasswordLeavesTheDeviceOutAndEndsInTheFailureMessageAfter120s() throws Exception {
        run = new ConfigRun();
        Activity tips = run.addDevice();
        tips.findViewById(R.id.btn_next_step).performClick();
        Activity wifi = Stage.nextActivity(tips);
        ((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText("wrong123");
        wifi.findViewById(R.id.btn_commit).performClick();
        Activity result = Stage.nextActivity(wifi);
        assertTrue(Stage.settle(() -> "wrong123".equals(run.device.password), 10000));

        TextView shown = result.findViewById(R.id.tv_result_display);
        // Advances the main looper 119 s. One second short of the limit, the progress bar must
        // still show and the result text must stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(View.VISIBLE, result.findViewById(R.id.pb_config).getVisibility());
        assertFalse(shown.isShown());

        // The last second reaches 120 s, so the timeout fires and the failure tip replaces the
        // progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown.isShown());
        assertEquals(result.getString(R.string.GR_Auto_failed_Tips3), shown.getText().toString());
        assertNull(run.stage.devices.getDevice(ConfigRun.MAC));
        assertFalse(run.cloudHomeDevices().contains(ConfigRun.MAC));
    }
}
