package io.gree.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.familymanager.view.HomeSteps;
import io.gree.activity.home.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class BgServiceTest {

    private static final String MAC = "f4911e000001";
    private Stage stage;
    private Activity home;
    private ServiceController<bgService> service;

    @Before
    public void setUp() throws Exception {
        stage = new Stage();
        stage.devices.addDevice(new DeviceServer.Device(MAC, SamplePlugin.MID, "Living room", "abcdef1234567890"));
        stage.pointApp();
        stage.cloud.addAccount("gina", "gina@example.com", "secret1");
        home = HomeSteps.login("gina", "secret1", null);
        assertEquals(HomeActivity.class, home.getClass());
        // Both waits must pass before broadcasting: the plugin store knows MAC, and the cache
        // store holds the current home's devices.
        assertTrue(Stage.settle(() -> GreeApplaction.getPluginStore().getDeviceByMac(MAC) != null, 10000));
        assertTrue(Stage.settle(() -> GreeApplaction.getCacheStore().getHomeDevices(
                GreeApplaction.getCacheStore().getCurrentHome().getId()) != null, 10000));
        // Android creates and binds the service HomeActivity binds.
        assertEquals(1, shadowOf(home.getApplication()).getBoundServiceConnections().stream()
                .filter(c -> c.getClass().getName().startsWith(HomeActivity.class.getName())).count());
        // Builds a separate bgService instance, created and bound. Exactly one connection from
        // HomeActivity's class, or a nested class of it, is asserted just above.
        service = Robolectric.buildService(bgService.class, new Intent(home, bgService.class)).create().bind();
    }

    @After
    public void tearDown() {
        HomeSteps.closeAll();
        service.unbind().destroy();
        GreeApplaction.getLocalStore().clearAccount();
        stage.stop();
    }

    /**
     * Broadcasts "io.gree.config" with MAC as the only entry of its "macs" string list.
     */
    private void configured() {
        home.sendBroadcast(new Intent("io.gree.config").putStringArrayListExtra("macs", new ArrayList<>(Collections.singletonList(MAC))));
    }

    /**
     * True when the JSON text of the "devices" array of the account's first home in the cloud
     * contains MAC.
     */
    private boolean inCloudHome() {
        return stage.cloud.homes("gina").get(0).getAsJsonObject().getAsJsonArray("devices").toString().contains(MAC);
    }

    @Test
    public void bindsAConfiguredDeviceToTheCurrentHome() {
        configured();
        assertTrue(Stage.settle(this::inCloudHome, 5000));
        // The home screen then shows the found-device label.
        assertTrue(Stage.settle(() -> Stage.visibleTexts(home).contains(home.getString(R.string.home_find_device_label)), 5000));
    }

    @Test
    public void sendsABindingThatFailedOnceTheCloudAnswersAgain() {
        stage.cloud.setOffline(true);
        configured();
        // After 1.5 s offline the device is still not in the cloud. Once online again, it arrives
        // within 5 s with no second broadcast.
        Stage.run(1500);
        assertFalse(inCloudHome());
        stage.cloud.setOffline(false);
        assertTrue(Stage.settle(this::inCloudHome, 5000));
    }
}
