/*
 * Checks that pressing the Power button on a tile whose device is Off sets the device's Pow to 1
 * and that the tile then reads On.
 */
package io.gree.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;

@RunWith(RobolectricTestRunner.class)
public class QuickControlTest {

    private HomeGrid run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void thePowerButtonOfATileSwitchesTheDevice() throws Exception {
        run = new HomeGrid();
        DeviceServer.Device living = run.device("f4911e0000a1", "Living room", 0, 26);
        run.installPlugin();
        run.logIn();
        run.bind(run.homeId("ann"), living);
        run.openHome();
        assertTrue(run.waitFor(() -> "Off  26°C | Power".equals(run.shows("Living room"))));

        run.button("Living room", "Power").performClick();
        // Checked without waiting because the device holds the new value once the click returns,
        // while the tile text updates later and has to be polled.
        assertEquals("1", living.get("Pow"));
        assertTrue(run.waitFor(() -> run.shows("Living room").startsWith("On")));
    }
}
