package io.gree.activity.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.bean.ApiAndHostBean;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.home.HomeGrid;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

/**
 * A run of the device page jobs: user tom with the sample plugin installed and a device on the LAN
 * (by default the air conditioner "Bedroom"), bound to his home with any more devices given, and
 * logged in; the home grid shows the devices.
 */
public class ControlRun {

    public static final String MAC = "f4911e0000e1";
    public static final String EMAIL = "tom@example.com";
    public static final String PSW = "secret12";

    public final Stage stage;
    public final DeviceServer.Device device;
    public Activity home;

    public ControlRun() throws Exception {
        // These are the defaults for the device: the sample plugin and the name "Bedroom".
        this(new DeviceServer.Device(MAC, SamplePlugin.MID, "Bedroom", "k0000000000000e1"));
    }

    public ControlRun(DeviceServer.Device device, JsonObject... moreBindings) throws Exception {
        stage = new Stage();
        this.device = device;
        stage.cloud.addAccount("tom", EMAIL, PSW);
        // The plugin and the device are registered before the app is pointed at the servers, so
        // the download and the LAN scan find them.
        stage.cloud.addPlugin(SamplePlugin.MID, SamplePlugin.VERSION, SamplePlugin.zip());
        stage.devices.addDevice(device);
        JsonArray devs = new JsonArray();
        // An empty pmac binds the device on its own and not under a parent device. Any extra
        // bindings follow it in the same call.
        devs.add(binding(device.mac, "", device.mid, device.get("name"), device.key));
        for (JsonObject more : moreBindings) {
            devs.add(more);
        }
        // The devices are bound before the app logs in, so its first home query already returns
        // them.
        bindOnCloud(devs);
        stage.pointApp();
        // The download URL comes from the config store, so pointApp must already have run. The
        // check waits up to 15000 ms for the plugin to install.
        GreeApplaction.getPluginManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getConfigStore().getServerUrl()), new ArrayList<>(Arrays.asList(SamplePlugin.MID)));
        assertTrue(Stage.settle(() -> GreeApplaction.getPluginManager().getAllMIDlist().contains(SamplePlugin.MID), 15000));
        // Logging in must finish the login screen, or the run stops here.
        assertTrue(Accounts.logIn(EMAIL, PSW).isFinishing());
    }

    /** A device as a home holds it on the cloud. */
    public static JsonObject binding(String mac, String pmac, String mid, String name, String key) {
        JsonObject dev = new JsonObject();
        dev.addProperty("mac", mac);
        dev.addProperty("pmac", pmac);
        dev.addProperty("mid", mid);
        dev.addProperty("name", name);
        dev.addProperty("key", key);
        return dev;
    }

    /** The devices were bound to tom's home earlier, from another phone. */
    private void bindOnCloud(JsonArray devs) throws Exception {
        JsonObject session = stage.logIn(EMAIL, PSW);
        int homeId = stage.cloud.homes(EMAIL).get(0).getAsJsonObject().get("id").getAsInt();
        for (int i = 0; i < devs.size(); i++) {
            // Every binding gets tom's first home, including the extra ones passed in.
            devs.get(i).getAsJsonObject().addProperty("homeId", homeId);
        }
        JsonObject bind = new JsonObject();
        bind.add("uid", session.get("uid"));
        bind.add("token", session.get("token"));
        bind.add("devs", devs);
        assertEquals(200, stage.cloudCall("/App/BindHomeDevices", bind).get("r").getAsInt());
    }

    /** The home screen, until the tile of the device (its key in the app's device map) shows it online. */
    public View homeTile(String key) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler);
        // The array lets the lambda hand the found tile back out.
        View[] tile = new View[1];
        assertTrue(Stage.settle(() -> {
            DeviceBean bean = GreeApplaction.getPluginStore().getDeviceMap().get(key);
            // This waits for state 2 as well as the tile, so a tap opens a page for a reachable
            // device.
            return bean != null && bean.getDeviceState() == 2 && (tile[0] = HomeGrid.tile(grid, bean.getDeviceName())) != null;
        }, 20000));
        return tile[0];
    }

    /** Taps the device's tile and gives the intent the grid starts the device page with. */
    public Intent tapTile(String key) {
        View tile = homeTile(key);
        // This drains everything started before, such as the home screen after the log-in, so the
        // next started screen is the one the tap starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens started before (the home screen after the log-in)
        }
        tile.performClick();
        Intent[] open = new Intent[1];
        assertTrue(Stage.settle(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null, 10000));
        return open[0];
    }

    public Intent tapTile() {
        return tapTile(device.mac);
    }

    /** The page of the device (its key in the app's device map) opened from the grid. */
    public ActivityController<ControlActivity> openPage(String key) {
        ActivityController<ControlActivity> page = Robolectric.buildActivity(ControlActivity.class, tapTile(key)).setup();
        // The 300 ms lets the page finish loading before callers use it.
        Stage.run(300);
        return page;
    }

    public ActivityController<ControlActivity> openPage() {
        return openPage(device.mac);
    }
}
