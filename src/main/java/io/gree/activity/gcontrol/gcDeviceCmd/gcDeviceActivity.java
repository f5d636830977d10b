/*
 * Hosts a Cordova web view that loads the control.html page found in the plugin folder for the
 * "mid" extra, with the "mac" and "dat" extras passed as URL parameters. A CallbackContext handed
 * in through setCallback becomes the channel back to that page. Resume, back-press and
 * focus-change events are sent over it, and so are the swing positions returned by a child
 * activity. Each one goes as the JSON text of an array whose first element names the event. Until
 * setCallback is called every event is dropped, because each sender checks for a null context
 * first.
 */
package io.gree.activity.gcontrol.gcDeviceCmd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.talveren.application.GreeApplaction;
import com.talveren.callback.CallbackAware;
import com.talveren.ui.StatusBarUtil;
import com.talveren.ui.ThemeUtils;
import com.trane.airfi.home.R;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;

public class gcDeviceActivity extends CordovaActivity implements CallbackAware {
    private SystemWebView webView;
    /**
     * A child activity's result is forwarded only when its result code equals this value; results
     * with any other code are ignored.
     */
    private int ResultCode = 99;
    private CordovaWebView cordovaWebView;
    /**
     * Stays null until setCallback runs, and each event sender skips sending while it is null.
     */
    private CallbackContext mCallbackContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the views inflated from the layout take
        // its attributes.
        setTheme(ThemeUtils.getThemeStyle(ThemeUtils.getThemeIndex(this)));
        setContentView(R.layout.activity_control);
        overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
        String mid = getIntent().getStringExtra("mid");
        String mac = getIntent().getStringExtra("mac");
        String dat = getIntent().getStringExtra("dat");
        // Reads the Cordova configuration so that its plugin entries and preferences can be handed
        // to init below.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        webView = findViewById(R.id.home_device_item_WebView);
        // Wraps the layout's SystemWebView in a Cordova engine; init has to run before loadUrl so
        // that pages loaded in it can reach the plugins.
        cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        cordovaWebView.init(new CordovaInterfaceImpl(this), parser.getPluginEntries(), parser.getPreferences());
        String language = getResources().getConfiguration().locale.getLanguage();
        setStatusBarColorRes(R.color.black);
        // When mac has no '@', smac stays null and the string concatenation below writes the
        // literal text "null" as mainMac.
        String smac = null;
        // A combined value is split at '@', for example "abc@def" gives mac "abc" and smac "def";
        // with more than one '@', parts after the second are dropped.
        if (mac.contains("@")) {
            String[] s = mac.split("@");
            mac = s[0];
            smac = s[1];
        }
        String h5 = "file:///" + GreeApplaction.getPluginsManager().getPluginPathByMID(mid) + "/control.html?mac=" + mac  + "&data=" + dat + "&functype=1&mainMac=" + smac;

        webView.loadUrl(h5);
    }

    /**
     * Turns the color resource id into a color int before it is passed to StatusBarUtil.
     */
    protected void setStatusBarColorRes(int coloerId) {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, coloerId));
    }

    @Override
    public void setCallback(final CallbackContext callbackContext) {
        // Because every result is sent with keepCallback set, this one context keeps receiving all
        // later events.
        this.mCallbackContext = callbackContext;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCallbackContext != null) {
            // Sends the text ["onResume"] as an OK result, and setKeepCallback(true) keeps the
            // page's callback open for further events.
            JSONArray josn = new JSONArray();
            josn.put("onResume");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, josn.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed runs first, so the activity may already be finishing when the page
        // receives ["onBackPressed"].
        super.onBackPressed();
        if (mCallbackContext != null) {
            JSONArray josn = new JSONArray();
            josn.put("onBackPressed");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, josn.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on both gaining and losing focus, and hasFocus is not sent, so the page gets
        // the same ["onFocus"] either way.
        if (mCallbackContext != null) {
            JSONArray josn = new JSONArray();
            josn.put("onFocus");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, josn.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallbackContext != null && resultCode == ResultCode) {
            ArrayList<String> opt_names = data.getStringArrayListExtra("opt");
            ArrayList<Integer> listposition = data.getIntegerArrayListExtra("p");
            // The "p" list must hold at least two values: index 0 is read as positionl and index 1
            // as positionu.
            int positionl = listposition.get(0);
            int positionu = listposition.get(1);
            JSONArray josn = new JSONArray();
            // The first element is "updateKeyValue", followed by at most one SwingLfRig entry and
            // one SwUpDn entry.
            josn.put("updateKeyValue");

            // positionl values 0 to 8 add a SwingLfRig entry with that same value; any other value
            // adds no entry. For example, 3 adds {"key":"SwingLfRig","value":3}.
            if (positionl == 0) {
                josn.put("{\"key\":\"SwingLfRig\",\"value\":0}");
            } else if (positionl == 1) {
                josn.put("{\"key\":\"SwingLfRig\",\"value\":1}");
            } else if (positionl == 2) {
                josn.put("{\"key\":\"SwingLfRig\",\"value\":2}");
            } else if (positionl == 3) {
                josn.put("{\"key\":\"SwingLfRig\",\"value\":3}");
            } else if (positionl == 4) {
                josn.put("{\"key\":\"SwingLfRig\",\"value\":4}");
            } else if (positionl == 5) {
                josn.put("{\"key\":\"SwingLfRig\",\"value\":5}");
            } else if (positionl == 6) {
                josn.put("{\"key\":\"SwingLfRig\",\"value\":6}");
            } else if (positionl == 7) {
                josn.put("{\"key\":\"SwingLfRig\",\"value\":7}");
            } else if (positionl == 8) {
                josn.put("{\"key\":\"SwingLfRig\",\"value\":8}");
            }

            // positionu values 0 to 11 add a SwUpDn entry with the same value, and values outside
            // that range are skipped. For example, p=[3,11] yields ["updateKeyValue", SwingLfRig
            // 3, SwUpDn 11].
            if (positionu == 0) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":0}");
            } else if (positionu == 1) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":1}");
            } else if (positionu == 2) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":2}");
            } else if (positionu == 3) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":3}");
            } else if (positionu == 4) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":4}");
            } else if (positionu == 5) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":5}");
            } else if (positionu == 6) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":6}");
            } else if (positionu == 7) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":7}");
            } else if (positionu == 8) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":8}");
            } else if (positionu == 9) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":9}");
            } else if (positionu == 10) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":10}");
            } else if (positionu == 11) {
                josn.put("{\"key\":\"SwUpDn\",\"value\":11}");
            }
            // Each entry is put as a string, not as a JSON object, so the page receives escaped
            // JSON text inside the array text and has to parse it twice.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, josn.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);

        }
    }

}
