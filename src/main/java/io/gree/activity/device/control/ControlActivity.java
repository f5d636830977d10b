/*
 * Hosts a device control page from a downloaded plugin inside a Cordova web view. onCreate reads
 * the device identifiers and page path from the launching Intent and looks up the plugin folder by
 * mid. It refuses any page that resolves outside that folder, then loads the page with mac, data
 * and pmac in the query string. Once a plugin hands over its CallbackContext through setCallback,
 * lifecycle events, back presses and one kind of activity result are pushed to the page as JSON
 * array strings on that kept callback. The plugin store is resumed and paused along with the
 * activity.
 */
package io.gree.activity.device.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.webkit.WebSettings;

import com.talveren.callback.CallbackAware;
import com.talveren.application.GreeApplaction;
import com.talveren.helper.PluginRegistry;
import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.ui.StatusBarUtil;
import com.talveren.ui.ThemeUtils;
import com.talveren.lib.bean.UpdataPluginBean;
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

import java.io.File;
import java.io.IOException;

public class ControlActivity extends CordovaActivity implements CallbackAware, OnUpdatePluginsListener {
    private SystemWebView webView;

    private CordovaWebView cordovaWebView;
    private SystemWebViewEngine cordovaWebViewEngine;
    private CallbackContext mCallbackContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(ThemeUtils.getThemeStyle(ThemeUtils.getThemeIndex(this)));
        setContentView(R.layout.activity_control);
        overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
        String mac = getIntent().getStringExtra("mac");
        String data = getIntent().getStringExtra("data");
        String mid = getIntent().getStringExtra("mid");
        String pMac = getIntent().getStringExtra("pmac");
        String url = getIntent().getStringExtra("url");
        setStatusBarColorRes(R.color.black);
        String pluginPath = GreeApplaction.getPluginManager().getPluginPathByMID(mid);
        // Returns before any web view is created, so onDestroy may later find the engine null.
        if (!isInsideFolder(pluginPath, url)) {
            finish();
            return;
        }
        // With plugin path P and url ctrl.html, the page is P/ctrl.html. Its query carries mac,
        // data, functype=0 and mainMac taken from the Intent extras.
        String homeurl = "file:///" + pluginPath + "/" + url + "?mac=" + mac + "&data=" + data + "&functype=0&mainMac=" + pMac;

        // The Cordova plugin list and preferences come from the app's config.xml, parsed before
        // the web view is initialised with them.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        webView = (SystemWebView) findViewById(R.id.home_device_item_WebView);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        cordovaWebViewEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(cordovaWebViewEngine);
        cordovaWebView.init(new ControlCordovaInterface(this), parser.getPluginEntries(), parser.getPreferences());

        // Clearing the cache before loading makes the web view fetch the page and its resources
        // again instead of reusing cached copies.
        cordovaWebView.clearCache();
        cordovaWebView.loadUrl(homeurl);

    }

    /**
     * Returns true only when relative, resolved against base, names a path strictly below base.
     * The query and fragment are cut off first and the rest is percent-decoded. Both paths are
     * then canonicalised, so . and .. segments are resolved before the prefix test. Example: base
     * /p with ../q/a.html gives /q/a.html and false; a.html?x=1 gives /p/a.html and true. A null
     * argument, an I/O error, or a target equal to base itself gives false, because the prefix
     * includes the trailing separator.
     */
    private static boolean isInsideFolder(String base, String relative) {
        if (base == null || relative == null) {
            return false;
        }
        String path = relative;
        int cut = path.length();
        int query = path.indexOf('?');
        int fragment = path.indexOf('#');
        if (query >= 0) cut = Math.min(cut, query);
        if (fragment >= 0) cut = Math.min(cut, fragment);
        // Decoding happens after the cut, so an encoded %3F or %23 stays part of the file name
        // rather than starting a query.
        path = Uri.decode(path.substring(0, cut));
        try {
            File baseDir = new File(base).getCanonicalFile();
            File target = new File(baseDir, path).getCanonicalFile();
            return target.getPath().startsWith(baseDir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void setCallback(CallbackContext mCallbackContext) {
        this.mCallbackContext = mCallbackContext;
    }

    /**
     * Cordova interface whose getActivity returns the activity passed in.
     */
    private static class ControlCordovaInterface extends CordovaInterfaceImpl {
        private Activity activity;

        public ControlCordovaInterface(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

    @Override
    public void updatePlugins(IsSuccessBean bean, boolean b, int i) {
        Logger.log(TAG, "isCompleted");
    }

    @Override
    public void OnAddDb(PluginsDbBean pluginsDbBean) {

    }

    @Override
    public void OnUpdateDb(UpdataPluginBean updataPluginBean) {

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
        PluginRegistry.getInstance().release();
        GreeApplaction.getPluginManager().removeUpdatePluginListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Resumes the plugin store, then sends ["onResume"] to the page. setKeepCallback(true)
        // keeps the callback usable for later events.
        super.onResume();
        GreeApplaction.getPluginStore().resume();
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onResume");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onBackPressed");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GreeApplaction.getPluginStore().pause();
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onPause");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sent on focus gain and loss alike; hasFocus is not passed on.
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
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, color));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginRegistry.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 100){
            String onResult = data.getStringExtra("data");
            if (mCallbackContext != null) {
                JSONArray array = new JSONArray();
                array.put("onResult");
                array.put(onResult);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array.toString());
                pluginResult.setKeepCallback(true);
                mCallbackContext.sendPluginResult(pluginResult);
            }
        }
    }
}
