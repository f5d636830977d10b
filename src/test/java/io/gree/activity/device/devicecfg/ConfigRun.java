package io.gree.activity.device.devicecfg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.bean.ApiAndHostBean;
import com.trane.airfi.home.R;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.device.devicecfg.autocfg.AutoConfigTipsActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.loading.LoadingInitActivity;
import io.gree.service.bgService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

/**
 * A run of the provisioning jobs: a user with a home on the cloud stand-in, the phone on the home
 * network "HomeNet" (password "pass1234", as its router has it), the sample plugin installed, and
 * a new, unconfigured air conditioner "Bedroom" waiting to be given the network.
 */
public class ConfigRun {

    /**
     * The tests look for this in the cloud device lists, and the manual run builds the device's
     * access point name from it.
     */
    public static final String MAC = "f4911e0000c1";
    public static final String HOME_SSID = "HomeNet";
    public static final String HOME_PASSWORD = "pass1234";

    public final Stage stage;
    public final DeviceServer.Device device;
    public ActivityController<HomeActivity> home;

    public ConfigRun() throws Exception {
        stage = new Stage();
        stage.cloud.addAccount("tom", "tom@example.com", "secret12");
        stage.cloud.addPlugin(SamplePlugin.MID, SamplePlugin.VERSION, SamplePlugin.zip());
        stage.devices.setHomeNetwork(HOME_SSID, HOME_PASSWORD);
        device = new DeviceServer.Device(MAC, SamplePlugin.MID, "Bedroom", "k0000000000000c1");
        device.state.addProperty("Pow", 1);
        stage.devices.addNewDevice(device);
        // This comes before the download, which takes its server from the config store.
        stage.pointApp();
        // The phone starts on the home network, so the Wi-Fi screen can fill in its name.
        join(HOME_SSID);
        GreeApplaction.getPluginManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getConfigStore().getServerUrl()), new ArrayList<>(Arrays.asList(SamplePlugin.MID)));
        // The download completes in the background. Later screens open the plugin's page, so this
        // waits up to 15 s for it to be listed.
        Stage.settle(() -> GreeApplaction.getPluginManager().getAllMIDlist().contains(SamplePlugin.MID), 15000);
    }

    /** From the launcher past the guide to the home screen, then "add" and the log-in it asks for. */
    public Activity addDevice() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LoadingInitActivity.class, launch).setup().get();
        Stage.settle(launcher::isFinishing, 15000);
        Activity guide = Stage.nextActivity(launcher);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        Stage.run(200);
        guide.findViewById(R.id.btn_skip).performClick();
        // The home screen is built from the intent the guide started, so it gets the same extras.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        // Android runs the service the home screen binds; Robolectric only records the binding.
        Robolectric.buildService(bgService.class, new Intent(home.get(), bgService.class)).create().bind();
        Stage.run(300);
        home.get().findViewById(R.id.btn_homeadd).performClick();
        Activity login = Stage.nextActivity(home.get());
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_email)).setText("tom@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.btn_login).performClick();
        Stage.settle(() -> GreeApplaction.getCacheStore().isHomeLoaded(), 10000);
        // Advances the main looper by 800 ms so that tasks posted with a delay after log-in run
        // before the next activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Activity tips = Stage.nextActivity(login);
        assertEquals(AutoConfigTipsActivity.class, tips.getClass());
        return tips;
    }

    /** The devices of the current home as the cloud stand-in holds them. */
    public String cloudHomeDevices() throws Exception {
        JsonObject query = new JsonObject();
        query.addProperty("uid", GreeApplaction.getLocalStore().getUid());
        query.addProperty("token", GreeApplaction.getLocalStore().getToken());
        query.addProperty("homeId", GreeApplaction.getCacheStore().getCurrentHome().getId());
        return stage.cloudCall("/App/GetHomeDevices", query).get("devs").toString();
    }

    /** Waits until the cloud stand-in holds the new device in the current home. */
    public boolean boundOnCloud() {
        // A failed query counts as "not yet". This gives false after 10 s.
        return Stage.settle(() -> {
            try {
                return cloudHomeDevices().contains(MAC);
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    /** Takes the intent the finished job starts to the home screen (singleTask) and shows it. */
    public void backHome(Activity from) {
        // The home screen is singleTask, so it takes the intent through newIntent and no second
        // home is built.
        home.newIntent(shadowOf(from).getNextStartedActivity());
        Stage.run(500);
    }

    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The networks in range, as Android's Wi-Fi scan lists them. */
    public static void inRange(String... ssids) {
        ScanResult[] results = new ScanResult[ssids.length];
        for (int i = 0; i < ssids.length; i++) {
            // BSSIDs end in the index (02:00:00:00:00:00, then :01). Since the suffix is a single
            // digit, more than 10 networks give malformed addresses. 2437 MHz is channel 6.
            results[i] = ShadowScanResult.newInstance(ssids[i], "02:00:00:00:00:0" + i, "[WPA2-PSK-CCMP][ESS]", -50, 2437);
        }
        shadowOf(wifi()).setScanResults(Arrays.asList(results));
    }

    /** Puts the phone on this Wi-Fi network. */
    public static void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports the SSID in quotes, and followApp compares against that form.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Joins the network the app last enabled, as Android does after enableNetwork. */
    public static void followApp() {
        Pair<Integer, Boolean> enabled = shadowOf(wifi()).getLastEnabledNetwork();
        // This is null when the app has never enabled a network.
        WifiConfiguration config = enabled == null ? null : shadowOf(wifi()).getWifiConfiguration(enabled.first);
        if (config != null && !config.SSID.equals(wifi().getConnectionInfo().getSSID())) {
            // The stored SSID is quoted. The quotes are stripped because join adds them again.
            join(config.SSID.replace("\"", ""));
        }
    }
}
