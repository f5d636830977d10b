/*
 * Hosts a Cordova web view inside a themed activity. onCreate parses config.xml for plugin entries
 * and preferences, wraps the layout's SystemWebView in an engine and a CordovaWebViewImpl,
 * initialises it, clears the cache and loads the intent's "url" extra. A plugin can register a
 * CallbackContext through setCallback. That callback is then kept open and reused to push JSON
 * array strings to the page: "onResume" on each resume, and "onResult" with a string when a
 * matching activity result arrives. onDestroy tears down the engine and releases the shared
 * PluginRegistry.
 */
package io.gree.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.talveren.callback.CallbackAware;
import com.talveren.helper.PluginRegistry;
import com.talveren.ui.StatusBarUtil;
import com.talveren.ui.ThemeUtils;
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

/**
 * 包含cordovawebview的界面
 */

public class WebActivity extends CordovaActivity implements CallbackAware{

    private SystemWebView webView;
    private CordovaWebView cordovaWebView;
    private SystemWebViewEngine cordovaWebViewEngine;
    /**
     * Set only by setCallback and null until a plugin registers one; while it is null, resume and
     * result events are not sent anywhere.
     */
    private CallbackContext mCallbackContext;



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme is chosen before setContentView so that the inflated layout uses the selected
        // style.
        setTheme(ThemeUtils.getThemeStyle(ThemeUtils.getThemeIndex(this)));
        setContentView(R.layout.activity_control);
        //设置转场动画
        this.overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        //如果plugin没有配置在config.xml中则不会加载到插件,在这里解析config.xml
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        // This lookup needs the layout inflated above, and the cast fails if the id belongs to a
        // view that is not a SystemWebView.
        webView = (SystemWebView) findViewById(R.id.home_device_item_WebView);
        cordovaWebViewEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(cordovaWebViewEngine);
        // init consumes the plugin entries and preferences from the parser, so parse(this) must
        // run first or config.xml plugins will not load.
        cordovaWebView.init(new CordovaInterfaceImpl(this), parser.getPluginEntries(), parser.getPreferences());

        //初始化状态栏
        setStatusBarColorRes(R.color.black);

        // Clearing the cache before loading makes the page come from the network rather than from
        // earlier cached copies.
        cordovaWebView.clearCache();
        cordovaWebView.loadUrl(url);

    }

    @Override
    public void finish() {
        super.finish();
        //设置转场动画
        this.overridePendingTransition(0, R.anim.act_out);
    }

    @Override
    public void onDestroy() {
        //释放webView资源
        cordovaWebViewEngine.destroy();
        // The shared registry is released after the engine is destroyed and before the base class
        // finishes its teardown.
        PluginRegistry.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onResume");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array.toString());
            // Without keeping the callback, Cordova would close the context after this result, and
            // later resume or result events could not reach the page.
            pluginResult.setKeepCallback(true); // Keep callback
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    protected void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    protected void setStatusBarColorRes(int id_color) {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, id_color));
    }

    @Override
    public void setCallback(CallbackContext callback) {
        mCallbackContext = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String result;
        // Every result is forwarded to the registry first, whatever its codes, so plugins see
        // results that the page never receives.
        PluginRegistry.getInstance().onActivityResult(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode,resultCode,data);
        // Only request code 99 paired with result code 100 is reported to the page; for example, a
        // "data" extra of "x" is sent as the string ["onResult","x"].
        if(requestCode == 99 && resultCode == 100)
        {
            result = data.getStringExtra("data");
            if (mCallbackContext != null) {
                JSONArray array = new JSONArray();
                array.put("onResult");
                array.put(result);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array.toString());
                pluginResult.setKeepCallback(true); // Keep callback
                mCallbackContext.sendPluginResult(pluginResult);
            }
        }
    }
}
