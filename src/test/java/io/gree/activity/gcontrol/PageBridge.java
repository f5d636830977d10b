package io.gree.activity.gcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;

import com.trane.airfi.home.R;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;

/**
 * The page side of a plugin page's Cordova bridge, worked as cordova.js works it on Android (the
 * page's script doesn't run under Robolectric): it opens the bridge with prompt("gap_init:0")
 * (native-to-page messages by polling), calls PluginInterface actions through the web view's
 * _cordovaNative interface and polls what the app sends back to the page.
 */
public class PageBridge {

    private final ExposedJsApi api;
    private final int secret;
    private int callbackId;

    public PageBridge(Activity page) throws Exception {
        SystemWebView view = page.findViewById(R.id.home_device_item_WebView);
        JsPromptResult answer = new JsPromptResult(result -> { });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, shadowOf(view).getLastLoadedUrl(), "", "gap_init:0", answer);
        secret = Integer.parseInt(answer.getStringResult());
        api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
    }

    /** cordova.exec(done, done, "PluginInterface", action, args); returns what the app sent back meanwhile. */
    public String exec(String action, Object... args) throws Exception {
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.put(arg);
        }
        String sent = api.exec(secret, "PluginInterface", action, "PluginInterface" + (++callbackId), list.toString());
        return sent == null ? "" : sent;
    }

    /** The page's poll: what the app has sent to the page since. */
    public String received() throws Exception {
        String sent = api.retrieveJsMessages(secret, false);
        return sent == null ? "" : sent;
    }
}
