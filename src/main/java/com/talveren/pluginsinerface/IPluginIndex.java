package com.talveren.pluginsinerface;

import android.view.View;

/**
 * Entry point of a device plugin's code. The app loads the plugin's class
 * com.talveren_&lt;mid&gt;.Index through its (Context, String pluginRootPath) constructor.
 */
public interface IPluginIndex {

    /**
     * The tile the home grid shows for a device of this plugin; it implements IPluginView.
     */
    View createView();

    /**
     * The page to open for a device in the given state, or empty for the default page.
     */
    String getUrl(String status);

    /**
     * Spelled as is; renaming it changes what every plugin's Index must declare.
     */
    void destory();
}
