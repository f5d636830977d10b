/*
 * Follows a device from the home grid into its control page and through the page's bridge calls.
 * The grid's intent carries the mac, plugin id, status array, an empty parent mac and the start
 * page. The web view loads that page from the plugin folder with these values as its query.
 * Through the bridge, the page reads the device info, and its power and temperature commands are
 * applied by the device. It also rewrites the stored status and gets energy and power readings
 * built from arrays set on the device beforehand.
 */
package io.gree.activity.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class ControlPageTest {

    private static final String MAC = ControlRun.MAC;

    @Test
    public void theDevicePageOpensFromTheGridAndDrivesTheDevice() throws Exception {
        ControlRun run = new ControlRun();
        run.device.state.addProperty("Pow", 0);
        run.device.state.addProperty("SetTem", 24);
        // The hourly energy is all 3 except 300 in the last hour; the day array has 31 at index 30
        // and the month array 1200 at index 0.
        Arrays.fill(run.device.hourEnergy, 3);
        run.device.hourEnergy[23] = 300;
        run.device.dayEnergy[30] = 31;
        run.device.monthEnergy[0] = 1200;

        Intent open = run.tapTile();
        // 24.0 at index 2 matches SetTem 24, and the name comes last.
        String status = "[0.0,0.0,24.0,0.0,0.0,\"Bedroom\"]";
        assertEquals(MAC, open.getStringExtra("mac"));
        assertEquals(SamplePlugin.MID, open.getStringExtra("mid"));
        assertEquals(status, open.getStringExtra("data"));
        assertEquals("", open.getStringExtra("pmac"));
        assertEquals("control.html", open.getStringExtra("url"));
        ControlActivity page = Robolectric.buildActivity(ControlActivity.class, open).setup().get();
        String folder = GreeApplaction.getPluginManager().getPluginPathByMID(SamplePlugin.MID);
        // The data array goes into the query exactly as written, with no encoding.
        assertEquals("file:///" + folder + "/control.html?mac=" + MAC + "&data=" + status + "&functype=0&mainMac=",
                shadowOf((WebView) page.findViewById(R.id.home_device_item_WebView)).getLastLoadedUrl());

        Page js = new Page(page);
        JsonObject info = JsonParser.parseString(js.answer("getInfo", MAC).value).getAsJsonObject();
        assertEquals("Bedroom", info.get("name").getAsString());
        // 2 is the LAN state, since the device answers on the LAN.
        assertEquals(2, info.get("deviceState").getAsInt());
        assertEquals("file:///" + folder, info.get("path").getAsString());

        String reply = js.answer("sendDataToDevice", MAC, "{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}", false).value;
        assertEquals(200, JsonParser.parseString(reply).getAsJsonObject().get("r").getAsInt());
        assertEquals("1", run.device.get("Pow"));
        // This variant returns nothing, so the test polls the device for up to 5000 ms until
        // SetTem reads "26".
        js.call("sendDataToDeviceNoCallback", MAC, "{\"opt\":[\"SetTem\"],\"p\":[26],\"t\":\"cmd\"}", false);
        assertTrue(Stage.settle(() -> "26".equals(run.device.get("SetTem")), 5000));
        js.call("updateStates", MAC, "[1,0,26,0,0,\"Bedroom\"]");
        // The status is stored exactly as given, without the 0.0 form used by the grid's status.
        assertEquals("[1,0,26,0,0,\"Bedroom\"]", GreeApplaction.getPluginStore().getDevice(MAC).getStatusJsonForH5());

        String energy = js.answer("sendDataToDevicePublic", MAC, "{\"t\":\"energy\"}", false).value;
        // The answer joins three arrays in order: 24 hourly values, then the day values from 0 to
        // the 31 at index 30, then 12 monthly values starting with 1200.
        assertTrue(energy, energy.startsWith("[3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,300],[0,"));
        assertTrue(energy, energy.endsWith(",31],[1200,0,0,0,0,0,0,0,0,0,0,0]"));
        assertEquals("[3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,300]",
                js.answer("sendDataToDeviceDayPublic", MAC, "{\"t\":\"energy\"}", false).value);
        Page.Answer power = js.answer("sendDataToDevicebyPower", MAC, "{\"t\":\"power\"}", false);
        // The value comes back as Base64, marked with type 'A', and is decoded to bytes here.
        assertEquals('A', power.type);
        byte[] blocks = Base64.getDecoder().decode(power.value);
        assertEquals(48, blocks[2]);
        // Bytes 50 and 51, read high byte first, must give the last hour's 300, that is 1×256 +
        // 44.
        assertEquals(300, (blocks[4 + 46] & 0xff) * 256 + (blocks[4 + 47] & 0xff));
        run.device.encryptPower = false;
        // With encryption off on the device, the page's answer must be the same value as before.
        assertEquals(power.value, js.answer("sendDataToDevicebyPower", MAC, "{\"t\":\"power\"}", false).value);
        run.stage.stop();
    }
}
