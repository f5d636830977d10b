/*
 * Loads a plugin's Index class from urlPath/Plugins/<pathName>/<pathName>.jar with a
 * DexClassLoader and builds it as an IPluginIndex through its (Context, String) constructor.
 * Optimized dex output goes to a per-plugin folder inside the app's private "dex" directory.
 */
package com.talveren.corelibrary;

import android.content.Context;

import com.talveren.corelibrary.Interface.IDexManage;
import com.talveren.pluginsinerface.IPluginIndex;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DexPluginLoader implements IDexManage {

    @Override
    public IPluginIndex dynamicLoadJar(Context context,String urlPath,String pathName) {
        IPluginIndex indexSDK = null;
        // For pathName "demo" this loads com.talveren_demo.Index from
        // urlPath/Plugins/demo/demo.jar.
        String mainClass = "com.talveren_" + pathName + ".Index";
        String JarName = pathName+".jar";
        File dexOutputDir = context.getDir("dex", 0);
        String dexPath = dexOutputDir.getAbsolutePath()+"/"+pathName;

        File file = new File(dexPath);
        // Creates the per-plugin output folder that the loader writes to.
        if (!file.exists())
            file.mkdirs();

        // The parent is the context's class loader, so loading delegates to the host first.
        DexClassLoader cl = new DexClassLoader(urlPath + "/Plugins/" +pathName+"/"+JarName,dexOutputDir.getAbsolutePath()+"/"+pathName, null, context.getClass().getClassLoader());
        Class libProviderClazz = null;
        try {
            libProviderClazz = cl.loadClass(mainClass);
            Constructor constructor = libProviderClazz.getConstructor(Context.class,String.class);

            // The plugin also receives urlPath, the base folder it was loaded from.
            indexSDK = (IPluginIndex) constructor.newInstance(context,urlPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return  indexSDK;
    }
}
