/*
 * Follows one device's state as the plugin store and its device-map listener see it. With the
 * sample plugin downloaded and the device answering, the state reaches 2. After the device falls
 * silent the state turns -1, but only once more than 5 s have passed. When the device answers
 * again, both the store and the listener's last report return to 2.
 */
package com.talveren.corelibrary;

import static org.junit.Assert.assertTrue;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.bean.ApiAndHostBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class DeviceOfflineTest {

    private Stage stage;

    @After
    public void tearDown() {
        stage.stop();
    }

    @Test
    public void aDeviceThatStopsAnsweringGoesOfflineAndComesBackWhenItAnswersAgain() throws Exception {
        stage = new Stage();
        DeviceServer.Device den = new DeviceServer.Device("f4911e0000d1", SamplePlugin.MID, "Den", "k0000000000000d1");
        den.state.addProperty("Pow", 1);
        stage.devices.addDevice(den);
        stage.cloud.addPlugin(SamplePlugin.MID, SamplePlugin.VERSION, SamplePlugin.zip());
        stage.pointApp();
        GreeApplaction.getPluginManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getConfigStore().getServerUrl()), new ArrayList<>(Arrays.asList(SamplePlugin.MID)));
        List<Integer> heard = new ArrayList<>();
        // The listener receives the whole device map; only entries for this mac are recorded, in
        // the order they are reported.
        GreeApplaction.getPluginStore().setDeviceMapListener(devices -> {
            if (devices.containsKey(den.mac)) {
                heard.add(devices.get(den.mac).getDeviceState());
            }
        });
        assertTrue(Stage.settle(() -> state(den.mac) == 2, 30000));

        den.silent = true;
        long since = System.currentTimeMillis();
        assertTrue(Stage.settle(() -> state(den.mac) == -1, 40000));
        assertTrue(System.currentTimeMillis() - since > 5000);
        // The listener's latest report must also reach -1, not only the store's state.
        assertTrue(Stage.settle(() -> heard.get(heard.size() - 1) == -1, 10000));

        den.silent = false;
        assertTrue(Stage.settle(() -> state(den.mac) == 2 && heard.get(heard.size() - 1) == 2, 30000));
    }

    /**
     * Returns -9 when the store has no such device, a value that none of the waits accept.
     */
    private static int state(String mac) {
        DeviceBean device = GreeApplaction.getPluginStore().getDevice(mac);
        return device == null ? -9 : device.getDeviceState();
    }
}
