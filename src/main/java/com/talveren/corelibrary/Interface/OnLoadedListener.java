/*
 * A no-argument signal, passed to initPluginManage, that loading has finished.
 */
package com.talveren.corelibrary.Interface;

public interface OnLoadedListener {
    void OnLoaded();
}
