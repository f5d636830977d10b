/*
 * Exercises the page bridge's calls that reach the network and the gateway: plugin data
 * translation, a signed HTTP post, timer and sub-device lists, and joining and leaving the
 * Bluetooth mesh. A gateway with two sub-devices, three BLE nodes and two timers is served by the
 * run, and the page is opened on the Kitchen sub-device addressed as KITCHEN@GATEWAY. Answers are
 * read with Page.answer, and BLE results are checked both on the gateway and in the local device
 * store.
 */
package com.talveren.codovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;

import io.gree.activity.device.control.ControlRun;
import io.gree.activity.device.control.Page;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;
import standin.SamplePlugin;

@RunWith(RobolectricTestRunner.class)
public class PluginNetworkTest {

    private static final String GATEWAY = "f4911e0000a1";
    private static final String KITCHEN = "f4911e00a101";
    private static final String PORCH = "f4911e00a102";

    @Test
    public void thePageReachesTheCloudTheTimersAndTheGatewaysSubDevices() throws Exception {
        DeviceServer.Device gateway = new DeviceServer.Device(GATEWAY, SamplePlugin.MID, "Hall", "k0000000000000a1");
        gateway.subDevices.add(new DeviceServer.Device(KITCHEN, SamplePlugin.MID, "Kitchen", ""));
        gateway.subDevices.add(new DeviceServer.Device(PORCH, SamplePlugin.MID, "Porch", ""));
        gateway.ble.add(new DeviceServer.Ble(101, "a1b2", 3));
        gateway.ble.add(new DeviceServer.Ble(102, "c3d4", 3));
        gateway.ble.add(new DeviceServer.Ble(103, "e5f6", 4));
        gateway.timers.put(0, timer(0, "Morning", 7));
        gateway.timers.put(3, timer(3, "Night", 22));
        // Only Kitchen is bound to the run, which is why the sub-device list below holds one entry
        // out of the gateway's two.
        ControlRun run = new ControlRun(gateway, ControlRun.binding(KITCHEN, GATEWAY, SamplePlugin.MID, "Kitchen", ""));
        Page js = new Page(run.openPage(KITCHEN + "@" + GATEWAY).get());

        JsonObject translated = json(js.answer("pluginTranslateData", SamplePlugin.MID, "{\"Pow\":1}").value);
        assertEquals(200, translated.get("r").getAsInt());
        assertEquals("{\"Pow\":1}", translated.get("data").getAsString());
        // Echo on the run's cloud returns the posted form; the bridge is expected to add a sign
        // field to it.
        String echo = "http://127.0.0.1:" + run.stage.cloud.getPort() + "/Plugin/Echo";
        JsonObject form = json(js.answer("pluginHttpPost", echo, "{\"city\":\"Lisbon\"}", "k1").value).getAsJsonObject("form");
        assertEquals("Lisbon", form.get("city").getAsString());
        assertTrue(form.has("sign"));
        // Nothing listens on port 1 of the loopback address, and the post answers an empty string.
        assertEquals("", js.answer("pluginHttpPost", "http://127.0.0.1:1/Plugin/Echo", "{}", "").value);

        // Timers come back Night, id 3, before Morning, id 0, the reverse of the order they were
        // put in.
        JsonArray timers = JsonParser.parseString(js.answer("getAllTimerList", SamplePlugin.MID, GATEWAY).value).getAsJsonArray();
        assertEquals(2, timers.size());
        assertEquals("Night", timers.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(7, timers.get(1).getAsJsonObject().get("hr").getAsInt());

        JsonArray subs = JsonParser.parseString(js.answer("getAllSubDevices", "", GATEWAY).value).getAsJsonArray();
        assertEquals(1, subs.size());
        assertEquals(KITCHEN, subs.get(0).getAsJsonObject().get("mac").getAsString());
        assertEquals("Kitchen", subs.get(0).getAsJsonObject().get("deviceName").getAsString());

        // The search keeps its handle open, and its first message lists all three nodes, including
        // 103 whose last field differs.
        Page.Answer found = js.answer("searchSubBLE", true, GATEWAY);
        assertTrue(found.keep);
        JsonArray inRange = json(new JSONArray(found.value).getString(0)).getAsJsonArray("list");
        assertEquals(3, inRange.size());

        // Joining 101 and 102 with 10 is expected to give 102 the gateway address 0002 and record
        // its signature in the local store.
        JsonArray joined = json(js.answer("BLEAddMESH", GATEWAY, 10, new JSONArray("[101,102]")).value).getAsJsonArray("list");
        assertEquals(2, joined.size());
        assertEquals("0002", gateway.ble.get(1).address);
        assertEquals("c3d4", GreeApplaction.getDeviceStore().queryBleMesh(102).get(0).getBleSig());

        Page.Answer removed = js.answer("BLEDelMESHSubDev", GATEWAY, 10, new JSONArray("[101]"));
        assertTrue(removed.ok);
        assertEquals("", gateway.ble.get(0).address);
        assertTrue(GreeApplaction.getDeviceStore().queryBleMesh(101).isEmpty());
        // Clearing 102's address on the gateway makes the next removal be refused with 404 while
        // the local record stays.
        gateway.ble.get(1).address = "";
        Page.Answer refused = js.answer("BLEDelMESHSubDev", GATEWAY, 10, new JSONArray("[102]"));
        assertFalse(refused.ok);
        assertEquals("404", refused.value);
        assertEquals(1, GreeApplaction.getDeviceStore().queryBleMesh(102).size());
        run.stage.stop();
    }

    private static JsonObject timer(int id, String name, int hour) {
        // A timer with five of the seven week flags on, at hour:00:00, whose command sets Pow to 1
        // on the gateway.
        return json("{\"id\":" + id + ",\"name\":\"" + name + "\",\"enable\":1,\"hr\":" + hour + ",\"min\":0,\"sec\":0,\"tz\":0,"
                + "\"week\":[1,1,1,1,1,0,0],\"cmd\":[{\"mac\":[\"" + GATEWAY + "\"],\"opt\":[\"Pow\"],\"p\":[1]}]}");
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
