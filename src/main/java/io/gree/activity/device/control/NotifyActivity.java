/*
 * Shows a plugin's notify.html page in a Cordova web view for a notification. onCreate parses the
 * "extras" Intent string as JSON and takes its "ext" object, plus the optional mac and mid inside
 * it. It then loads notify.html from the plugin folder for that mid, with mac and the whole ext
 * object in the query. Without all three values the activity finishes instead. A callback
 * registered through setCallback receives resume and focus events as JSON array strings.
 */
package io.gree.activity.device.control;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.talveren.callback.CallbackAware;
import com.talveren.application.GreeApplaction;
import com.talveren.ui.StatusBarUtil;
import com.talveren.ui.ThemeUtils;
import com.talveren.lib.util.Logger;
import com.trane.airfi.home.R;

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
import org.json.JSONObject;

public class NotifyActivity extends CordovaActivity implements CallbackAware {

    private SystemWebView webView;

    private CordovaWebView cordovaWebView;
    private SystemWebViewEngine cordovaWebViewEngine;
    private CallbackContext mCallbackContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeStyle(ThemeUtils.getThemeIndex(this)));
        setContentView(R.layout.activity_control);
        overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
        String extras = getIntent().getStringExtra("extras");
        setStatusBarColorRes(R.color.black);
        Logger.log(TAG, extras);
        String mac = null;
        String mid = null;
        JSONObject ext = null;
        // Any parse failure, including a missing ext object, is caught here and leaves the values
        // null, which leads to finish below.
        try {
            JSONObject object = new JSONObject(extras);

            ext = object.getJSONObject("ext");
            if (ext.has("mac")) {
                mac = ext.getString("mac");
            }
            if (ext.has("mid")) {
                mid = ext.getString("mid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        webView = (SystemWebView) findViewById(R.id.home_device_item_WebView);
        cordovaWebViewEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(cordovaWebViewEngine);
        cordovaWebView.init(new NotifyCordovaInterface(this), parser.getPluginEntries(), parser.getPreferences());
        // Example: mid M, mac m1 and ext {"a":1} load the notify.html in M's plugin folder with
        // query mac=m1&ext={"a":1}.
        if (mac != null && mid != null && ext != null) {
            String url = "file:///" + GreeApplaction.getPluginManager().getPluginPathByMID(mid);
            String notifyURL = url + "/notify.html?mac=" + mac + "&ext=" + ext.toString();
            cordovaWebView.loadUrl(notifyURL);
        } else {
            this.finish();
        }

    }

    @Override
    public void setCallback(CallbackContext mCallbackContext) {
        // Stores the plugin callback used for the resume and focus events.
        this.mCallbackContext = mCallbackContext;
    }

    /**
     * Cordova interface whose getActivity returns the activity it was built with.
     */
    private static class NotifyCordovaInterface extends CordovaInterfaceImpl {
        private Activity activity;

        public NotifyCordovaInterface(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.act_out);
    }

    @Override
    public void onDestroy() {
        if (cordovaWebViewEngine != null)
            cordovaWebViewEngine.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // After the base resume, sends ["onResume"] with the callback kept open so later events
        // reuse it.
        super.onResume();
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onResume");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Sent on both gaining and losing focus; hasFocus is not passed to the page.
        super.onWindowFocusChanged(hasFocus);
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onFocus");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    protected void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    protected void setStatusBarColorRes(int color) {
        // Takes a color resource id and resolves it to a color value before applying it to the
        // status bar.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, color));
    }
}
