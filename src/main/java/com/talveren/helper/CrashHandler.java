/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps whatever handler
 * was set before. On a crash it starts a thread that shows an App Stop toast, and it collects the
 * app version and Build fields into a shared map. It then writes that map and the stack traces to
 * a timestamped log file, waits, and kills the process.
 */
package com.talveren.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import com.talveren.lib.util.Logger;
import com.talveren.lib.util.StorageUtil;
import com.talveren.lib.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 主要功能:捕获程序的异常,并保存到本地
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static String tag = "Crash";
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Filled by collectDeviceInfo and read by saveCrashInfo. The map is never cleared, so a later
     * collection overwrites matching keys and leaves the other entries in place.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Stores the context used later for the toast and the package lookup. The current default
     * handler is saved before it is replaced, and this order keeps the previous handler reachable.
     */
    public void init(Context context) {
        this.context = context;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, so only that case goes to the
        // previous handler. Every other case, and a null throwable with no previous handler, ends
        // the process in the else branch.
        if (!handleException(e) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, e);
        } else {
            //Sleep一会后结束程序
            SystemClock.sleep(3000);
            // Added to the sleep inside handleException, the process lives about six seconds after
            // the crash. System.exit runs only if killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * @param ex 未捕获的异常
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        //使用Toast提示应用停止
        try {
            // Showing a toast needs a Looper on the calling thread, so this thread prepares one
            // and then loops until the process is killed.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    ToastUtil.show(context, "App Stop");
                    Looper.loop();
                }
            }.start();

            //收集设备参数信息
            collectDeviceInfo(context);
            //保存日志文件
            saveCrashInfo(ex);
            SystemClock.sleep(3000);
        } catch (Exception e) {
            // A failure while collecting or saving is only printed, and the method still returns
            // true, so the process is killed either way.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            //  获取应用的具体信息,如版本名称,版本号信息
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(tag, "an error occured when collect package info" + e);
        }
        // Reads every declared field of android.os.Build by reflection and stores each static
        // value's text under the field's name, such as MODEL. A field whose get or toString fails
        // is logged and skipped, and the loop goes on.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                this.deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Logger.d(tag, "an error occured when collect crash info" + e);
            }
        }
    }

    /**
     * 保存错误信息到文件
     *
     * @param ex 异常
     * @return 文件名,出错时为null
     * @throws IOException
     */
    private String saveCrashInfo(Throwable ex) throws IOException {
        // The report is built as a blank line and a timestamp, then one key=value line per map
        // entry in HashMap order, then the stack traces.
        StringBuffer sb = new StringBuffer();
        String filename = null;
        try {
            String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
            sb.append("\r\n" + time + "\n");
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();
            sb.append(writer.toString());
            filename = saveCrashFile(sb.toString());
        } catch (Exception e) {
            Logger.d(tag, "an error occured while writing file..." + e);
            sb.append("an error occured while writing file...\r\n");
            saveCrashFile(sb.toString());
        }
        return filename;
    }

    /**
     * 将内容写入本地闪退Log日志文件:存放到存储目录下的 Trane/crash/ 目录
     *
     * @param sb 日志内容
     * @return 文件名
     * @throws IOException
     */
    private String saveCrashFile(String sb) throws IOException {

        // The file name is the current time to the second plus .log. Because the stream below
        // appends, two reports in the same second end up in one file.
        String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
        String filename = time + ".log";
        // When storage is unavailable, nothing is written but the name is still returned, so the
        // result alone doesn't show whether a file exists.
        if (StorageUtil.isStorageAvailable()) {
            String path = StorageUtil.getStoragePath() + "Trane" + File.separator + "crash" + File.separator;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(path + filename, true);
            fos.write(sb.getBytes());
            fos.flush();
            fos.close();
        }
        return filename;
    }
}
