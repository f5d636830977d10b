package io.gree.activity.gcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;

import io.gree.activity.device.DeviceRun;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.home.HomeGrid;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceServer;
import standin.Stage;

/**
 * "ann" logged in through the login screen and on the home screen it opens, with two air
 * conditioners ("Living room" and "Bedroom", both off) bound to her home and answering on the LAN,
 * and the sample plugin installed (HomeGrid's steps); and her scenes as home data on the cloud.
 */
public class HomeRun {

    public static final String LIVING = "f4911e0000a1";
    public static final String BEDROOM = "f4911e0000b1";
    public static final String POWER_ON = "{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}";

    public final Stage stage;
    public final DeviceServer.Device living;
    public final DeviceServer.Device bedroom;
    public ActivityController<HomeActivity> home;
    private String otherPhoneToken;

    public HomeRun() throws Exception {
        HomeGrid grid = new HomeGrid();
        stage = grid.stage;
        living = grid.device(LIVING, "Living room", 0, 24);
        bedroom = grid.device(BEDROOM, "Bedroom", 0, 24);
        // The plugin goes in before the login, and the devices are bound to the home once logged
        // in.
        grid.installPlugin();
        grid.logIn();
        grid.bind(homeId(), living, bedroom);
        // The login's last start is the home screen, read from the application.
        Intent toHome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        home = Robolectric.buildActivity(HomeActivity.class, toHome).setup();
        // Both devices must answer on the LAN and be in the current home's device list, or the run
        // fails at once.
        if (!Stage.settle(() -> DeviceRun.online(LIVING) && DeviceRun.online(BEDROOM)
                && GreeApplaction.getPluginStore().getCurrentHomeDevices().size() == 2, 30000)) {
            throw new IllegalStateException("the devices did not come online in the home");
        }
    }

    /** Taps a button of the home screen (or its left menu) that opens a screen, which then covers the home screen. */
    public Activity open(int button) {
        home.get().findViewById(button).performClick();
        // The home screen stops as it would when covered, and backHome restarts it.
        home.pause().stop();
        return Stage.nextActivity(home.get());
    }

    /** Back on the home screen. */
    public void backHome() {
        home.restart().resume();
        // This gives the home screen time to refresh after it comes back.
        Stage.run(1000);
    }

    /** The first list view in a view tree (a dialog's rows, say), or null. */
    public static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public int homeId() {
        // Ann's first home is the one the devices are bound to.
        return stage.cloud.homes("ann").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** Ann logs in on another phone: that phone gets a new session, and this phone's token stops counting. */
    public void otherPhoneLogsIn() throws Exception {
        // From here on, the helpers act with this token, not the one stored on this phone.
        otherPhoneToken = stage.logIn("ann", "secret12").get("token").getAsString();
    }

    /** The session the helpers below act in: this phone's, or the other phone's once it logged in. */
    private JsonObject session() {
        JsonObject body = new JsonObject();
        body.addProperty("uid", GreeApplaction.getLocalStore().getUid());
        // The other phone's token takes over once it is set.
        body.addProperty("token", otherPhoneToken != null ? otherPhoneToken : GreeApplaction.getLocalStore().getToken());
        return body;
    }

    /** Stores home data of ann's home as another phone of hers would (SetHomeData). */
    public void setHomeData(String key, String value) throws Exception {
        JsonObject body = session();
        body.addProperty("homeId", homeId());
        body.addProperty("key", key);
        body.addProperty("value", value);
        stage.cloudCall("/App/SetHomeData", body);
    }

    /** A scene's commands as the app stores them as home data: mac, cmdjson, remark (in threes), dat "". */
    public static String commands(String... macCmdRemark) {
        JsonArray list = new JsonArray();
        // The arguments come in threes. A count that is not a multiple of three fails on a missing
        // element. For example, commands(LIVING, POWER_ON, "on") gives one entry.
        for (int i = 0; i < macCmdRemark.length; i += 3) {
            JsonObject cmd = new JsonObject();
            cmd.addProperty("mac", macCmdRemark[i]);
            cmd.addProperty("cmdjson", macCmdRemark[i + 1]);
            cmd.addProperty("remark", macCmdRemark[i + 2]);
            cmd.addProperty("dat", "");
            list.add(cmd);
        }
        return list.toString();
    }

    /** What the cloud stand-in keeps under this key of ann's home (GetHomeData, as the app asks). */
    public String homeData(String key) throws Exception {
        JsonObject body = session();
        body.addProperty("homeId", homeId());
        body.addProperty("key", key);
        return stage.cloudCall("/App/GetHomeData", body).get("value").getAsString();
    }
}
