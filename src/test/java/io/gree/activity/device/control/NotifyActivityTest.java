/*
 * Checks that a device notice opens its plugin notice page. setUp binds the device "Hall" to a new
 * account's home on the cloud, gives it a notice text and calls aSecondLater. tearDown closes the
 * screens, clears the stored account and stops the Stage. The test installs the plugin, logs in,
 * opens the messages from home and taps Check on the notice. It then expects a NotifyActivity
 * whose web view loads notify.html from the plugin folder, with the mac and an error-typed ext
 * payload in the query.
 */
package io.gree.activity.device.control;

import static io.gree.activity.familymanager.view.HomeSteps.aSecondLater;
import static io.gree.activity.familymanager.view.HomeSteps.login;
import static io.gree.activity.familymanager.view.HomeSteps.next;
import static io.gree.activity.familymanager.view.HomeSteps.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.CloudServer.obj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.bean.ApiAndHostBean;
import com.trane.airfi.home.R;

import io.gree.activity.familymanager.view.HomeSteps;
import io.gree.activity.message.MessageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    private static final String MAC = "f4911e000003";
    private Stage stage;

    @Before
    public void setUp() throws Exception {
        stage = new Stage();
        stage.devices.addDevice(new DeviceServer.Device(MAC, SamplePlugin.MID, "Hall", "abcdef1234567890"));
        stage.cloud.addPlugin(SamplePlugin.MID, SamplePlugin.VERSION, SamplePlugin.zip());
        stage.pointApp();
        stage.cloud.addAccount("hana", "hana@example.com", "secret1");
        JsonObject bind = session(stage, "hana", "secret1");
        JsonArray devs = new JsonArray();
        // This binding sends the home id of the account's first home, plus the mac, mid and name,
        // and no pmac or key.
        devs.add(obj("homeId", stage.cloud.homes("hana").get(0).getAsJsonObject().get("id"), "mac", MAC,
                "mid", SamplePlugin.MID, "name", "Hall"));
        bind.add("devs", devs);
        assertEquals(200, stage.cloudCall("/App/BindHomeDevices", bind).get("r").getAsInt());
        // This notice text is what the messages screen must list and what Check acts on.
        stage.cloud.deviceNotice(MAC, "E5: filter blocked");
        aSecondLater();
    }

    @After
    public void tearDown() {
        HomeSteps.closeAll();
        GreeApplaction.getLocalStore().clearAccount();
        stage.stop();
    }

    /**
     * Downloads the sample plugin from the configured server URL, then waits up to 15000 ms for
     * its MID to be listed.
     */
    private void installPlugin() {
        GreeApplaction.getPluginManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getConfigStore().getServerUrl()), new ArrayList<>(Collections.singletonList(SamplePlugin.MID)));
        Stage.settle(() -> GreeApplaction.getPluginManager().getAllMIDlist().contains(SamplePlugin.MID), 15000);
    }

    /** From the home screen to the messages, and Check on the device notice. */
    private Activity checkTheNotice() {
        Activity home = login("hana", "secret1", null);
        // Waits up to 10000 ms for the app to hold the device before the messages are opened.
        assertTrue(Stage.settle(() -> GreeApplaction.getPluginStore().getDeviceByMac(MAC) != null, 10000));
        home.findViewById(R.id.btn_message).performClick();
        Activity messages = next(home);
        assertEquals(MessageActivity.class, messages.getClass());
        assertTrue(Stage.settle(() -> Stage.visibleTexts(messages).contains("E5: filter blocked"), 5000));
        // Searches the whole window's view tree for the text equal to the Check string and taps
        // it.
        find(messages.getWindow().getDecorView(), messages.getString(R.string.GR_Check)).performClick();
        return messages;
    }

    @Test
    public void checkOnADeviceNoticeShowsItsNoticePage() {
        installPlugin();
        Activity notice = next(checkTheNotice());
        assertEquals(NotifyActivity.class, notice.getClass());
        String url = shadowOf((SystemWebView) notice.findViewById(R.id.home_device_item_WebView)).getLastLoadedUrl();
        String page = GreeApplaction.getPluginManager().getPluginPathByMID(SamplePlugin.MID) + "/notify.html";
        // The url must start with the page path followed by the mac and "ext=". The ext value must
        // hold "t":"error" unencoded.
        assertTrue(url, url.startsWith("file:///" + page + "?mac=" + MAC + "&ext="));
        assertTrue(url, url.contains("\"t\":\"error\""));
        // The path in the url must name a real file on disk.
        assertTrue(new File(page).isFile());
    }

    /**
     * Searches depth-first: it checks the view itself, then each child in index order, and returns
     * the first TextView whose text equals the given string exactly. Buttons are TextViews, so
     * they match too. Returns null if nothing in the subtree matches, and checkTheNotice clicks
     * the result without a null check.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
