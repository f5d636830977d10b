/*
 * Hands out manager objects behind interfaces, each created on its first request and reused
 * afterwards. The constructor stores itself in a static field, so getInstance returns null until a
 * CoreLib has been constructed.
 */
package com.talveren.corelibrary;

import android.content.Context;

import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.corelibrary.Interface.IBLEManager;
import com.talveren.corelibrary.Interface.IDevicesManage;
import com.talveren.corelibrary.Interface.IDexManage;
import com.talveren.corelibrary.Interface.IPluginsManger;

public class CoreLib {

    Context context;

    private DeviceManager instance_Device;
    private DexPluginLoader instance_Dex;
    private ApiManager instance_api;
    private PluginsManager instance_plugins;
    private BleManager ble_manager;
    private static CoreLib lib;

    public CoreLib(Context context) {
        this.context = context;
        // Each new CoreLib replaces the one getInstance returns.
        lib = this;
    }

    public static CoreLib getInstance(){
        return lib;
    }

    public IAPIManger getApiManager(){
        // A null field means not yet built; later calls return the same object.
        if (instance_api == null)
            instance_api = new ApiManager();
        return instance_api;
    }

    public IBLEManager getBLEManager(){
        if (ble_manager == null){
            ble_manager = new BleManager();
        }
        return ble_manager;
    }

    public IDevicesManage getDeviceLibInstance(){
        if (instance_Device == null)
            instance_Device = new DeviceManager();
        return instance_Device;
    }

    public IDexManage getDexLibInstance(){
        if (instance_Dex == null)
            instance_Dex = new DexPluginLoader();
        return instance_Dex;
    }

    public IPluginsManger getPluginsManger(){
        // Only the plugins manager receives the Context given to the constructor.
        if (instance_plugins == null)
            instance_plugins = new PluginsManager(context);
        return instance_plugins;
    }

}
