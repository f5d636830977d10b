/*
 * Drives the home screen end to end against a simulated LAN and cloud held by a HomeGrid run.
 * Devices are declared, the plugin installed, the user logged in and the devices bound to homes,
 * and only then is HomeActivity opened. The test reads the tile text for an answering and a silent
 * device, changes a device's state behind the screen and triggers a refresh, then switches home
 * and checks that the grid and the title follow. tearDown stops the run's stage so nothing carries
 * into the next test.
 */
package io.gree.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.trane.airfi.home.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    private HomeGrid run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void eachTileShowsItsDeviceFromTheLanAndTheGridFollowsRefreshAndTheChosenHome() throws Exception {
        run = new HomeGrid();
        DeviceServer.Device living = run.device("f4911e0000a1", "Living room", 1, 26);
        DeviceServer.Device garage = run.device("f4911e0000a2", "Garage", 1, 20);
        // A silent device does not answer, so its tile is expected to read Offline instead of its
        // power and temperature.
        garage.silent = true;
        DeviceServer.Device study = run.device("f4911e0000b1", "Study", 0, 22);
        run.installPlugin();
        run.logIn();
        int cottage = run.createHome("Cottage");
        // Living room and Garage go to ann's default home and Study only to Cottage, which is what
        // the later title lists depend on.
        run.bind(run.homeId("ann"), living, garage);
        run.bind(cottage, study);

        HomeActivity home = run.openHome();
        // Tiles fill asynchronously, so the first check polls; the device declared with 1 and 26
        // is expected to read On at 26°C.
        assertTrue(run.waitFor(() -> "On  26°C | Power".equals(run.shows("Living room"))));
        assertEquals("Offline", run.shows("Garage"));
        assertEquals(Arrays.asList("Living room", "Garage"), run.titles());
        assertEquals("ann", ((TextView) home.findViewById(R.id.id_hometitle)).getText().toString());

        // Both properties are changed while holding the device's monitor, so any reader that also
        // synchronizes on it sees the rename and the power change together.
        synchronized (living) {
            living.state.addProperty("Pow", 0);
            living.state.addProperty("name", "Lounge");
        }
        SwipeRefreshLayout pull = home.findViewById(R.id.home_refresh);
        // The pull shows the spinner and calls the layout's listener (under Robolectric the
        // spinner's animation, at whose end the layout calls it, does not run).
        pull.setRefreshing(true);
        home.onRefresh();
        // Passes only once the renamed tile reads Off and the spinner is cleared, so the refresh
        // must both re-read the device and end the spinner.
        assertTrue(run.waitFor(() -> "Off  26°C | Power".equals(run.shows("Lounge")) && !pull.isRefreshing()));

        // After the switch only Study remains, shown Off at 22°C as declared with 0 and 22.
        run.switchTo("Cottage");
        assertTrue(run.waitFor(() -> run.titles().equals(Arrays.asList("Study"))));
        assertEquals("Off  22°C | Power", run.shows("Study"));
        assertEquals("Cottage", ((TextView) home.findViewById(R.id.id_hometitle)).getText().toString());
    }
}
