/*
 * Checks that when a device stops answering, pressing its tile's Power button ends in the
 * request-timeout toast and changes neither the device's Pow value nor the tile's text. The tile
 * is first seen reading Off, and only then is the device made silent.
 */
package io.gree.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.trane.airfi.home.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceServer;

@RunWith(RobolectricTestRunner.class)
public class QuickControlRulesTest {

    private HomeGrid run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void aDeviceThatDoesNotAnswerTheButtonTimesOutAndStaysAsItWas() throws Exception {
        run = new HomeGrid();
        DeviceServer.Device living = run.device("f4911e0000a1", "Living room", 0, 26);
        run.installPlugin();
        run.logIn();
        run.bind(run.homeId("ann"), living);
        run.openHome();
        assertTrue(run.waitFor(() -> "Off  26°C | Power".equals(run.shows("Living room"))));

        living.silent = true;
        run.button("Living room", "Power").performClick();
        // The toast is asserted straight after the click with no wait, so the timeout has to be
        // reported by the time performClick returns.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.GR_Warning_Request_Timeout),
                ShadowToast.getTextOfLatestToast());
        // The device still holds 0 and the tile still reads Off, so the press changed nothing on
        // either side.
        assertEquals("0", living.get("Pow"));
        assertEquals("Off  26°C | Power", run.shows("Living room"));
    }
}
