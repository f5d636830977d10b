/*
 * Keeps a registry of devices found on the local network or reported online by a cloud server, and
 * sends encrypted commands to each one by LAN UDP or cloud TCP. All known devices live in devices,
 * keyed by MAC, or by "subMac@mainMac" for sub-devices. lanDevices and cloudDevices hold the
 * subsets reachable each way, and a device moves between them as LAN replies or server reports
 * arrive. A background DeviceScanTask broadcasts discovery, polls status and ages out silent
 * devices, while ReceiveData decrypts each incoming pack and passes it to the discovery, bind,
 * status or sub-device handler. init must run first, then setUserInfo and StartScan, because
 * several handlers call into scanTask.
 */
package com.talveren.corelibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.corelibrary.Bean.BindDeviceResultBean;
import com.talveren.corelibrary.Bean.ChildPackinfoResultBaean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.PackInfoBean;
import com.talveren.corelibrary.Bean.QueryDeviceOnlineParamBean;
import com.talveren.corelibrary.Bean.QueryDeviceOnlineResultBean;
import com.talveren.corelibrary.Bean.QueryStateResultBean;
import com.talveren.corelibrary.Bean.QuerySubDeviceResultBean;
import com.talveren.corelibrary.Bean.ScanDeviceBean;
import com.talveren.corelibrary.Bean.SubDeviceBean;
import com.talveren.corelibrary.Interface.IDevicesManage;
import com.talveren.corelibrary.Interface.LinkConfigListener;
import com.talveren.corelibrary.Interface.OnScanDeviceListener;
import com.talveren.corelibrary.Interface.OnSocketListener;
import com.talveren.corelibrary.help.DefaultConfig;
import com.talveren.corelibrary.help.HelpUrlBuilder;
import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.bean.BinaryResultEntity;
import com.talveren.lib.bean.DeviceControlParamBean;
import com.talveren.lib.bean.ServerTimeBean;
import com.talveren.lib.callback.BleSearchCallback;
import com.talveren.lib.callback.HttpCallback;
import com.talveren.lib.callback.ReplyCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.util.BinaryParser;
import com.talveren.lib.util.EncodeUtils;
import com.talveren.lib.util.HttpUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.StringUtils;
import com.talveren.nativelib.Greelib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as both the public device API and the socket listener that init registers, so the object
 * that sends packets also receives every reply through ReceiveData.
 */
public class DeviceManager implements IDevicesManage, OnSocketListener {
    /**
     * Created lazily by getInstance and shared statically, unlike the maps, which stay null on any
     * object until init runs on it.
     */
    private static DeviceManager instance = null;
    /**
     * Non-null only while an auto-config run started by startAutoConfig exists; stopAutoConfig
     * clears it so a new run can begin.
     */
    private EasyConfigLinker autoConfig;
    private String serverHost;
    /**
     * Sent with every online query; a 402 or 411 reply to that query is reported to the listener
     * through OnTokenFailed.
     */
    private String userToken;
    /**
     * Static, so every DeviceManager shares the key and secret from the latest init call; both go
     * into each APIInfoBean of the online query.
     */
    private static String appKey = "";
    /**
     * Also passed to check, which sets the check value of the online query before it is sent.
     */
    private static String appSecret = "";

    /**
     * Parses one hex digit through Integer.parseInt with radix 16, so 'b' or 'B' gives 11; a
     * non-hex character throws NumberFormatException, which ends up in the caller's catch block.
     */
    private int hexCharToInt(char c) {
        if (c == '0')
            return 0;
        String str = "";
        str = str + c;
        return Integer.parseInt(str, 16);
    }

    // int parse
    private int hexPairToInt(String pair) {
        // Reads the first two characters as one byte, high digit times 16 plus low digit, so "ff"
        // gives 15*16+15 = 255 and "0a" gives 10; a string shorter than two characters throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = pair.toCharArray();
        // 1st char
        int result = hexCharToInt(chars[0]) * 16;
        // 2nd char
        result = result + hexCharToInt(chars[1]);
        return result;
    }

    /**
     * Unwraps a reply for the callback-based send path. The outer JSON carries an encrypted pack,
     * which is decrypted with the device's own key in mode 0. When the decrypted message has t
     * equal to "dat", only its dat value list is returned, serialized again as JSON; any other
     * message is returned whole. A null or empty reply, or one without a pack, gives an empty
     * string.
     */
    private String parseDeviceResponse(String rec, DeviceBean devdata)
    {
        String deviceDataPlain = "";
        if(rec != null && !rec.equals("")) {
            PackInfoBean rspData = JsonUtil.fromJson2(rec, PackInfoBean.class);
            if(rspData.getPack()!=null) {
                deviceDataPlain = crypto.decrypt(rspData.getPack(), devdata.getPrivateKey(), 0);
                Logger.debug(TAG, "SendDataToDeviceSync result:" + deviceDataPlain);
                ChildPackinfoResultBaean pack = JsonUtil.fromJson2(deviceDataPlain, ChildPackinfoResultBaean.class);
                if (pack.getT().equals("dat")) {
                    QueryStateResultBean data = JsonUtil.fromJson2(deviceDataPlain, QueryStateResultBean.class);
                    deviceDataPlain = JsonUtil.toJson2(data.getDat());
                }
            }
        }
        return deviceDataPlain;
    }

    /**
     * The background loop reads and changes the outer maps, userId and socketClient directly.
     * activeInterval is the discovery period while any device is in a state other than -1.
     * queryPeriod is the number of loop seconds between status and online-check passes. StartScan
     * clamps them to at least 10 and 5.
     */
    class DeviceScanTask implements Runnable {
        private int activeInterval = 10;
        private int queryPeriod = 10;
        /**
         * Starts far above any interval, so the first loop iteration broadcasts discovery at once
         * instead of waiting a full interval.
         */
        private int discoverCounter = 999;
        /**
         * Approximate seconds since the last status pass: each loop iteration adds 1, and a
         * discovery broadcast adds 3 for its extra sleep.
         */
        private int elapsedSeconds = 0;
        /**
         * Recomputed by updateDiscoverInterval before every broadcast; 10 is used while every
         * device is in state -1.
         */
        private int discoverInterval = 10;

        public DeviceScanTask(int activeInterval, int queryPeriod) {
            this.activeInterval = activeInterval;
            this.queryPeriod = queryPeriod;
        }

