/*
 * Drives the plugin page's store and user-info actions through Page. answer returns a Page.Answer
 * holding a type char and a string value, and call is used where no reply is checked. Values are
 * kept per mac and key, so the second mac's entry must survive every change made to MAC. The run's
 * stage is stopped after the last assertion.
 */
package com.talveren.codovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import io.gree.activity.device.control.ControlRun;
import io.gree.activity.device.control.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginStorageTest {

    private static final String MAC = ControlRun.MAC;

    @Test
    public void thePageKeepsItsValuesPerDeviceAndThoseOfTheUser() throws Exception {
        ControlRun run = new ControlRun();
        Page js = new Page(run.openPage().get());

        Page.Answer added = js.answer("addStore", MAC, "mode", "cool");
        // addStore answers with type 'n' and a value that parses to a positive int.
        assertEquals('n', added.type);
        assertTrue(Integer.parseInt(added.value) > 0);
        js.answer("addStore", MAC, "fan", "2");
        js.answer("addStore", "f4911e0000ff", "mode", "dry");
        assertEquals("cool", js.answer("queryStore", MAC, "mode").value);
        // A key that was never stored reads back as the empty string, and so does one removed with
        // deleteStore below.
        assertEquals("", js.answer("queryStore", MAC, "swing").value);

        js.call("updateStore", MAC, "mode", "heat");
        assertEquals("heat", js.answer("queryStore", MAC, "mode").value);
        js.call("deleteStore", MAC, "fan");
        assertEquals("", js.answer("queryStore", MAC, "fan").value);

        assertEquals("{\"success\":1}", js.answer("addStoreList",
                "[{\"mac\":\"" + MAC + "\",\"key\":\"swing\",\"value\":\"on\"},{\"mac\":\"" + MAC + "\",\"key\":\"light\",\"value\":\"off\"}]").value);
        JsonArray all = JsonParser.parseString(js.answer("queryAllStore", MAC).value).getAsJsonArray();
        // After the list add, MAC holds mode (updated to heat), swing and light, listed in the
        // order they were first added: mode at index 0, light at index 2.
        assertEquals(3, all.size());
        assertEquals("heat", all.get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("light", all.get(2).getAsJsonObject().get("key").getAsString());
        // An empty mac gets the text "mac null" instead of a JSON array.
        assertEquals("mac null", js.answer("queryAllStore", "").value);

        js.call("deleteAllStore", MAC);
        assertEquals("[]", js.answer("queryAllStore", MAC).value);
        assertEquals("dry", js.answer("queryStore", "f4911e0000ff", "mode").value);

        js.call("saveUserInfo", "unit", "F");
        // The second argument is returned when the name was never saved, as the scale lookup
        // shows.
        assertEquals("F", js.answer("getUserInfo", "unit", "C").value);
        assertEquals("C", js.answer("getUserInfo", "scale", "C").value);
        run.stage.stop();
    }
}
