/*
 * Checks what the device control page refuses. A url that climbs out of the plugin folder makes
 * the page finish at once. Bridge calls with an empty mac, the experience mac or an empty command
 * get "mac null" or an empty answer, and an unknown mac gets no answer at all. A silent device
 * makes a command time out with a toast, and its power stays as it was.
 */
package io.gree.activity.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talveren.corelibrary.Bean.Constants;
import com.trane.airfi.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class ControlPageRulesTest {

    private static final String MAC = ControlRun.MAC;
    /**
     * Sets option "Pow" to 1 as a command.
     */
    private static final String POWER_ON = "{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}";

    @Test
    public void pagesOutsideThePluginAndCommandsThatCanNotGoAreRefused() throws Exception {
        ControlRun run = new ControlRun();
        run.device.state.addProperty("Pow", 0);
        Intent open = run.tapTile();
        ControlActivity outside = Robolectric.buildActivity(ControlActivity.class,
                new Intent(open).putExtra("url", "../10002/control.html")).setup().get();
        assertTrue(outside.isFinishing());

        ControlActivity page = Robolectric.buildActivity(ControlActivity.class, open).setup().get();
        Page js = new Page(page);
        assertEquals("mac null", js.answer("sendDataToDevice", "", POWER_ON, false).value);
        assertEquals("mac null", js.answer("sendDataToDevice", Constants.experience_Mac, POWER_ON, false).value);
        // The right mac with an empty command gets "" instead of "mac null".
        assertEquals("", js.answer("sendDataToDevice", MAC, "", false).value);
        assertEquals("mac null", js.answer("getInfo", "").value);
        // No callback arrives within 1000 ms for a mac the app does not hold, so await gives null.
        assertNull(js.await(js.call("getInfo", "f4911e0000ff"), 1000));

        run.device.silent = true;
        ShadowToast.reset();
        // Against a silent device, the call still answers "" right away; the failure shows only as
        // the timeout toast within 2000 ms.
        assertEquals("", js.answer("sendDataToDevice", MAC, POWER_ON, false).value);
        assertTrue(Stage.settle(() -> ShadowToast.shownToastCount() > 0, 2000));
        assertEquals(page.getString(R.string.GR_Warning_Request_Timeout), ShadowToast.getTextOfLatestToast());
        // Pow is still "0", as set before the page opened.
        assertEquals("0", run.device.get("Pow"));
        run.stage.stop();
    }
}
