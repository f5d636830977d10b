/*
 * Follows a device whose model has no plugin on the phone yet. Its own tile stays hidden while the
 * find-device tile counts it. A click on that tile downloads the plugin, after which the device
 * tile appears and the find-device tile goes. The test also checks that the home screen
 * unregisters from the plugin manager when destroyed.
 */
package io.gree.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import java.util.Collection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {

    private HomeGrid run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void theFindDeviceTileDownloadsTheMissingPluginAndTheDeviceTileShows() throws Exception {
        run = new HomeGrid();
        DeviceServer.Device living = run.device("f4911e0000a1", "Living room", 1, 26);
        run.offerPlugin();
        run.logIn();
        // The device is bound before the home screen opens, so its first load already sees the
        // device.
        run.bind(run.homeId("ann"), living);
        HomeActivity home = run.openHome();
        assertTrue(run.waitFor(() -> run.findDeviceTile() != null));
        assertEquals("1", ((TextView) run.findDeviceTile().findViewById(R.id.home_finddevice_count)).getText().toString());
        // Without the plugin, the device has no tile of its own, only the count of 1 on the
        // find-device tile.
        assertNull(run.tile("Living room"));

        // While the cloud stand-in is still busy (its answers wait on its lock), the download shows its progress.
        synchronized (run.stage.cloud) {
            run.findDeviceTile().performClick();
            Stage.run(300);
            assertEquals(View.VISIBLE, run.findDeviceTile().findViewById(R.id.tasks_view).getVisibility());
            assertEquals(home.getString(R.string.GR_DownLoad), ShadowToast.getTextOfLatestToast());
        }
        // Once the cloud's lock is released, the download completes; note the expected text has
        // two spaces after On.
        assertTrue(run.waitFor(() -> "On  26°C | Power".equals(run.shows("Living room"))));
        assertEquals(String.format(home.getString(R.string.GR_Warning_Down_Plugin_Success), SamplePlugin.MID),
                ShadowToast.getTextOfLatestToast());
        assertNull(run.findDeviceTile());
        assertTrue(GreeApplaction.getPluginManager().getAllMIDlist().contains(SamplePlugin.MID));

        // A closed home screen no longer hears the app-wide plugin manager.
        Collection<?> listeners = ReflectionHelpers.getField(GreeApplaction.getPluginManager(), "listeners");
        // Counted just before the destroy, so only the change made by this home screen is
        // measured.
        int held = listeners.size();
        run.home.pause().stop().destroy();
        assertEquals(held - 1, listeners.size());
    }
}
