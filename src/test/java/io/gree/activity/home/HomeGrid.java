package io.gree.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.corelibrary.Bean.SyncHomeDevice;
import com.talveren.corelibrary.Bean.SyncHomeDeviceBean;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.widget.AdapterPopupWindow;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.device.devicecfg.ConfigRun;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

/**
 * A phone on the home Wi-Fi with the cloud and device stand-ins, and "ann" (an account with her
 * own home "ann") logging in; her devices answer on the LAN and are bound to homes on the cloud
 * stand-in as the app binds them (ApiManager's bindDevHomeDeviceRequest).
 */
public class HomeGrid {

    public final Stage stage;
    public ActivityController<HomeActivity> home;

    public HomeGrid() throws Exception {
        stage = new Stage();
        stage.pointApp();
        // The phone is put on the home Wi-Fi, where the devices answer.
        ConfigRun.join(ConfigRun.HOME_SSID);
    }

    /** An air conditioner on the LAN: its power and set temperature. */
    public DeviceServer.Device device(String mac, String name, int pow, int setTem) {
        // The key is "k00000000000" plus the mac from index 8. For example, "f4911e0000a1" gives
        // "k0000000000000a1", 16 characters. Macs must therefore differ in their last four
        // characters to get different keys.
        DeviceServer.Device device = new DeviceServer.Device(mac, SamplePlugin.MID, name, "k00000000000" + mac.substring(8));
        // "Pow" and "SetTem" are what the tile shows, e.g. 1 and 26 show "On  26°C".
        device.state.addProperty("Pow", pow);
        device.state.addProperty("SetTem", setTem);
        stage.devices.addDevice(device);
        return device;
    }

    /** Puts the sample plugin in the cloud catalogue. */
    public void offerPlugin() throws IOException {
        stage.cloud.addPlugin(SamplePlugin.MID, SamplePlugin.VERSION, SamplePlugin.zip());
    }

    /** Offers the sample plugin and installs it through the app's own download. */
    public void installPlugin() throws IOException {
        offerPlugin();
        GreeApplaction.getPluginManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getConfigStore().getServerUrl()), new ArrayList<>(Arrays.asList(SamplePlugin.MID)));
        // Waits at most 15 s for the plugin's mid to appear in the plugin manager's list.
        Stage.settle(() -> GreeApplaction.getPluginManager().getAllMIDlist().contains(SamplePlugin.MID), 15000);
    }

    public void logIn() {
        Accounts.loggedIn(stage, "ann", "ann@example.com", "secret12");
    }

    /** The id of ann's home of this name on the cloud stand-in. */
    public int homeId(String name) {
        for (JsonElement home : stage.cloud.homes("ann")) {
            if (home.getAsJsonObject().get("name").getAsString().equals(name)) {
                return home.getAsJsonObject().get("id").getAsInt();
            }
        }
        // There is no home of that name among ann's homes on the cloud.
        return -1;
    }

    /** Another home of ann's, created through the app's home store, which then reads its home list again. */
    public int createHome(String name) {
        AtomicReference<String> created = new AtomicReference<>();
        GreeApplaction.getCacheStore().createHome(name, done(created));
        // Created first, then listed. Otherwise the app's home store would not yet know the new
        // home. This returns -1 if the cloud has no home of that name.
        Stage.settle(() -> created.get() != null, 10000);
        AtomicReference<String> listed = new AtomicReference<>();
        GreeApplaction.getCacheStore().refreshHomeList(done(listed));
        Stage.settle(() -> listed.get() != null, 10000);
        return homeId(name);
    }

    /**
     * Only onSuccess fills the reference. If it is never called, the settles waiting on it run out
     * their 10 s.
     */
    private static PermissionCallback done(AtomicReference<String> result) {
        return new PermissionCallback() {
            @Override
            public void onSuccess(String json) {
                result.set(json);
            }
        };
    }

    /** Binds the devices to a home through the app's REST client, as bgService binds a configured device. */
    public void bind(int homeId, DeviceServer.Device... devices) {
        List<SyncHomeDevice> devs = new ArrayList<>();
        for (DeviceServer.Device device : devices) {
            SyncHomeDevice dev = new SyncHomeDevice();
            dev.setHomeId(homeId);
            dev.setMac(device.mac);
            dev.setPmac("");
            dev.setMid(device.mid);
            dev.setName(device.get("name"));
            dev.setBrand(device.brand);
            dev.setCatalog(device.catalog);
            dev.setVender(device.vender);
            dev.setKey(device.key);
            devs.add(dev);
        }
        SyncHomeDeviceBean bean = new SyncHomeDeviceBean();
        // The token and uid come from the app's local store, so logIn must run before bind.
        bean.setToken(GreeApplaction.getLocalStore().getToken());
        bean.setUid(GreeApplaction.getLocalStore().getUid());
        bean.setDevs(devs);
        AtomicReference<String> bound = new AtomicReference<>();
        GreeApplaction.getCoreLib().getApiManager().bindDevHomeDeviceRequest(bean, done(bound));
        Stage.settle(() -> bound.get() != null, 10000);
    }

    /** The home screen, as the launcher opens it. */
    public HomeActivity openHome() {
        // setup() takes the activity through create, start and resume. The 300 ms let its first
        // loads begin.
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        Stage.run(300);
        return home.get();
    }

    /** Picks a home from the list the home title drops down. */
    public void switchTo(String name) {
        home.get().findViewById(R.id.id_hometitle).performClick();
        // The home list is the popup window the title click just opened.
        ListView homes = ((AdapterPopupWindow)
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getListView();
        // Every row with the name is clicked. If none matches, the current home stays.
        for (int row = 0; row < homes.getAdapter().getCount(); row++) {
            if (name.equals(((HomeBean) homes.getAdapter().getItem(row)).getName())) {
                homes.performItemClick(homes.getAdapter().getView(row, null, homes), row, row);
            }
        }
        Stage.run(300);
    }

    public RecyclerView grid() {
        return home.get().findViewById(R.id.recycler);
    }

    /** The tile titled with this device name, or null. */
    public View tile(String name) {
        return tile(grid(), name);
    }

    /** The tile of this grid titled with this device name, or null. */
    public static View tile(RecyclerView grid, String name) {
        // Only tiles laid out at the time are children, so a tile scrolled out of view is not
        // found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.home_device_item_titile);
            if (title != null && name.equals(title.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The "find device" tile (devices without a plugin), or null. */
    public View findDeviceTile() {
        RecyclerView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The "find device" tile is the only one with this count view.
            if (grid.getChildAt(i).findViewById(R.id.home_finddevice_count) != null) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts a tile shows under its title (the plugin's view), or null without such a tile. */
    public String shows(String name) {
        View tile = tile(name);
        if (tile == null) {
            return null;
        }
        // For example, the texts "Off  24°C" and "Power" give "Off  24°C | Power".
        return String.join(" | ", Stage.visibleTexts(tile.findViewById(R.id.home_device_item_content)));
    }

    /** The view of a tile showing this text (a button of the plugin's view), or null. */
    public View button(String name, String text) {
        return find(tile(name), text);
    }

    /**
     * Depth first, returning the first match in child order. A null view gives null, so a missing
     * tile gives no button.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device titles of the grid, in their order. */
    public List<String> titles() {
        // Tiles without a title, such as the "find device" tile, are left out.
        List<String> titles = new ArrayList<>();
        RecyclerView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.home_device_item_titile);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    public boolean waitFor(BooleanSupplier condition) {
        // At most 30 s, for LAN and cloud round trips.
        return Stage.settle(condition, 30000);
    }
}
