package io.gree.activity.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.device.control.ControlRun;
import io.gree.activity.device.control.Page;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.home.HomeGrid;
import io.gree.service.bgService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceServer;
import standin.Stage;

/**
 * A run of the device screens on the control page's run (ControlRun: user tom, logged in, the
 * sample plugin installed, his home on the cloud stand-in holding the air conditioner "Bedroom",
 * which answers on the LAN), with the home screen kept open as the user goes back to it.
 */
public class DeviceRun {

    public static final String MAC = ControlRun.MAC;
    public static final String NAME = "Bedroom";

    public final Stage stage;
    public final DeviceServer.Device device;
    /**
     * This is set only by openHome, so tile, openControl and openEdit need openHome first.
     */
    public ActivityController<HomeActivity> home;

    public DeviceRun() throws Exception {
        ControlRun run = new ControlRun();
        stage = run.stage;
        device = run.device;
    }

    /** The home screen the login leads to, once its grid shows the device. */
    public HomeActivity openHome() {
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(GreeApplaction.getInstance(), HomeActivity.class)).setup();
        // Android runs the service the home screen binds; Robolectric only records the binding.
        Robolectric.buildService(bgService.class, new Intent(home.get(), bgService.class)).create().bind();
        // It waits up to 20000 ms for both the tile and an answered status poll, so a control page
        // opened next finds the device online.
        Stage.settle(() -> tile(NAME) != null && online(MAC), 20000);
        return home.get();
    }

    /** Whether the device answers the app's status polls (state 2 on the LAN, 3 through the cloud). */
    public static boolean online(String mac) {
        com.talveren.corelibrary.Bean.DeviceBean bean = GreeApplaction.getPluginStore().getDevice(mac);
        return bean != null && (bean.getDeviceState() == 2 || bean.getDeviceState() == 3);
    }

    /** The grid tile showing this name, or null. */
    public View tile(String name) {
        return HomeGrid.tile(home.get().findViewById(R.id.recycler), name);
    }

    /** Taps the tile of the device by its shown name and opens the control page it starts. */
    public Activity openControl(String name) {
        // Older started screens are cleared, so the wait below only ends on the screen this tap
        // starts.
        shadowOf(home.get()).clearNextStartedActivities();
        tile(name).performClick();
        Stage.settle(() -> shadowOf(home.get()).peekNextStartedActivity() != null, 10000);
        return Stage.nextActivity(home.get());
    }

    /** From the device's tile to its control page, whose "editDevice" opens the device's edit screen. */
    public Activity openEdit(String name) throws Exception {
        Activity control = openControl(name);
        // The edit screen counts as ready only when the firmware version shows. That text is
        // filled once the device answers, within 5000 ms.
        bridge(control, "editDevice");
        Activity edit = Stage.nextActivity(control);
        Stage.settle(() -> ((TextView) edit.findViewById(R.id.tv_firmwareVersion)).getText().length() > 0, 5000);
        return edit;
    }

    /** The page calls an action of the app's bridge, as its JavaScript does through cordova.exec. */
    public static void bridge(Activity control, String action) throws Exception {
        new Page(control).call(action, MAC);
        // The 300 ms lets the app handle the call and start any screen it opens.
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
        // This is the first home of tom's account, the one ControlRun binds the devices to.
        return stage.cloud.homes(ControlRun.EMAIL).get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** The devices of the user's home as the cloud stand-in holds them. */
    public JsonArray cloudDevices() throws Exception {
        JsonObject query = session();
        query.addProperty("homeId", homeId());
        return stage.cloudCall("/App/GetHomeDevices", query).getAsJsonArray("devs");
    }
}