        /**
         * Sends one status request by UDP to a device looked up in lanDevices only, so a device
         * known only in cloudDevices is skipped. It runs right after a bind reply or a sub-device
         * list arrives and leaves queryCount alone. A device whose key is still null is only
         * logged, and any exception is logged so the receive path that calls this keeps going.
         */
        private void queryDeviceState(String mac)
        {
            try {

                DeviceBean devdata = lanDevices.get(mac);
                if (devdata != null) {
                    if (devdata.getPrivateKey() != null) {
                        String packString = commandBuilder.buildStatusPack(userId, devdata);
                        Logger.debug(TAG, "QueryStatuesSingle send data to device IP:" + devdata.getIP() + " port:" + devdata.getPort() + " data:" + packString);
                        socketClient.sendUdpText(devdata.getIP(), devdata.getPort(), packString);
                    } else {
                        Logger.info(TAG, "QueryStatuesSingle 2:" + devdata.getIP() + "mac:" + devdata.getMac() + "mid:" + devdata.getMid() + " key is null not get state: mac" + devdata.getMac());
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.error(TAG, ex.toString());
            }
        }

        /**
         * Counting pass: every request made here raises queryCount, so devices that stop answering
         * are eventually dropped.
         */
        private void queryDevices(boolean remote, ConcurrentHashMap<String, DeviceBean> deviceMap) {
            queryDeviceMap(remote, deviceMap, false);
        }


        /**
         * Polls every shown device in deviceMap and ages out those that stop answering. queryCount
         * counts requests since the last status reply, and handleStatusPack resets it to 0. On the
         * LAN, counts 0 and 1 send a status pack, count 2 sends a bind pack again, and count 3 or
         * more removes the entry from deviceMap and marks the devices entry -1, so a LAN device
         * that never answers is dropped on its fourth pass. With online true, counts are not
         * raised, so passes made right after discovery do not age devices.
         */
        private void queryDeviceMap(boolean remote, ConcurrentHashMap<String, DeviceBean> deviceMap, boolean online)
        {
            Logger.info(TAG, "is Remote=" + remote + " count:" + deviceMap.size());
            // deviceMap is a ConcurrentHashMap, and its weakly consistent iterator allows entries
            // to be removed inside this loop, and the receive side to change the map meanwhile,
            // without ConcurrentModificationException.
            for (Map.Entry<String, DeviceBean> entry : deviceMap.entrySet()) {
                DeviceBean devdata = entry.getValue();
                String col = devdata.getStatusJsonParameter();
                // The entry in lanDevices or cloudDevices may be a different object from the one
                // in devices, so the status column list is copied over from devices and later
                // passes find it directly.
                if (col == null || col.equals("")) {
                    //从devicemap查询
                    DeviceBean dev = devices.get(entry.getKey());
                    if (dev != null) {
                        col = dev.getStatusJsonParameter();
                        if (col != null && !col.equals(""))
                            devdata.setStatusJsonParameter(col);
                    }
                }
                // Devices hidden through setIsShow are neither polled nor aged.
                if (devdata.isShow()) {
                    // Without a status column list there is nothing to ask for, so the device is
                    // only logged and its count stays as it is.
                    if (col != null && !col.equals("")) {
                        Logger.debug(TAG, "查询状态：" + devdata.getMac() + " col:" + col + " queryCount:" + devdata.queryCount);

                        // On the third unanswered LAN request the device is bound again instead of
                        // polled; a bind reply stores a new key and triggers a status query. A
                        // device with sub-devices is bound through its devices entry keyed by its
                        // own MAC.
                        if (devdata.queryCount == 2 && !remote) {
                            if (devdata.getSubCnt() > 0) {
                                DeviceBean subDev = devices.get(devdata.getMac());
                                if (subDev != null) {
                                    String packString1 = commandBuilder.buildBindPack(userId, subDev);
                                    socketClient.sendUdpText(subDev.getIP(), subDev.getPort(), packString1);
                                }
                            } else {
                                String packString1 = commandBuilder.buildBindPack(userId, devdata);
                                socketClient.sendUdpText(devdata.getIP(), devdata.getPort(), packString1);
                            }
                        } else if (devdata.queryCount > 2) {
                            // Remote devices get more slack: from the fourth unanswered request
                            // the devices entry is shown as -1 and the listener is notified on
                            // every pass, and after the seventh the entry also leaves
                            // cloudDevices.
                            if (remote) {
                                //获取6次状态不到就 从当前列表去除
                                if (devdata.queryCount > 6) {
                                    deviceMap.remove(entry.getKey());
                                }
                                DeviceBean dev = devices.get(entry.getKey());
                                if (dev != null) {
                                    dev.setDeviceState(-1);
                                    scanListener.OnScanDevice(devices);
                                }
                            } else {
                                // After a LAN timeout the device leaves lanDevices, so commands
                                // stop going out by UDP until a discovery or sub-list reply adds
                                // it back.
                                deviceMap.remove(entry.getKey());

                                //查询得到列表
                                DeviceBean dev = devices.get(entry.getKey());

                                if (dev != null) {
                                    dev.setDeviceState(-1);
                                    // The count is reset here, and the increment at the end of
                                    // this pass then raises it to 1.
                                    devdata.queryCount = 0;
                                }
                                //查询所有设备onlinestate
                                if (userId > 0) {
                                    // With a logged-in user, a LAN timeout at once asks the server
                                    // which devices are online so the device can move to
                                    // cloudDevices. The 5-second wait that follows holds up the
                                    // whole scan loop.
                                    refreshOnlineStatus();
                                    //延迟5s
                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // A normal poll goes by UDP to the LAN address, or is queued as TCP to
                            // the server-given remote address with an 8000 ms timeout. Each send
                            // is followed by a 150 ms pause that spaces out requests when many
                            // devices are polled.
                            if (devdata.getPrivateKey() != null) {
                                String packString = commandBuilder.buildStatusPack(userId, devdata);
                                if (remote) {
                                    // A cloud device with no remote address yet gets no request,
                                    // and the increment below only runs when a remote address
                                    // exists, so such a device is never aged out.
                                    if (devdata.getRemoteIP() != null) {
                                        Logger.debug(TAG, "定时查询状态 to  Wan IP:" + devdata.getRemoteIP() + " port:" + devdata.getRemotePort() + " data:" + packString);
                                        socketClient.queueTcpRequest(devdata.getRemoteIP(), devdata.getRemotePort(), packString, 8000);
                                        try {
                                            Thread.sleep(150);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Logger.debug(TAG, "定时查询状态 to  Lan IP:" + devdata.getIP() + " port:" + devdata.getPort() + " data:" + packString);
                                    socketClient.sendUdpText(devdata.getIP(), devdata.getPort(), packString);
                                    try {
                                        Thread.sleep(150);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                Logger.info(TAG, devdata.getIP() + "mac:" + devdata.getMac() + "mid:" + devdata.getMid() + " key is null not get state: mac" + devdata.getMac());
                            }
                        }

                        // The bind and timeout branches also reach this increment; only passes
                        // with online true leave the counts unchanged.
                        if (!online) {
                            if (remote) {
                                if (devdata.getRemoteIP() != null)
                                    devdata.queryCount = devdata.queryCount + 1;
                            } else {
                                devdata.queryCount = devdata.queryCount + 1;
                            }
                        }
                    } else {
                        Logger.info(TAG, "no plugins：" + devdata.getMac());
                    }
                }
            }
        }


        /**
         * Keeps discovery at the caller's period while at least one device is in any state other
         * than -1. It falls back to every 10 loop seconds once all devices are -1 or none are
         * known; with the clamp in StartScan, both values are at least 10.
         */
        void updateDiscoverInterval() {
            boolean discaverNow = false;
            for (Map.Entry<String, DeviceBean> entry : devices.entrySet()) {
                DeviceBean devdata = entry.getValue();
                if (devdata.getDeviceState() != -1) {
                    discaverNow = true;
                    break;
                }
            }
            if (discaverNow) {
                discoverInterval = activeInterval;
            } else {
                discoverInterval = 10;
            }
        }

        /**
         * Asks the cloud server where possibly offline main devices can be reached. A shown main
         * device, one whose key has no "@", goes on the list when it, or any device whose mainMac
         * names it, is in state -1; a sub-device in state -1 forces its main device to -1 first.
         * The request is two chained HTTP calls, first server time and then QueryOnline, and all
         * updates to shared state happen inside their callbacks.
         */
        public void refreshOnlineStatus()
        {
            final ArrayList<String> offlinemacLs = new ArrayList<>();

            for (Map.Entry<String, DeviceBean> entry : devices.entrySet()) {
                DeviceBean mainDev = entry.getValue();
                if(entry.getKey().contains("@"))
                    continue;
                if (!mainDev.isShow())
                {
                    continue;
                }

                Iterator<Map.Entry<String, DeviceBean>> subiterator = devices.entrySet().iterator();
                while (subiterator.hasNext()) {
                    Map.Entry<String, DeviceBean> entry2 = subiterator.next();
                    DeviceBean subobj = entry2.getValue();
                    if (mainDev.getMac().equals(subobj.getMainMac())) {
                        if (subobj.getDeviceState() == -1) {
                            mainDev.setDeviceState(-1);
                            break;
                        }
                    }
                }

                if (mainDev.getDeviceState() == -1) {
                    // Sub-devices are never listed themselves; they are updated through their main
                    // device's entry in the reply.
                    if (!mainDev.getIsSubDev())
                        offlinemacLs.add(mainDev.getMac());
                }
            }

            Logger.info(TAG, "QueryLongList:" + JsonUtil.toJson2(offlinemacLs));

            // An empty list is replaced by one fixed entry, so the request always carries at least
            // one MAC.
            if(offlinemacLs.size() == 0)
            {
                offlinemacLs.add("12345678");
            }

            try {
                final String timeUrl = "http://" + HelpUrlBuilder.concat(serverHost, "/App/Time");
                // The QueryOnline request is only built when /App/Time returns a non-empty reply
                // with a time, which goes into the APIInfoBean together with appKey and appSecret.
                HttpUtils.get(timeUrl, new HttpCallback() {
                    @Override
                    public void onResponse(String rTime) {
                        if (!TextUtils.isEmpty(rTime)) {
                            ServerTimeBean data = JsonUtil.fromJson2(rTime, ServerTimeBean.class);
                            String timeString = data.getTime();
                            if (timeString != null) {

                                QueryDeviceOnlineParamBean parambean = new QueryDeviceOnlineParamBean();
                                parambean.api = new APIInfoBean(timeString, appKey, appSecret);
                                parambean.uid = userId;
                                parambean.token = userToken;
                                parambean.macs = offlinemacLs;

                                //设置校验值
                                parambean.check(appSecret);
                                String url2 = "http://" + HelpUrlBuilder.concat(serverHost, "/App/QueryOnline");
                                String paramString = JsonUtil.toJson2(parambean);
                                HttpUtils.post(url2, paramString, new HttpCallback() {
                                    @Override
                                    public void onResponse(String response) {
                                        Logger.info(TAG, response);
                                        boolean reflash = false;
                                        if (response != null && !response.equals("")) {
                                            QueryDeviceOnlineResultBean result = JsonUtil.fromJson2(response, QueryDeviceOnlineResultBean.class);
                                            // Status 200 means the online list can be used. Each
                                            // entry's svr is "host:port", so "host:7000" gives
                                            // remote IP "host" and port 7000; a svr without a
                                            // colon throws inside this callback.
                                            if (result != null && result.r == 200) {
                                                for (QueryDeviceOnlineResultBean.OnlineMac onlinemac : result.online) {
                                                    DeviceBean dev = devices.get(onlinemac.mac);
                                                    if (dev != null) {
                                                        String remoteIpStr = onlinemac.svr.split(":")[0];
                                                        int remotePort = Integer.valueOf(onlinemac.svr.split(":")[1]);
                                                        dev.setRemoteIP(remoteIpStr);
                                                        dev.setRemotePort(remotePort);

                                                        //更新cloudDevices
                                                        if (dev.getDeviceState() != 3) {
                                                            // State 3, which handleStatusPack sets when a
                                                            // state-1 device answers, is kept; every other state
                                                            // becomes 1, which the next status reply lifts to 3.
                                                            dev.setDeviceState(1);
                                                        }
                                                        DeviceBean cloudDev = cloudDevices.get(onlinemac.mac);
                                                        // A device new to cloudDevices starts with
                                                        // queryCount 0 and sets reflash, so a status pass
                                                        // over cloudDevices runs at the end of this
                                                        // callback.
                                                        if (cloudDev == null) {
                                                            dev.queryCount = 0;
                                                            cloudDevices.put(dev.getMac(), dev);
                                                            reflash = true;
                                                        } else {
                                                            cloudDev.setRemoteIP(remoteIpStr);
                                                            cloudDev.setRemotePort(remotePort);
                                                        }

                                                        // Once the server reports a device online it is
                                                        // reached through the cloud only, so its LAN entry
                                                        // is dropped; a later LAN discovery reply moves it
                                                        // back.
                                                        DeviceBean lanDev = lanDevices.get(dev.getMac());
                                                        if (lanDev != null) {
                                                            lanDevices.remove(lanDev.getMac());
                                                        }

                                                        //轮询所有的子设备是否为主设备的子设备
                                                        for (Map.Entry<String, DeviceBean> entry : devices.entrySet()) {
                                                            // Sub-devices take over the main device's remote
                                                            // address. Only those in state -1 are switched to 1
                                                            // and added to, or updated in, cloudDevices.
                                                            DeviceBean subDev = entry.getValue();
                                                            //控制器更新ip
                                                            if (onlinemac.mac.equals(subDev.getMainMac())) {
                                                                subDev.setRemoteIP(remoteIpStr);
                                                                subDev.setRemotePort(remotePort);
                                                                if (subDev.getDeviceState() == -1) {
                                                                    subDev.setDeviceState(1);
                                                                    DeviceBean currentDevice = cloudDevices.get(entry.getKey());
                                                                    if (currentDevice == null) {
                                                                        subDev.queryCount = 0;
                                                                        cloudDevices.put(entry.getKey(), subDev);
                                                                        reflash = true;
                                                                    } else {
                                                                        currentDevice.setRemoteIP(remoteIpStr);
                                                                        currentDevice.setRemotePort(remotePort);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if(result != null && (result.r == 402 || result.r == 411))
                                            {
                                                // Status codes 402 and 411 are passed to the
                                                // listener as a failed token; no device data
                                                // changes.
                                                scanListener.OnTokenFailed();
                                            }
                                        }

                                        // This pass uses online true, so it polls the new cloud
                                        // entries without raising their counts.
                                        if (reflash) {
                                            queryDeviceMap(true, cloudDevices, true);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            } catch (Exception ex) {

            }
        }

        /**
         * Loops until StopScan clears scanning, with each iteration sleeping about 1 second, so
         * both counters count loop seconds. Trace with queryPeriod 5 and interval 10: iteration 1
         * broadcasts (counter 999), sets elapsed to 3 and the counter to 0, then ends at elapsed
         * 4. Iteration 2 ends at elapsed 5. Iteration 3 runs the status pass, resets elapsed and
         * ends at 2. While active is false the loop only sleeps and both counters stay as they
         * are.
         */
        @Override
        public void run() {
            while (scanning) {
                try {
                    if (active) {
                        //刷新
                        if (discoverCounter >= discoverInterval) {
                            //更新间隔
                            updateDiscoverInterval();

                            //send scan cmd to find device and query status
                            String packString = commandBuilder.buildScanCommand();
                            socketClient.sendUdpText(DefaultConfig.broadcastAddress, DefaultConfig.devicePort, packString);
                            // Waits 3 seconds so replies to the broadcast can reach ReceiveData
                            // and fill lanDevices before the LAN status pass.
                            Thread.sleep(3000);

                            queryDevices(false, lanDevices);
                            if (scanListener != null)
                                scanListener.OnScanDevice(devices);
                            elapsedSeconds += 3;
                            discoverCounter = 0;
                        }

                        // The LAN pass always runs, while the online check and the cloud pass need
                        // a logged-in user, that is userId above 0.
                        if (elapsedSeconds >= queryPeriod) {
                            elapsedSeconds = 0;

                            if(userId>0) {
                                //query online status from the server
                                refreshOnlineStatus();
                            }

                            queryDevices(false, lanDevices);

                            if(userId>0) {
                                queryDeviceMap(true, cloudDevices, false);
                            }

                            // This branch sleeps and counts one extra second of its own, on top of
                            // the shared second below.
                            Thread.sleep(1000);

                            discoverCounter = discoverCounter + 1;
                            elapsedSeconds += 1;

                            if (scanListener != null)
                                scanListener.OnScanDevice(devices);
                        }

                        Thread.sleep(1000);
                        discoverCounter = discoverCounter + 1;
                        elapsedSeconds += 1;
                    } else {
                        Thread.sleep(1000);
                    }

                } catch (InterruptedException e) {
                    // An interrupt from StopScan lands here; the loop then checks scanning again,
                    // which StopScan has already cleared, and ends.
                    e.printStackTrace();
                }
            }
        }
    }

    //设备扫描 线程
    private Thread scanThread;
    //设备扫描 状态
    private boolean scanning = false;

    /**
     * Every known device, keyed by MAC for main devices or "subMac@mainMac" for sub-devices; the
     * other two maps hold subsets, usually the same objects.
     */
    private ConcurrentHashMap<String, DeviceBean> devices;
    /**
     * Devices currently reached by UDP at their LAN IP and port; every send method checks this map
     * first.
     */
    private ConcurrentHashMap<String, DeviceBean> lanDevices;
    /**
     * Devices reached by TCP at the remote address reported by the server; a send uses this map
     * only when the MAC is not in lanDevices.
     */
    private ConcurrentHashMap<String, DeviceBean> cloudDevices;
    /**
     * Set by StartScan; several paths call it without a null check, so they depend on StartScan
     * having run.
     */
    private OnScanDeviceListener scanListener;
    private SocketClient socketClient;
    private DevicePackBuilder commandBuilder;
    private static String TAG = "GR_DeviceManage";
    /**
     * Stays 0 until setUserInfo; the online check and the cloud polling only run while it is above
     * 0, and it goes into every pack that is built.
     */
    private long userId = 0;
    /**
     * Created by the first StartScan; handleBindOk and parseSubDeviceList call queryDeviceState on
     * it.
     */
    private DeviceScanTask scanTask;
    /**
     * The scan loop reads this on every iteration; false makes the loop idle without stopping its
     * thread.
     */
    private boolean active = false;
    /**
     * The same Greelib instance is used here and by the DevicePackBuilder that init creates with
     * it.
     */
    private Greelib crypto = new Greelib();

    /**
     * Filled by parseEnergyData and read back by SendDataToDeviceSyncPublic: 24 hourly, 31 daily
     * and 12 monthly values, each a 16-bit number.
     */
    private int[] hourData = new int[24];
    private int[] dayData = new int[31];
    private int[] monthData = new int[12];
    /**
     * Also filled by parseEnergyData from the same reply.
     */
    private int peakPower, ratedPower, totalEnergy;
    /**
     * Sums of the three arrays, computed again on every parse.
     */
    int hourTotal =  0;
    int dayTotal =  0;
    int monthTotal =  0;

    /**
     * Asks a main device for its sub-device list in pages of five, sending one UDP pack for each
     * start index 0, 5, 10 and so on. The page count is packerCount/5, raised by 5 minus the
     * remainder when packerCount is not a multiple of 5, and the loop includes its end. So
     * packerCount 10 gives 2 and start indexes 0, 5 and 10, while packerCount 7 gives 1 + 3 = 4
     * and start indexes 0 through 20.
     */
    private void queryDeviceStatus(DeviceBean device, int packerCount) {
        int currentSeries = 0;
        int packerSubCount = (packerCount / 5);
        if (packerCount % 5 != 0) {
            packerSubCount = packerSubCount + (5 - packerCount % 5);
        }
        for (int i = 0; i <= packerSubCount; i++) {
            currentSeries = i * 5;
            String subPackString = commandBuilder.buildQuerySubDevicePack(userId, currentSeries, device);
            socketClient.sendUdpText(device.getIP(), device.getPort(), subPackString);
        }
    }

    /**
     * Turns a "subList" reply from a main device into sub-device entries keyed "subMac@mainMac".
     * Each sub-device takes the main device's LAN IP, port, cid and key. It is registered in
     * devices and lanDevices, taken out of cloudDevices, and asked for its status at once. An
     * existing entry is updated in place with queryCount 0; state 2 is kept, and any other state
     * goes back to 0.
     */
    private void parseSubDeviceList(DeviceBean battery, String recData) {
        QuerySubDeviceResultBean subvals = JsonUtil.fromJson2(recData, QuerySubDeviceResultBean.class);
        List<SubDeviceBean> sublist = subvals.getList();
        for (SubDeviceBean item : sublist) {
            DeviceBean subDev = new DeviceBean();
            subDev.setDeviceState(0);
            subDev.queryCount = 0;
            subDev.setDeviceName(item.getName());
            subDev.setSubCnt(0);
            subDev.setMac(item.getMac());
            subDev.setMid(item.getMid());
            Logger.info(TAG,"子设备 ："+ subDev.getMid());
            String mid = subDev.getMid();
            // Any mid other than "60" that starts with "60" (except "605d") or ends with "60"
            // becomes "6000". For example, "6012" and "0060" become "6000", while "605d" and "60"
            // are kept.
            if(!"60".equals(mid) && ((mid.startsWith("60") && !mid.equals("605d")) || mid.endsWith("60"))) {
                subDev.setMid("6000");
            }
            subDev.setDeviceLock(item.getLock());
            subDev.setIsSubDev(true);
            subDev.setIP(battery.getIP());
            subDev.setPort(battery.getPort());
            subDev.setCid(battery.getCid());
            subDev.setModel(item.getModel());
            subDev.setMainMac(battery.getMac());
            subDev.setPrivateKey(battery.getPrivateKey());

            //检查是否存在
            String strComKey = subDev.getMac() + "@" + subDev.getMainMac();
           final DeviceBean dev = devices.get(strComKey);
            DeviceBean curOther = null;
            if (dev == null) {
                devices.put(strComKey, subDev);
                curOther = subDev;
            } else {
                // For an existing entry the same rule is applied to the reply's mid, and a mid of
                // "0000" leaves the stored one unchanged.
                mid = item.getMid();
                if(!"60".equals(mid) && ((mid.startsWith("60") && !mid.equals("605d")) || mid.endsWith("60"))) {
                    dev.setMid("6000");
                } else if (!"0000".equals(mid)) {
                    dev.setMid(mid);
                }
                dev.setDeviceName(item.getName());
                dev.setPrivateKey(subDev.getPrivateKey());
                dev.setIP(subDev.getIP());
                dev.setIsSubDev(true);
                dev.setMainMac(battery.getMac());
                dev.queryCount = 0;
                if (dev.getDeviceState() != 2)
                    dev.setDeviceState(0);
                curOther = dev;
            }

            // A separate lanDevices object only gets its count reset and its state cleared, not
            // the refreshed fields above.
            DeviceBean otherLan = lanDevices.get(strComKey);
            if (otherLan == null) {
                lanDevices.put(strComKey, curOther);
            } else {
                otherLan.queryCount = 0;
                if (otherLan.getDeviceState() != 2)
                    otherLan.setDeviceState(0);
            }
            DeviceBean otherCloud = cloudDevices.get(strComKey);
            if (otherCloud != null)
                cloudDevices.remove(strComKey);

            // This needs scanTask, so the handler only works after StartScan.
            scanTask.queryDeviceState(strComKey);
        }
    }

    /**
     * Handles a "dev" discovery reply from ip. An unknown MAC becomes a new main device only when
     * its lock differs from DefaultConfig.defaultValue; it uses its MAC as cid and the default
     * device port, and a bind pack is sent at once so the bind reply brings its key. A known MAC
     * has its LAN details refreshed and queryCount set to 0, keeping state 2 and otherwise going
     * back to 0. Either way the device is then reached by LAN: it is added to lanDevices and
     * removed from cloudDevices.
     */
    private void handleDeviceInfo(String recData, String ip) {
        Logger.info(TAG, ip + "dev pack:" + recData);
        try {
            ScanDeviceBean dev = JsonUtil.fromJson2(recData, ScanDeviceBean.class);
            //1 查询列表
            DeviceBean curDevice = devices.get(dev.getMac());
            //新增设备
            if (curDevice == null) {
                if (dev.getLock() != DefaultConfig.defaultValue) {
                    curDevice = new DeviceBean();
                    curDevice.setCid(dev.getMac());
                    curDevice.setDeviceState(0);
                    curDevice.setMac(dev.getMac());
                    curDevice.setDeviceLock(dev.getLock());
                    curDevice.setDeviceName(dev.getName());
                    curDevice.setIP(ip);
                    curDevice.setPort(DefaultConfig.devicePort);
                    // Any mid starting with "90" is stored as "9000"; for example, "90a1" becomes
                    // "9000".
                    if (dev.getMid().startsWith("90")) {
                        dev.setMid("9000");
                    }

                    curDevice.setMid(dev.getMid());
                    curDevice.setDeviceLock(dev.getLock());
                    curDevice.setMainMac("");
                    curDevice.setBrand(dev.getBrand());
                    curDevice.setCatalog(dev.getCatalog());
                    curDevice.setVender(dev.getVender());
                    curDevice.queryCount = 0;
                    curDevice.setSubCnt(dev.getSubCnt());
                    curDevice.setIsSubDev(false);

                    devices.put(curDevice.getMac(), curDevice);
                    String packString = commandBuilder.buildBindPack(userId, curDevice);
                    socketClient.sendUdpText(curDevice.getIP(), curDevice.getPort(), packString);
                }
            } else {
                if (curDevice.getDeviceState() != 2)
                    curDevice.setDeviceState(0);
                if (dev.getMid().startsWith("90")) {
                    dev.setMid("9000");
                }
                curDevice.setMid(dev.getMid());
                curDevice.setDeviceLock(dev.getLock());
                curDevice.setDeviceName(dev.getName());
                curDevice.setIP(ip);
                curDevice.setPort(DefaultConfig.devicePort);
                curDevice.setMainMac("");
                curDevice.setSubCnt(dev.getSubCnt());
                curDevice.setIsSubDev(false);
                curDevice.queryCount = 0;
            }

            if (curDevice != null) {
                // An existing lanDevices entry is kept as it is, so if it is a separate object it
                // does not get the fields refreshed above.
                DeviceBean lanOther = lanDevices.get(curDevice.getMac());
                if (lanOther == null)
                    lanDevices.put(curDevice.getMac(), curDevice);

                DeviceBean otherCloud = cloudDevices.get(curDevice.getMac());
                if (otherCloud != null)
                    cloudDevices.remove(otherCloud.getMac());
            }

        } catch (Exception ex) {
            // Parse errors are logged through android Log and the reply is dropped.
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Applies a "dat" status reply received from curDev. When any device names curDev as its main
     * device, the reply's mac is looked up as "mac@mainMac", so sub-device replies reach the
     * sub-device entry; otherwise the plain mac is used. The name column renames the device,
     * MasSub sets a flag, and the values are padded to the stored column layout before being saved
     * as H5 status. A reply for an unknown key is ignored.
     */
    private void handleStatusPack(String recData, String ip, DeviceBean curDev) {
        Logger.info(TAG, ip + "prase status pack:" + recData);
        QueryStateResultBean stateInfo = JsonUtil.fromJson2(recData, QueryStateResultBean.class);
        //1 查询列表
        String statuesMac = stateInfo.getMac();
        String mainMac = curDev.getMac();
        int subCount = 0;
        for (Map.Entry<String, DeviceBean> entry : devices.entrySet()) {
            DeviceBean subObj = entry.getValue();
            if (mainMac.equals(subObj.getMainMac()))
                subCount = subCount + 1;
        }
        if (subCount > 0)
            statuesMac = stateInfo.getMac() + "@" + mainMac;
        DeviceBean dev = devices.get(statuesMac);
        if (dev != null) {
            try {
                dev.setMasSub(false);
                List params = stateInfo.getCols();

                List valuess = stateInfo.getDat();
                for (int i = 0; i < params.size(); i++) {
                    if("name".equals(params.get(i))){
                        dev.setDeviceName((String) valuess.get(i));
                    } else if ("MasSub".equals(params.get(i)) && valuess.get(i).equals(1.0)) {
                        // The match is against the Double 1.0, so the value must have been parsed
                        // as a Double for the flag to be set.
                        dev.setMasSub(true);
                    }
                }

                // Lines up the values with the stored column list: for each stored column missing
                // from the reply, 0.0 is inserted at that column's index. Example: stored cols
                // [Pow, Mod, SetTem], reply cols [Pow, SetTem] with dat [1, 25] gives dat [1, 0.0,
                // 25]. An error here is logged and the values stay unpadded.
                String colsStr = dev.getStatusJsonParameter();
                JsonObject obj = JsonUtil.fromJson2(colsStr, JsonObject.class);
                JsonArray array = obj.getAsJsonArray("cols");
                for (int i = 0; i < array.size(); i++) {
                    String temp = array.get(i).getAsString();
                    if (!params.contains(temp)) {
                        valuess.add(i, 0.0);
                    }
                }
            }catch (Exception ex){
                Logger.error(TAG, "商用多连接解析状态出错:" + ex.toString());
            }

            // Any status reply clears the unanswered-request count and raises the state: 0 and -1
            // become 2, and 1 becomes 3. The listener is only notified when one of these changes
            // happens.
            dev.queryCount = 0;
            String valuesJsonStr = JsonUtil.toJson2(stateInfo.getDat());
            dev.setStatusJsonForH5(valuesJsonStr);
            if (dev.getDeviceState() == 0) {
                dev.setDeviceState(2);
                scanListener.OnScanDevice(devices);
            } else if (dev.getDeviceState() == 1) {
                dev.setDeviceState(3);
                scanListener.OnScanDevice(devices);
            } else if (dev.getDeviceState() == -1) {
                dev.setDeviceState(2);
                scanListener.OnScanDevice(devices);
            }
        }
    }

    /**
     * Decodes three hex strings from the binary energy reply into the shared arrays. The first 8
     * characters of each string are skipped as a header. After that, each value is 4 hex
     * characters read big-endian as high byte * 256 + low byte, so "0102" is 1*256 + 2 = 258.
     * data1 holds the 24 hourly values; data3 holds 12 monthly values, daily indexes 0 to 8, peak
     * power and rated power; data2 holds daily indexes 9 to 30 and the total energy. Strings that
     * are too short throw StringIndexOutOfBoundsException.
     */
    private void parseEnergyData(String data1, String data2, String data3) {

        // grab list of values
        String hourString = data1.substring(8, data1.length());
        // convert to numbers
        int ip = hexPairToInt(data1.substring(4, 6));
        for (int i = 0; i < 24; i++) {
            //here we make a pairing e.g. 0001 0002 0003 0004
            int offset = i * 4;
            // parse and sum
            hourData[i] = hexPairToInt(hourString.substring(offset, offset + 2)) * 256 + hexPairToInt(hourString.substring(offset + 2, offset + 4));
        }

        String dataString = data3.substring(8, data3.length());
        // convert to numbers
        int length = hexPairToInt(data3.substring(4, 6));
        for (int i = 0; i < 12; i++) {
            //here we make a pairing e.g. 0001 0002 0003 0004
            int offset = i * 4;
            // parse and sum
            monthData[i] = hexPairToInt(dataString.substring(offset, offset + 2)) * 256 + hexPairToInt(dataString.substring(offset + 2, offset + 4));
        }

        // The monthly values fill hex characters 0 to 47, so the first nine daily values run from
        // character 48 to 83, followed by peak power at 84 and rated power at 88.
        for (int i = 0; i < 9; i++) {
            //here we make a pairing e.g. 0001 0002 0003 0004
            int offset = i * 4 + 48;
            // parse and sum
            dayData[i] = hexPairToInt(dataString.substring(offset, offset + 2)) * 256 + hexPairToInt(dataString.substring(offset + 2, offset + 4));
        }

        peakPower = hexPairToInt(dataString.substring(84, 86)) * 256 + hexPairToInt(dataString.substring(86, 88));
        ratedPower = hexPairToInt(dataString.substring(88, 90)) * 256 + hexPairToInt(dataString.substring(90, 92));

        String dataString1 = data2.substring(8, data2.length());
        // convert to numbers
        int ip1 = hexPairToInt(data2.substring(4, 6));

        // Daily indexes 9 to 30 start at character 0 of data2, so 22 values fill characters 0 to
        // 87 and the total energy starts at 88.
        for (int i = 9; i < 31; i++) {
            //here we make a pairing e.g. 0001 0002 0003 0004
            int offset = (i - 9) * 4;
            // parse and sum
            dayData[i] = hexPairToInt(dataString1.substring(offset, offset + 2)) * 256 + hexPairToInt(dataString1.substring(offset + 2, offset + 4));
        }

        // The four bytes b0 b1 b2 b3 at characters 88 to 95 combine as b0*256 + b1*65536 + b2*256
        // + b3; for bytes 00 01 00 02 that is 65536 + 2 = 65538.
        totalEnergy = hexPairToInt(dataString1.substring(88, 90)) * 256 + hexPairToInt(dataString1.substring(90, 92)) * 256 * 256;
        totalEnergy = totalEnergy + hexPairToInt(dataString1.substring(92, 94)) * 256 + hexPairToInt(dataString1.substring(94, 96));

        // set values
        for (int i = 0; i < hourData.length; i++) {
            // Each total is reset at index 0 and then summed, so it reflects only the latest
            // parse.
            if (i == 0) {
                hourTotal =  0;
            }
            hourTotal +=  hourData[i];
        }
        for (int i = 0; i < dayData.length; i++) {
            if (i == 0) {
                dayTotal =  0;
            }
            dayTotal +=  dayData[i];
        }
        for (int i = 0; i < monthData.length; i++) {
            if (i == 0) {
                monthTotal =  0;
            }
            monthTotal +=  monthData[i];
        }
    }
    /**
     * Handles a bind reply. The key it carries is stored on the devices entry for that MAC, even
     * when empty. Only a non-empty key other than the constant checked below triggers a status
     * query and, for a device reporting sub-devices, a paged sub-device list request. This needs
     * scanTask from StartScan.
     */
    private void handleBindOk(String recData, String ip) {
        Logger.info(TAG, "bindok pack");
        BindDeviceResultBean bindok = JsonUtil.fromJson2(recData, BindDeviceResultBean.class);
        Logger.info(TAG, "deviceList.size:" + devices.size() + " mac:" + bindok.getMac());
        DeviceBean dev = devices.get(bindok.getMac());
        if (dev != null) {
            dev.setPrivateKey(bindok.getKey());
            if (!StringUtils.isEmpty(bindok.getKey())) {
                if (!"YOUR_DEFAULT_DEVICE_KEY".equals(bindok.getKey())) {
                    Logger.info(TAG, "收到bind发送查询状态" + bindok.getMac());
                    scanTask.queryDeviceState(bindok.getMac());

                    if (dev.getSubCnt() > 0) {
                        queryDeviceStatus(dev, dev.getSubCnt());
                    }
                } else {
                    Logger.error(TAG, "收到bind默认秘钥");
                }
            }
        }
    }
    /**
     * Decrypts text with an empty key in mode 1, the same way ReceiveData opens packs whose i
     * field is 1.
     */
    @Override
    public String DecryptData(String s) {
        return crypto.decrypt(s,"", 1);
    }

    /**
     * Handles an incoming pack together with its sender IP and port. Packs with i equal to 1 are
     * decrypted with an empty key in mode 1, and no sending device is resolved. Other packs are
     * decrypted with the key of the device found by cid, or, when cid is empty, by matching IP and
     * port among devices that have sub-devices. The decrypted t field then picks the handler, and
     * unknown types are ignored. Every failure, an unknown device included, is logged and the pack
     * is dropped.
     */
    @Override
    public void ReceiveData(String recData, String Ip, int port) {
        Logger.debug(TAG, "\u63a5\u6536\u6570\u636e\uff1a"+recData+"   Ip:"+Ip+"  port:"+port);
        DeviceBean dev = null;
        String cmdData = recData;
        try {
            PackInfoBean pack = JsonUtil.fromJson2(recData, PackInfoBean.class);
            if (pack != null) {
                if (pack.getI() == 1) {
                    cmdData = crypto.decrypt(pack.getPack(),"", 1);
                } else {
                    if("".equals(pack.getCid())){
                        // use the last device at this address that has sub devices
                        Iterator<Map.Entry<String, DeviceBean>> iterator = devices.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, DeviceBean> entry = iterator.next();
                            DeviceBean subObj = entry.getValue();
                            if(Ip.equals(subObj.getIP()) && port == subObj.getPort() && subObj.getSubCnt() > 0){
                                dev = subObj;
                            }
                        }
                    } else {
                        dev = devices.get(pack.getCid());
                    }

                    if (dev == null) {
                        Logger.error(TAG, "解析数据包找不到设备列表：" + recData);
                        throw new Exception("找不到设备列表");
                    }
                    cmdData = crypto.decrypt(pack.getPack(), dev.getPrivateKey(), 0);
                }

                ChildPackinfoResultBaean cmdObj = JsonUtil.fromJson2(cmdData, ChildPackinfoResultBaean.class);
                if (cmdObj != null) {
                    // The dat and subList handlers use dev, so those types must come in packs
                    // whose device is found by cid or by IP and port.
                    switch (cmdObj.getT()) {
                        case "dev":
                            handleDeviceInfo(cmdData, Ip);
                            break;
                        case "bindOk":
                        case "bindok":
                            handleBindOk(cmdData, Ip);
                            break;
                        case "dat":
                            handleStatusPack(cmdData, Ip, dev);
                            break;
                        case "subList":
                            parseSubDeviceList(dev, cmdData);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.toString());
        }
    }
    /**
     * Sends raw text to host s on port i and blocks for the reply returned by sendForReply, with
     * no encryption or device lookup.
     */
    @Override
    public String SendDataSync(String s, int i, String s1) {
        Logger.debug(TAG, "SendDataSync:"+s+":"+i+" data:"+s1);
        return socketClient.sendForReply(s,i,s1);
    }
    /**
     * Sends an encrypted command to a known device and reports the reply through the callback. The
     * payload is encrypted with the device's key and packed. It goes by UDP to the LAN address
     * when the MAC is in lanDevices, or otherwise by TCP to the remote address when it is in
     * cloudDevices, each with a 60000 ms timeout. A missing key or route calls onFailure, and a
     * decoded reply goes to onResult through parseDeviceResponse. When socketClient is null or the
     * MAC is unknown, no callback method is called.
     */
    @Override
    public void SendDataToBLEDeviceSync(final String mac, String data, final BleSearchCallback callback) {
        Logger.debug(TAG, "SendDataToDeviceSync:"+mac+" data:"+data);
        try {

            DeviceBean devdata = devices.get(mac);
            if (socketClient != null && devdata != null) {
                if (StringUtils.isEmpty(devdata.getPrivateKey())) {
                    Logger.error(TAG, "SendDataToDeviceSync:" + mac + " key is null:" + data);
                    callback.onFailure();
                    return;
                }
                String initData = crypto.encrypt(data, devdata.getPrivateKey(), 0);
                final String packString = commandBuilder.buildPack(userId, devdata, initData, 0);
                // All send methods choose the route this way: lanDevices comes first, and
                // cloudDevices is the fallback. The packet is always built from the devices entry,
                // and that entry's IP or remote address is used.
                boolean islocal = true;
                DeviceBean subDev = lanDevices.get(mac);
                if (subDev != null) {
                    islocal = true;
                } else {
                    subDev = cloudDevices.get(mac);
                    if (subDev != null) {
                        islocal = false;
                    }
                }
                if (subDev == null) {

                    callback.onFailure();
                    return;
                }

                if (islocal) {
                    Logger.error(TAG, "SendDataToDeviceSync:local Mac " + mac + " ip:" + devdata.getIP() + " port" + devdata.getPort());
                    socketClient.sendUdpWithCallback(devdata.getIP(), devdata.getPort(), packString,60000, new ReplyCallback() {
                        @Override
                        public void onReply(String rev) {
                            String deviceDataPlain = parseDeviceResponse(rev, devdata);
                            callback.onResult(deviceDataPlain);
                        }

                        @Override
                        public void onComplete() {
                            callback.onFailure();
                        }
                    });
                } else {
                    Logger.error(TAG, "SendDataToDeviceSync:remote Mac " + mac + "  ip:" + devdata.getRemoteIP() + " port" + devdata.getRemotePort());
                     socketClient.sendTcpWithCallback(devdata.getRemoteIP(), devdata.getRemotePort(), packString, 60000,new ReplyCallback() {
                        @Override
                        public void onReply(String rev) {
                            String deviceDataPlain = parseDeviceResponse(rev, devdata);
                            callback.onResult(deviceDataPlain);
                        }

                        @Override
                        public void onComplete() {
                            callback.onFailure();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Sends a command without waiting for an answer. It is encrypted and routed like the blocking
     * variants: UDP for LAN devices, and a queued TCP request with an 8000 ms timeout for cloud
     * devices. An unknown device, a missing key or no route makes it return without sending or
     * reporting anything.
     */
    @Override
    public void SendDataToDevice(String mac, String data) {
        try {
            Logger.debug(TAG,"SendDataToDevice:" + mac +" data:" + data);
            DeviceBean dev = devices.get(mac);
            if (socketClient != null && dev != null) {
                if (StringUtils.isEmpty(dev.getPrivateKey())) {
                    return;
                }
                boolean isLocal = true;
                DeviceBean subDev = lanDevices.get(mac);
                if (subDev != null) {
                    isLocal = true;
                } else {
                    subDev = cloudDevices.get(mac);
                    if (subDev != null) {
                        isLocal = false;
                    }
                }

                if (subDev != null) {
                    String initData = crypto.encrypt(data, dev.getPrivateKey(),0);
                    String packString = commandBuilder.buildPack(userId, dev, initData, 0);
                    if (isLocal) {
                        socketClient.sendUdpText(dev.getIP(), dev.getPort(), packString);
                    } else {
                        socketClient.queueTcpRequest(dev.getRemoteIP(), dev.getRemotePort(), packString,8000);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG,"SendDataToDevice:"+ex.toString());
        }
    }

    /**
     * Sends a command and blocks for the decrypted reply. LAN devices are asked through
     * sendForReply, and cloud devices through requestTcp with an 8000 ms timeout. A "dat" reply is
     * reduced to its value list, padded to line up with the cols the caller asked for in data; any
     * other reply is returned as decrypted JSON. Every failure, from a missing key or route to an
     * empty reply or a parse error, gives an empty string, which lockDevice reads as a timeout.
     */
    @Override
    public String SendDataToDeviceSync(String mac, String data) {
        Logger.debug(TAG, "SendDataToDeviceSync:"+mac+" data:"+data);
        String deviceDataPlain = "";
        try {

            DeviceBean dev = devices.get(mac);
            if (socketClient != null && dev != null) {
                if (StringUtils.isEmpty(dev.getPrivateKey())) {
                    Logger.error(TAG,"SendDataToDeviceSync:"+mac+" key is null:"+data);
                    return deviceDataPlain;
                }
                String initData = crypto.encrypt(data, dev.getPrivateKey(), 0);
                String packString = commandBuilder.buildPack(userId, dev, initData, 0);
                boolean islocal = true;
                DeviceBean subDev = lanDevices.get(mac);
                if (subDev != null) {
                    islocal = true;
                } else {
                    subDev = cloudDevices.get(mac);
                    if (subDev != null) {
                        islocal = false;
                    }
                }
                if (subDev == null)
                    return deviceDataPlain;

                String rev = "";
                if (islocal) {
                    Logger.error(TAG,"SendDataToDeviceSync:local Mac " + mac + " ip:" + dev.getIP() + " port" + dev.getPort());
                    rev = socketClient.sendForReply(dev.getIP(), dev.getPort(), packString);
                } else {
                    Logger.error(TAG,"SendDataToDeviceSync:remote Mac " + mac + "  ip:" + dev.getRemoteIP() + " port" + dev.getRemotePort());
                    rev = socketClient.requestTcp(dev.getRemoteIP(), dev.getRemotePort(), packString,8000);
                }
                if(rev != null && !rev.equals("")) {
                    PackInfoBean rspData = JsonUtil.fromJson2(rev, PackInfoBean.class);
                    if(rspData.getPack()!=null) {
                        deviceDataPlain = crypto.decrypt(rspData.getPack(), dev.getPrivateKey(), 0);
                        Logger.debug(TAG,"SendDataToDeviceSync result:"+deviceDataPlain);
                        ChildPackinfoResultBaean pack = JsonUtil.fromJson2(deviceDataPlain, ChildPackinfoResultBaean.class);
                        if (pack.getT().equals("dat")) {
                            QueryStateResultBean queryStateResultBean = JsonUtil.fromJson2(deviceDataPlain, QueryStateResultBean.class);
                            // columns requested by the caller
                            JsonArray array = JsonUtil.fromJson2(data, JsonObject.class).getAsJsonArray("cols");
                            // Padding example: request cols [Pow, Mod, Lig] and reply cols [Pow,
                            // Lig] with dat [1, 0] give [1, 0.0, 0]. A data string without a cols
                            // array makes array null, and the resulting exception returns an empty
                            // string.
                            List cols = queryStateResultBean.getCols();
                            List dat = queryStateResultBean.getDat();
                            for (int i = 0; i < array.size(); i++) {
                                String temp = array.get(i).getAsString();
                                if (!cols.contains(temp)) {
                                    dat.add(i, 0.0);
                                }
                            }
                            deviceDataPlain = JsonUtil.toJson2(dat);
                        }
                        return deviceDataPlain;
                    }
                }
            }
            deviceDataPlain = "";
        } catch (Exception ex) {
            ex.printStackTrace();
            deviceDataPlain = "";
        }
        return deviceDataPlain;
    }
    /**
     * Fetches energy statistics through a binary request to the LAN or remote address. The first
     * 39 bytes of the reply are skipped as a header. The rest is decrypted with an empty key in
     * mode 1 and split by BinaryParser into hour, day and month hex strings, which parseEnergyData
     * decodes into the shared arrays. The result is three bracketed comma-separated lists, 24
     * hourly, then 31 daily, then 12 monthly. Any failure, including a reply shorter than 39
     * bytes, returns an empty string.
     */
    @Override
    public String SendDataToDeviceSyncPublic(String s, String s1) {
        String result = "";
        try {
            DeviceBean devdata = devices.get(s);
            if (socketClient != null && devdata != null) {
                if (StringUtils.isEmpty(devdata.getPrivateKey())) {
                    return "";
                }
                String initData = crypto.encrypt(s1, devdata.getPrivateKey(), 0);
                String currentPackString = commandBuilder.buildPack(userId, devdata, initData, 0);
                boolean islocal = true;
                DeviceBean subDev = lanDevices.get(s);
                if (subDev != null) {
                    islocal = true;
                } else {
                    subDev = cloudDevices.get(s);
                    if (subDev != null) {
                        islocal = false;
                    }
                }
                if (subDev == null)
                    return "";

                byte[] rev = null;
                if (islocal) {
                    rev = socketClient.requestBinary(devdata.getIP(), devdata.getPort(), currentPackString.getBytes());
                } else {
                    rev = socketClient.requestBinary(devdata.getRemoteIP(), devdata.getRemotePort(), currentPackString.getBytes());
                }


                byte[] cmdData = new byte[rev.length - 39];
                System.arraycopy(rev, 39, cmdData, 0, rev.length - 39);


                StringBuffer builder = new StringBuffer();
                for (int i = 0; i < cmdData.length; i++) {
                    builder.append(cmdData[i]).append(",");
                }

                byte[] cmdBinary = crypto.decrypt(cmdData, "", 1);

                BinaryResultEntity entity = BinaryParser.parseResult(cmdBinary);
                parseEnergyData(entity.hourdata, entity.daydata, entity.monthdata);


                // convert to csv numbers
                result = result + "[";
                // The arrays have fixed nonzero lengths, so append is always true here and the
                // trailing comma is always removed.
                boolean append = false;
                for (int i = 0; i < hourData.length; i++) {
                    result = result + hourData[i] + ",";
                    append = true;
                }
                if (append) {
                    // remove last comma
                    result = result.substring(0, result.length() - 1);
                }
                result = result + "],";

                result = result + "[";
                append = false;
                for (int i = 0; i < dayData.length; i++) {
                    result = result + dayData[i] + ",";
                    append = true;
                }
                if (append) {
                    // remove last comma
                    result = result.substring(0, result.length() - 1);
                }
                result = result + "],";

                result = result + "[";
                append = false;
                for (int i = 0; i < monthData.length; i++) {
                    result = result + monthData[i] + ",";
                    append = true;
                }
                if (append) {
                    // remove last comma
                    result = result.substring(0, result.length() - 1);
                }
                result = result + "]";

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Uses the same request, routing and 39-byte header strip as SendDataToDeviceSyncPublic. Here,
     * though, BinaryParser.parseDayResult turns the decrypted bytes into the result string, and
     * the shared energy arrays are not touched. A missing device, key or route, or any exception,
     * returns an empty string.
     */
    @Override
    public String SendDataToDeviceSyncPublicForDay(String s, String s1) {
        String result = "";
        try {
            Logger.error(TAG,"电量数据：" + s1);
            DeviceBean devdata = devices.get(s);
            if (socketClient != null && devdata != null) {
                if (StringUtils.isEmpty(devdata.getPrivateKey())) {
                    return "";
                }
                String initData = crypto.encrypt(s1, devdata.getPrivateKey(), 0);
                String currentPackString = commandBuilder.buildPack(userId, devdata, initData, 0);
                boolean islocal = true;
                DeviceBean subDev = lanDevices.get(s);
                if (subDev != null) {
                    islocal = true;
                } else {
                    subDev = cloudDevices.get(s);
                    if (subDev != null) {
                        islocal = false;
                    }
                }
                if (subDev == null)
                    return "";

                byte[] rev = null;
                if (islocal) {
                    rev = socketClient.requestBinary(devdata.getIP(), devdata.getPort(), currentPackString.getBytes());
                } else {
                    rev = socketClient.requestBinary(devdata.getRemoteIP(), devdata.getRemotePort(), currentPackString.getBytes());
                }


                byte[] cmdData = new byte[rev.length - 39];
                System.arraycopy(rev, 39, cmdData, 0, rev.length - 39);
                byte[] cmdBinary = crypto.decrypt(cmdData, "", 1);

                result = BinaryParser.parseDayResult(cmdBinary);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Sends an encrypted text request and returns the binary body carried in the reply's pack.
     * Only packs starting with "!!" are used: the rest is decoded by EncodeUtils.decode and the
     * first 39 bytes are dropped. Byte 38 selects the form: 0x01 returns the remaining bytes as
     * they are, and 0x02 decrypts them with an empty key in mode 1. With flag 0x01, a 50-byte
     * decoded pack gives 11 bytes. Any other case, or an exception, returns null.
     */
    @Override
    public byte[] SendDataToDeviceSyncPublicForPower(String s, String s1) {
        try {
            DeviceBean dev = devices.get(s);
            if (socketClient != null && dev != null) {
                if (StringUtils.isEmpty(dev.getPrivateKey())) {
                    return null;
                }
                String initData = crypto.encrypt(s1, dev.getPrivateKey(), 0);
                String packString = commandBuilder.buildPack(userId, dev, initData, 0);
                boolean islocal = true;
                DeviceBean subDev = lanDevices.get(s);
                if (subDev != null) {
                    islocal = true;
                } else {
                    subDev = cloudDevices.get(s);
                    if (subDev != null) {
                        islocal = false;
                    }
                }
                if (subDev == null)
                    return null;

                String rev = "";
                if (islocal) {
                    Logger.error(TAG,"SendDataToDeviceSync:local Mac " + s + " ip:" + dev.getIP() + " port" + dev.getPort());
                    rev = socketClient.sendForReply(dev.getIP(), dev.getPort(), packString);
                } else {
                    Logger.error(TAG,"SendDataToDeviceSync:remote Mac " + s + "  ip:" + dev.getRemoteIP() + " port" + dev.getRemotePort());
                    rev = socketClient.requestTcp(dev.getRemoteIP(), dev.getRemotePort(), packString,8000);
                }
                if (rev != null && !rev.equals("")) {
                    PackInfoBean rspData = JsonUtil.fromJson2(rev, PackInfoBean.class);
                    if (rspData.getPack().startsWith("!!")) {

                        byte[] tmp = EncodeUtils.decode(rspData.getPack().substring(2));
                        byte[] cmdData = new byte[tmp.length - 39];
                        System.arraycopy(tmp, 39, cmdData, 0, tmp.length - 39);
                        byte cookeal = tmp[38];
                        if (cookeal == 0x01) {
                            return cmdData;
                        } else if (cookeal == 0x02) {
                            byte[] cmdBinary = crypto.decrypt(cmdData, "", 1);
                            return cmdBinary;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Both parameters are ignored.
     */
    @Override
    public void SetSearchParam(String s, String s1) {

    }

    /**
     * Starts or re-arms scanning and blocks the caller for about a second. Periods are clamped, so
     * sendPeriod 3 becomes 10 and queryPeriod 2 becomes 5, and the listener is replaced on every
     * call. The socket and scan thread are only created when not already scanning, so later calls
     * keep the earlier periods. Returns scanning, which is true at this point.
     */
    @Override
    public boolean StartScan(int sendPeriod, int queryPeriod, OnScanDeviceListener listener) {
        active = true;
        Logger.error(TAG,"start scan");
        if (sendPeriod < 10) {
            sendPeriod = 10;
        }
        if (queryPeriod < 5) {
            queryPeriod = 5;
        }
        scanListener = listener;
        if (!scanning) {
            //设置状态
            scanning = true;
            socketClient.start();
            scanTask = new DeviceScanTask(sendPeriod, queryPeriod);
            //开启扫描线程
            scanThread = new Thread(scanTask);
            scanThread.start();
        }

        try {
            //等待线程就绪
            Thread.sleep(50);
            String packString = commandBuilder.buildScanCommand();
            socketClient.sendUdpText(DefaultConfig.broadcastAddress, DefaultConfig.devicePort, packString);
            Thread.sleep(1000);
            scanTask.queryDeviceMap(false, lanDevices, true);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // A second round of status packs goes to every LAN device that has columns and a key,
        // including hidden ones that the pass above skipped; these leave queryCount unchanged.
        if (lanDevices.size() != 0) {
            Iterator<Map.Entry<String, DeviceBean>> iterator = lanDevices.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DeviceBean> entry = iterator.next();
                DeviceBean obj = entry.getValue();
                String colvals = obj.getStatusJsonParameter();
                if (colvals != null && !colvals.equals("") && obj.getPrivateKey() != null) {
                    String packString = commandBuilder.buildStatusPack(userId, obj);
                    socketClient.sendUdpText(obj.getIP(), obj.getPort(), packString);
                }
            }
        }

        return scanning;
    }

    /**
     * Stops the socket client and ends the scan thread: clearing scanning makes the loop exit, and
     * the interrupt wakes it from its current sleep. The maps and the listener are kept, so a
     * later StartScan creates a new thread and continues. Always returns false.
     */
    @Override
    public boolean StopScan() {
        if (scanning) {
            socketClient.stop();
            scanning = false;
            if (scanThread.isAlive())
                scanThread.interrupt();
            scanThread = null;
        }
        return false;
    }

    /**
     * Stores the given string as the device's H5 status; the next status reply from the device
     * replaces it.
     */
    @Override
    public void SyncDeviceH5States(String mac, String data) {
        DeviceBean dev = devices.get(mac);
        if (dev != null) {
            dev.setStatusJsonForH5(data);
        }
    }

    /**
     * Returns a lazily created shared instance, which is a different object from the one this is
     * called on; that new object has no maps until init is called on it.
     */
    @Override
    public IDevicesManage getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Builds a power command as JSON without sending it. true with an empty subDevMac gives
     * {"opt":["Pow"],"p":[1],"t":"cmd"}; a sub-device MAC adds a "sub" field holding that MAC
     * exactly as given.
     */
    @Override
    public String getPowerOFF_CMD(boolean isOpenPower, String subDevMac) {
        String data;
        Boolean pow = null;
        if (isOpenPower) {
            pow = true;
        } else {
            pow = false;
        }
        int pow1 = pow ? 1 : 0;
        if (TextUtils.isEmpty(subDevMac)) {
            data = "{\"opt\":[\"Pow\"],\"p\":[" + pow1 + "],\"t\":\"cmd\"}";
        } else {
            data = "{\"opt\":[\"Pow\"],\"p\":[" + pow1 + "],\"t\":\"cmd\",\"sub\":\"" + subDevMac + "\"}";
        }
        return data;
    }

    /**
     * 初始化
     *
     * @param key
     * @param secret
     */
    @Override
    public void init(String key, String secret) {
        // Must run before any other call: it creates the three maps, the socket client and the
        // pack builder, and registers this object for replies. Calling it again replaces all maps
        // and drops every known device. The key and secret are static, so they apply to all
        // instances.
        appKey = key;
        appSecret = secret;
        //初始化集合
        //所有设备集合
        devices = new ConcurrentHashMap<>();
        //局域网设备集合
        lanDevices = new ConcurrentHashMap<>();
        //云端设备集合
        cloudDevices = new ConcurrentHashMap<>();

        //初始化工具类
        socketClient = new SocketClient();
        commandBuilder = new DevicePackBuilder(crypto);

        //设置监听
        socketClient.addListener(this);
    }

    /**
     * 设备锁定
     *
     * @param mac 唯一标示（调用SendDataToDeivceSync获取响应结果）
     * @param lockState 锁定状态
     */
    @Override
    public boolean lockDevice(String mac, boolean lockState) {
        // Sends a lock control with sub set to mac, opt ["lock"] and p [1] or [0] through
        // SendDataToDeviceSync, which also uses mac as the devices key. Any non-empty reply counts
        // as success; an empty one, which every failure path of that method produces, returns
        // false.
        boolean lockResult = true;
        Logger.error(TAG, "mac:" + mac + " 配置成功 发送锁");
        DeviceControlParamBean params = new DeviceControlParamBean();
        params.setSub(mac);
        params.getOpt().add("lock");
        params.getP().add(lockState ? 1 : 0);
        String strState = SendDataToDeviceSync(mac, JsonUtil.toJson2(params));
        if (StringUtils.isEmpty(strState)) {
            lockResult = false;
            Logger.error(TAG, "发送锁超时 mac:" + mac);
        }
        return lockResult;
    }

    /**
     * 网络离线通知
     */
    @Override
    public void notifyNetworkNotConnected() {
        // Only acts once StartScan has set a listener. Both route maps are emptied and every
        // device is marked -1, so sends find no route until discovery or the online check fill
        // lanDevices or cloudDevices again.
        if (devices != null) {
            if (scanListener != null) {
                lanDevices.clear();
                cloudDevices.clear();
                Collection<DeviceBean> col = devices.values();
                for (DeviceBean deviceBean : col) {
                    deviceBean.setDeviceState(-1);
                }
                scanListener.OnScanDevice(devices);
            }
        }
    }

    /**
     *
     *暂停扫描任务
     */
    @Override
    public void onPauseRun() {
        // Pauses the scan loop without stopping its thread or the socket client.
        active = false;
    }

    /**
     * 重启扫描任务
     */
    @Override
    public void onResumeRun() {
        // Resumes the scan loop; its counters carry on from where they stopped.
        active = true;
    }

    /**
     * 广播重新绑定设备
     */
    @Override
    public void reBindDevices() {
        // Only acts while scanning. It broadcasts discovery, waits 1 second, and sends a bind pack
        // to every entry in devices, including sub-device entries and entries without a LAN IP.
        // After another second it notifies the listener. It blocks for about 2 seconds, and any
        // exception is ignored.
        boolean useState = scanning;
        try {
            if (useState) {
                String packString = commandBuilder.buildScanCommand();
                socketClient.sendUdpText(DefaultConfig.broadcastAddress, DefaultConfig.devicePort, packString);
                Thread.sleep(1000);
                if (devices.size() != 0) {
                    Iterator<Map.Entry<String, DeviceBean>> iterator = devices.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, DeviceBean> entry = iterator.next();
                        DeviceBean obj = entry.getValue();
                        packString = commandBuilder.buildBindPack(userId, obj);
                        socketClient.sendUdpText(obj.getIP(), obj.getPort(), packString);
                    }
                }
                Thread.sleep(1000);
                scanListener.OnScanDevice(devices);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 刷新设备列表
     */
    @Override
    public void reflashDeviceList() {
        // Lighter variant of reBindDevices: it waits only 200 ms after the broadcast, binds only
        // main devices with a known IP, and notifies after a further 500 ms.
        boolean useState = scanning;
        try {
            if (useState) {
                String packString = commandBuilder.buildScanCommand();
                socketClient.sendUdpText(DefaultConfig.broadcastAddress, DefaultConfig.devicePort, packString);
                Thread.sleep(200);
                if (devices.size() != 0) {
                    Collection<DeviceBean> collection = devices.values();
                    for (DeviceBean obj : collection) {
                        if (!obj.getIsSubDev() && obj.getIP() != null) {
                            Logger.debug(TAG, "send bind mac:"+obj.getMac()+" ip: " + obj.getIP() + " port:" + obj.getPort());
                            packString = commandBuilder.buildBindPack(userId, obj);
                            socketClient.sendUdpText(obj.getIP(), obj.getPort(), packString);
                        }
                    }
                }
                Thread.sleep(500);
                scanListener.OnScanDevice(devices);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sub-devices must be removed by their "subMac@mainMac" key; a later discovery or sub-list
     * reply can add the device again.
     */
    @Override
    public void removeDevice(String mac) {
        try {
            devices.remove(mac);
            lanDevices.remove(mac);
            cloudDevices.remove(mac);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setDeviceStates(String mac, int state) {
        // The MAC must be in devices, or a NullPointerException reaches the caller. Only the
        // devices entry changes, not separate objects in lanDevices or cloudDevices.
        DeviceBean dev = devices.get(mac);
        dev.setDeviceState(state);
    }

    @Override
    public void setIsShow(String mac, boolean isShow) {
        // Each map is updated on its own, because an entry may be a different object in each;
        // hidden devices are skipped by the status and online passes.
        DeviceBean dev = devices.get(mac);
        if (dev != null) {
            dev.setShow(isShow);
        }
        DeviceBean dev3 = lanDevices.get(mac);
        if (dev3 != null) {
            dev3.setShow(isShow);
        }
        DeviceBean dev2 = cloudDevices.get(mac);
        if (dev2 != null) {
            dev2.setShow(isShow);
        }
    }

    @Override
    public void setList(ConcurrentHashMap<String, DeviceBean> deviceList) {
        // Replaces the device registry with the caller's map, treating null as empty, and copies
        // every entry into cloudDevices. Restored devices are therefore reached by TCP at their
        // remote address until a LAN reply moves them. init must have run first, because
        // cloudDevices is used here. The old devices map is dropped, but its entries stay in the
        // route maps.
        if (deviceList == null)
            deviceList = new ConcurrentHashMap<>();
        devices = deviceList;
        //云端设备使用 deviceList
        cloudDevices.putAll(deviceList);
    }

    @Override
    public void setLockState(String mac, int isLocked, String nickname) {
        DeviceBean dev = devices.get(mac);
        dev.setDeviceLock(isLocked);
        dev.setDeviceName(nickname);
    }

    @Override
    public void setUserInfo(long uid, String token, String serverUrl) {
        serverHost = serverUrl;
        userId = uid;
        userToken = token;
    }

    @Override
    public void startAutoConfig(Context context, String account, String pwd, String wifiSsid, boolean isDhcp, LinkConfigListener callBack) {
        // Only one auto-config run exists at a time: a call while autoConfig is set is ignored
        // until stopAutoConfig clears it.
        if (autoConfig == null) {
            autoConfig = new EasyConfigLinker();
            autoConfig.start2(context, account, pwd, wifiSsid, isDhcp, callBack);
        }
    }

    @Override
    public void stopAutoConfig() {
        // Stops the running auto-config and clears it so startAutoConfig can begin a new one; does
        // nothing when none is running.
        if (autoConfig != null) {
            autoConfig.stop();
            autoConfig = null;
        }
    }
}
