/*
 * Checks the messages the find-device tile gives when a tap cannot fetch a plugin, taking its
 * conditions in turn: no network, a mobile network, a joined Wi-Fi with the cloud offline, and a
 * reachable cloud that has no plugin. The mobile case answers with a dialog; the others answer
 * with a toast. The test ends by checking that no plugin was installed and that the tile's count
 * still reads 1. The tap helper clicks and waits for the resulting toast, and the network helper
 * sets the shadow connectivity state.
 */
package io.gree.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.device.devicecfg.ConfigRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadRulesTest {

    private HomeGrid run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void theFindDeviceTileTellsWhyNoPluginCameAndStays() throws Exception {
        run = new HomeGrid();
        DeviceServer.Device living = run.device("f4911e0000a1", "Living room", 1, 26);
        run.logIn();
        run.bind(run.homeId("ann"), living);
        HomeActivity home = run.openHome();
        // The grid fills asynchronously after the activity opens, so the tile has to appear before
        // it can be tapped.
        assertTrue(run.waitFor(() -> run.findDeviceTile() != null));

        // With no active network the tap is refused straight away with the network warning.
        network(null);
        assertEquals(home.getString(R.string.GR_Warning_Network), tap());

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED));
        // A mobile connection brings up a dialog rather than a toast; cancelling it clears the way
        // for the next case.
        run.findDeviceTile().performClick();
        assertEquals(home.getString(R.string.GR_DownLoad_Not_WiFi),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_cancel).performClick();

        // Joining the home Wi-Fi passes the network check, so the outcome now depends on the
        // cloud, and an offline cloud gives the request-timeout toast.
        ConfigRun.join(ConfigRun.HOME_SSID);
        run.stage.cloud.setOffline(true);
        assertEquals(home.getString(R.string.GR_Warning_Request_Timeout), tap());

        run.stage.cloud.setOffline(false);
        // The no-plugin message is a format string, so the expected text is that template with an
        // empty string in its placeholder.
        assertEquals(String.format(home.getString(R.string.GR_Warning_Have_No_Plugin), ""), tap());

        assertFalse(GreeApplaction.getPluginManager().getAllMIDlist().contains(SamplePlugin.MID));
        assertEquals("1", ((TextView) run.findDeviceTile().findViewById(R.id.home_finddevice_count)).getText().toString());
    }

    /** Taps the "find device" tile and waits for the toast that tells how it went. */
    private String tap() {
        // Resetting first means the wait sees only toasts from this tap. The wait skips a toast
        // that reads GR_DownLoad, so the result is whatever toast follows it, and gives up after
        // 10000 ms. The extra 200 ms lets a later toast still replace it.
        ShadowToast.reset();
        run.findDeviceTile().performClick();
        Stage.settle(() -> ShadowToast.shownToastCount() > 0
                && !RuntimeEnvironment.getApplication().getString(R.string.GR_DownLoad).equals(ShadowToast.getTextOfLatestToast()), 10000);
        Stage.run(200);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Passing null leaves the device with no active network.
     */
    private static void network(NetworkInfo info) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }
}
