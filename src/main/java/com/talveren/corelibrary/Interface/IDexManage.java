/*
 * Declares loading a jar by type id and path into an IPluginIndex.
 */
package com.talveren.corelibrary.Interface;

import android.content.Context;

import com.talveren.pluginsinerface.IPluginIndex;


public interface IDexManage {
    IPluginIndex dynamicLoadJar(Context activity, String typeId, String pathOfNative);
}
