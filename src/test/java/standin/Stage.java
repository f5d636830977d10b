package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.ApiManager;
import com.talveren.corelibrary.help.DefaultConfig;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.util.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

/**
 * Runs the app as Android would, against the stand-ins: the cloud stand-in over HTTP and the
 * device stand-in over UDP, both on 127.0.0.1, with the app's own settings pointed at them.
 */
public class Stage {

    public final CloudServer cloud;
    public final DeviceServer devices;

    public Stage() throws Exception {
        // Port 0 lets the system pick a free port; getPort gives the one chosen.
        cloud = new CloudServer(0).start();
        devices = new DeviceServer(0).start();
    }

    /**
     * Points the app at the stand-ins: the saved server (its id and API host), the device
     * address and port, and the Wi-Fi provisioning addresses and ports (multicast group base and
     * port, result port, a device's access point), then lets the app read its servers again, as
     * it does on each start.
     */
    public Application pointApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Every device address is loopback and every device port is the device server's port, so
        // discovery, provisioning and access-point traffic all reach it.
        DefaultConfig.broadcastAddress = "127.0.0.1";
        DefaultConfig.devicePort = devices.getPort();
        DefaultConfig.configMulticastAddress = "127.0.0.1";
        DefaultConfig.configSendPort = devices.getPort();
        DefaultConfig.apAddress = "127.0.0.1";
        DefaultConfig.apPort = devices.getPort();
        // A free UDP port is found by binding a socket and closing it; another socket may take the
        // port before the app binds it.
        try (java.net.DatagramSocket probe = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            DefaultConfig.configResultPort = probe.getLocalPort();
        } catch (java.net.SocketException e) {
            throw new IllegalStateException(e);
        }
        // The device server sends provisioning results to the port the app listens on.
        devices.setResultPort(DefaultConfig.configResultPort);
        SettingHelper settings = new SettingHelper(app);
        settings.saveServerId(CloudServer.SERVER_ID);
        settings.saveApiHost("127.0.0.1:" + cloud.getPort());
        // Robolectric's package carries no signature, which Android always gives an installed app.
        // (Set in place: installing a new PackageInfo would drop the manifest's providers and components.)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // A phone's shared storage is mounted; Robolectric starts with it "removed".
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The app's start fetches its server list too (and a test before this one may have left a
        // request going): their answers would replace the stand-in's list and API host afterwards.
        settle(() -> GreeApplaction.isPluginsLoaded() && !requesting(), 20000);
        // Reads the servers again now that the settings name the cloud server.
        GreeApplaction.getConfigStore().initServers(app);
        // Both the current server and the server list must name SERVER_ID; a late answer can
        // change either. The result is not checked: after 10 s the app is returned whatever the
        // state.
        settle(() -> GreeApplaction.getConfigStore().getCurrentServer().getId() == CloudServer.SERVER_ID
                && GreeApplaction.getConfigStore().getServerList().stream().anyMatch(s -> s.getId() == CloudServer.SERVER_ID), 10000);
        return app;
    }

    /** Whether a thread is still in one of the app's cloud requests. */
    private static boolean requesting() {
        // A request runs inside ApiManager or HttpUtils, so any thread with such a frame on its
        // stack is still in one.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack).anyMatch(frame ->
                frame.getClassName().equals(ApiManager.class.getName()) || frame.getClassName().equals(HttpUtils.class.getName())));
    }

    /** Runs the main looper while background work goes on, until done() holds or the time is up. */
    public static boolean settle(BooleanSupplier done, long timeoutMs) {
        // Wall-clock time, as background threads run in real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Runs the main looper's due tasks, so callbacks that background threads post run
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // Sleeping lets background threads progress between checks of done().
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the wait as a failure and keeps the thread's interrupt flag
                // set.
                return false;
            }
        }
        return false;
    }

    /** Lets the app run for a while. */
    public static void run(long ms) {
        // The condition never holds, so this always waits the full time.
        settle(() -> false, ms);
    }

    /** The activity started last, created and resumed. */
    public static Activity nextActivity(Activity from) {
        // Removes the most recently started intent from the record; null if nothing was started.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // Loads the class the intent names and builds it with that intent, as Android would
            // start it.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            Activity next = controller.setup().get();
            // Lets the new screen's first loads run before it is returned.
            run(300);
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews (buttons and fields included) of a screen. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews in this view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and the rest are trimmed, so " OK " is listed as "OK".
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Calls the cloud stand-in's API as another phone would: a JSON body, the JSON answer. */
    public com.google.gson.JsonObject cloudCall(String path, com.google.gson.JsonObject body) throws java.io.IOException {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + cloud.getPort() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // Reading the answer completes the request; a status of 400 or more makes getInputStream
        // throw an IOException.
        http.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = http.getInputStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Logs in on the cloud stand-in as another phone of the user would; the reply carries uid and token. */
    public com.google.gson.JsonObject logIn(String user, String psw) throws java.io.IOException {
        return cloudCall("/App/Login", CloudServer.obj("user", user, "psw", psw));
    }

    public void stop() {
        cloud.stop();
        devices.stop();
    }
}
