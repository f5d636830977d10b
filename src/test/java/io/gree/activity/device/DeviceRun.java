package io.gree.activity.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.bean.ApiAndHostBean;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.device.devicecfg.ConfigRun;
import io.gree.activity.home.HomeActivity;
import io.gree.service.bgService;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

/**
 * A run of the device screens: a logged-in user whose home on the cloud stand-in holds the air
 * conditioner "Living room", which answers on the LAN, with the sample plugin installed.
 */
public class DeviceRun {

    public static final String MAC = "f4911e0000e1";
    public static final String NAME = "Living room";

    public final Stage stage;
    public final DeviceServer.Device device;
    public ActivityController<HomeActivity> home;

    public DeviceRun() throws Exception {
        stage = new Stage();
        stage.cloud.addPlugin(SamplePlugin.MID, SamplePlugin.VERSION, SamplePlugin.zip());
        device = new DeviceServer.Device(MAC, SamplePlugin.MID, NAME, "k0000000000000e1");
        device.state.addProperty("Pow", 1);
        device.state.addProperty("Mod", 1);
        device.state.addProperty("SetTem", 24);
        stage.devices.addDevice(device);
        stage.pointApp();
        ConfigRun.join("HomeNet");
        GreeApplaction.getPluginManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getConfigStore().getServerUrl()), new ArrayList<>(Arrays.asList(SamplePlugin.MID)));
        Stage.settle(() -> GreeApplaction.getPluginManager().getAllMIDlist().contains(SamplePlugin.MID), 15000);
        Accounts.loggedIn(stage, "ann", "ann@example.com", "secret12");
        JsonObject dev = new JsonObject();
        dev.addProperty("homeId", homeId());
        dev.addProperty("mac", MAC);
        dev.addProperty("mid", SamplePlugin.MID);
        dev.addProperty("name", NAME);
        dev.addProperty("key", device.key);
        JsonArray devs = new JsonArray();
        devs.add(dev);
        JsonObject bind = session();
        bind.add("devs", devs);
        stage.cloudCall("/App/BindHomeDevices", bind);
    }

    /** The home screen the login leads to, once its grid shows the device. */
    public HomeActivity openHome() {
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(GreeApplaction.getInstance(), HomeActivity.class)).setup();
        // Android runs the service the home screen binds; Robolectric only records the binding.
        Robolectric.buildService(bgService.class, new Intent(home.get(), bgService.class)).create().bind();
        Stage.settle(() -> tile(NAME) != null, 15000);
        return home.get();
    }

    /** The grid tile showing this name, or null. */
    public View tile(String name) {
        RecyclerView grid = home.get().findViewById(R.id.recycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.home_device_item_titile);
            if (title != null && name.equals(title.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the tile of the device by its shown name and opens the control page it starts. */
    public Activity openControl(String name) {
        shadowOf(home.get()).clearNextStartedActivities();
        tile(name).performClick();
        Stage.settle(() -> shadowOf(home.get()).peekNextStartedActivity() != null, 10000);
        return Stage.nextActivity(home.get());
    }

    /** From the device's tile to its control page, whose "editDevice" opens the device's edit screen. */
    public Activity openEdit(String name) {
        Activity control = openControl(name);
        bridge(control, "editDevice", "[\"" + MAC + "\"]");
        Activity edit = Stage.nextActivity(control);
        Stage.settle(() -> ((TextView) edit.findViewById(R.id.tv_firmwareVersion)).getText().length() > 0, 5000);
        return edit;
    }

    /** The page calls an action of the app's bridge, as its JavaScript does through cordova.exec. */
    public static void bridge(Activity control, String action, String argsJson) {
        ((SystemWebView) control.findViewById(R.id.home_device_item_WebView)).getCordovaWebView()
                .getPluginManager().exec("PluginInterface", action, "PluginInterface1", argsJson);
        Stage.run(300);
    }

    /** uid and token of the logged-in user, as the app's own calls carry them. */
    public JsonObject session() {
        JsonObject s = new JsonObject();
        s.addProperty("uid", GreeApplaction.getLocalStore().getUid());
        s.addProperty("token", GreeApplaction.getLocalStore().getToken());
        return s;
    }

    public int homeId() {
        return stage.cloud.homes("ann").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** The devices of the user's home as the cloud stand-in holds them. */
    public JsonArray cloudDevices() throws Exception {
        JsonObject query = session();
        query.addProperty("homeId", homeId());
        return stage.cloudCall("/App/GetHomeDevices", query).getAsJsonArray("devs");
    }
}
