/*
 * Runs device flows against the local device server and cloud that Stage provides. One test
 * downloads a plugin, then expects a device to be found, bound with its own key, polled and
 * commanded. The other checks that SocketClient.sendUdpWithCallback completes at its timeout when
 * nobody answers. tearDown stops the Stage after each test.
 */
package com.talveren.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.callback.ReplyCallback;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    private Stage stage;

    @After
    public void tearDown() {
        stage.stop();
    }

    @Test
    public void aDeviceAnsweringTheScanIsBoundWithItsOwnKeyPolledForItsStatusAndTakesCommands() throws Exception {
        stage = new Stage();
        // The device starts with Pow 1, Mod 3 and SetTem 25; these three values plus the name make
        // up the status array checked below.
        DeviceServer.Device den = new DeviceServer.Device("f4911e0000d1", SamplePlugin.MID, "Den", "k0000000000000d1");
        den.state.addProperty("Pow", 1);
        den.state.addProperty("Mod", 3);
        den.state.addProperty("SetTem", 25);
        stage.devices.addDevice(den);
        stage.cloud.addPlugin(SamplePlugin.MID, SamplePlugin.VERSION, SamplePlugin.zip());
        stage.pointApp();
        GreeApplaction.getPluginManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getConfigStore().getServerUrl()), new ArrayList<>(Arrays.asList(SamplePlugin.MID)));

        // state() yields -9 until the device is known, so the wait also covers discovery. State 2
        // must be reached before the device is read.
        assertTrue(Stage.settle(() -> state(den.mac) == 2, 30000));
        DeviceBean device = GreeApplaction.getPluginStore().getDevice(den.mac);
        assertEquals("Den", device.getDeviceName());
        assertEquals(SamplePlugin.MID, device.getMid());
        assertEquals("127.0.0.1", device.getIP());
        assertEquals(den.key, device.getPrivateKey());
        // The three values come back as doubles, so 25 appears as 25.0, followed by the device
        // name.
        assertEquals("[1.0,3.0,25.0,\"Den\"]", device.getStatusJsonForH5());

        // Sets SetTem to 21: the reply must carry r 200, the device server must then hold 21, and
        // a later status poll must show 21.0.
        String reply = GreeApplaction.getPluginStore().sendData(den.mac, "{\"opt\":[\"SetTem\"],\"p\":[21],\"t\":\"cmd\"}");
        assertTrue(reply, reply.contains("\"r\":200"));
        assertEquals("21", den.get("SetTem"));
        assertTrue(Stage.settle(() -> "[1.0,3.0,21.0,\"Den\"]".equals(device.getStatusJsonForH5()), 20000));
    }

    @Test
    public void aSilentPeerEndsTheWaitAtTheCallersTimeout() throws Exception {
        stage = new Stage();
        boolean[] complete = new boolean[1];
        long start = System.currentTimeMillis();
        // The silent socket stays bound through the call, so the port exists on loopback but never
        // replies. The receive waits its 500 ms and times out, and that path calls onComplete.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            new SocketClient().sendUdpWithCallback("127.0.0.1", silent.getLocalPort(), "{}", 500, new ReplyCallback() {
                @Override
                public void onReply(String reply) {
                }

                @Override
                public void onComplete() {
                    complete[0] = true;
                }
            });
        }
        assertTrue(complete[0]);
        // sendUdpWithCallback runs on this thread, so onComplete has already run here. The 10000
        // ms bound only checks that the call did not hang far past its 500 ms timeout.
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    private static int state(String mac) {
        DeviceBean device = GreeApplaction.getPluginStore().getDevice(mac);
        return device == null ? -9 : device.getDeviceState();
    }
}
