/*
 * Receives plugin update results with a success flag and code, plus notices when a plugin database
 * record is added or updated.
 */
package com.talveren.corelibrary.Interface;

import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.lib.bean.UpdataPluginBean;

public interface OnUpdatePluginsListener {
    void updatePlugins(IsSuccessBean isSuccessBean, boolean isSuccess, int code);

    void OnAddDb(PluginsDbBean devicedb);

    void OnUpdateDb(UpdataPluginBean sublist);
}
