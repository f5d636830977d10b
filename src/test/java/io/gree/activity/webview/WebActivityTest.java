/*
 * Checks the Cordova page screen. Started with a "url" extra, it loads that url into its WebView.
 * When the plugin's "newPage" action runs against that screen through PluginInterface, the screen
 * starts another WebActivity for result with request code 99, and the new one loads the given url.
 */
package io.gree.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talveren.codovaplugin.PluginInterface;
import com.trane.airfi.home.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pluginNewPageOpensACordovaPageOnItsUrl() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        String first = "file:///data/plugins/10001/control.html";
        Activity page = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", first)).setup().get();
        // 300 ms of looper time lets the screen load its url before the WebView shadow is read.
        Stage.run(300);
        assertEquals(first, shadowOf((WebView) page.findViewById(R.id.home_device_item_WebView)).getLastLoadedUrl());

        PluginInterface plugin = new PluginInterface();
        // The plugin is tied to the page through a CordovaInterfaceImpl wrapping it, so the
        // activity the plugin starts is recorded on that page's shadow.
        plugin.privateInitialize("PluginInterface", new CordovaInterfaceImpl(page), null, new CordovaPreferences());
        String second = "file:///data/plugins/10001/timer.html";
        // The callback context gets id "1" and no web view. Only the activity the action starts is
        // checked, not the callback.
        plugin.execute("newPage", new JSONArray().put(second), new CallbackContext("1", null));
        ShadowActivity.IntentForResult started = shadowOf(page).peekNextStartedActivityForResult();
        assertEquals(99, started.requestCode);
        Activity next = Stage.nextActivity(page);
        assertEquals(WebActivity.class, next.getClass());
        assertEquals(second, shadowOf((WebView) next.findViewById(R.id.home_device_item_WebView)).getLastLoadedUrl());
        stage.stop();
    }
}
