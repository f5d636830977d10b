/*
 * Runs a Wi-Fi setup session that gives a device the network name and password and then reports
 * back which device joined. start2 starts several workers at once: a receiver thread that waits
 * for a UDP result, a NetworkAPI config request thread, a UDP sender that packs the credentials
 * into destination addresses, and, in smart mode, SmartLink with a keep-alive loop. All of them
 * report through a main-thread Handler, and a 120 second timeout message is queued as well. The
 * first result or the timeout calls the listener once and then stop, which tears down every worker
 * and sets finished so any late results are dropped.
 */
package com.talveren.corelibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.broadlink.networkapi.NetworkAPI;

import com.smartlink.config.SmartLinkManager;
import com.talveren.corelibrary.Bean.ConfigResultBean;
import com.talveren.corelibrary.help.DefaultConfig;
import com.talveren.corelibrary.Interface.LinkConfigListener;
import com.talveren.lib.json.JsonUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyConfigLinker {

    private NetworkAPI networkApi;

    private boolean finished;
    private LinkConfigListener listener;

    public final int sendPort = DefaultConfig.configSendPort;
    public final String multicastAddress = DefaultConfig.configMulticastAddress;
    public final int receivePort = DefaultConfig.configResultPort;

    private String mac = "";

    private Thread sendThread = null;
    private Thread receiveThread = null;
    private ConfigSender sender = null;
    private ConfigReceiver receiver = null;
    private boolean broadcastMode = true;
    private DatagramSocket receiveSocket = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 291 carries a result, with the code in arg1 and the text in obj. Only code
            // 200 together with "configok" counts as success. Code 0, used for a socket error, and
            // any other pair go to onError with 289. Message 292 is the timeout.
            switch (msg.what) {
                case 291: {
                    int code = msg.arg1;
                    String message = (String) msg.obj;
                    if (code == 0) {
                        if (listener != null)
                            listener.onError(289, message);
                    } else {
                        if (code == 200 && "configok".equals(message)) {
                            if (listener != null)
                                listener.onSuccess(200, mac);
                        } else {
                            if (listener != null)
                                listener.onError(289, message);
                        }
                    }
                    // stop clears the listener and the queued messages, so each session reports at
                    // most once.
                    stop();
                }
                break;
                case 292: {
                    if (listener != null)
                        listener.onError(292, "out time");
                    stop();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 扫描当前设备是否是配网成功的对应设备
     *
     * @param ip
     */
    private String scanDevices(String ip) {
        String command = "{\"t\":\"scan\"}";
        return CoreLib.getInstance().getDeviceLibInstance().SendDataSync(ip, DefaultConfig.devicePort, command);
    }

    private String buildConfigJson(String ssid, String passwd, int configVersion) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cfgversion", configVersion);// 配网版本号
            obj.put("password", passwd);
            obj.put("ssid", ssid);
            // Version 2, the non-smart mode, gets a senddelay of 5400, and other versions get
            // 1800. The timeout is always 75.
            obj.put("senddelay",
                    (configVersion == 2) ? 5400 : 1800);
            obj.put("timeout", 75);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private void sendConfigRequest(String configVersion, boolean isSmart) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // deviceEasyConfig blocks this worker thread. Its result is used only if stop has
                // not run in the meantime, and any parse or network exception is swallowed, which
                // leaves the outcome to the receiver or the timeout.
                String strResult = networkApi.deviceEasyConfig(configVersion);
                if (!finished) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        String strMsg = jsonObject.getString("msg");
                        if ("success".equals(strMsg)) {
                            if (isSmart) { // smartlink配网
                                String mac = jsonObject.getString("mac");
                                // A smart-mode reply already holds the mac, and its colons are
                                // stripped, so "AA:BB:CC" becomes "AABBCC".
                                EasyConfigLinker.this.mac = mac.replaceAll(":", "");
                            } else { // 扫描设备地址获取mac
                                String devaddr = jsonObject.getString("devaddr");
                                String strInfo = scanDevices(devaddr);
                                // Otherwise the reported address is scanned on the device port,
                                // with one retry if the reply is empty. The reply's "pack" is then
                                // decrypted to read the mac.
                                if (TextUtils.isEmpty(strInfo)) { // 重新扫描一次
                                    strInfo = scanDevices(devaddr);
                                }
                                JSONObject jsonContent = new JSONObject(strInfo);
                                String pack = jsonContent.getString("pack");
                                String decrypt = CoreLib.getInstance().getDeviceLibInstance().DecryptData(pack);
                                jsonContent = new JSONObject(decrypt);

                                String mac = jsonContent.getString("mac");
                                EasyConfigLinker.this.mac = mac;
                            }

                            Message message = Message.obtain();
                            message.what = 291;
                            message.arg1 = 200;
                            message.obj = "configok";
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * SmartLink配网时, 在配网结束前循环暂停/重启配网
     */
    private void keepConfigAlive() {
        new Thread(new Runnable() {
            public void run() {
                // Until finished is set, this loop calls deviceEasyConfigPauseOrRestart after 1 s
                // and again after 4 more seconds, so each cycle takes about 5 s.
                while (!finished) {
                    try {
                        Thread.sleep(1000);
                        networkApi.deviceEasyConfigPauseOrRestart();
                        Thread.sleep(4000);
                        networkApi.deviceEasyConfigPauseOrRestart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void restartReceiver() {
        // Closing the old socket makes a blocked receive throw, which ends the previous receiver's
        // loop. The stopped flag covers a receiver that is between receives.
        if (receiveSocket != null)
            receiveSocket.close();
        if (receiver != null)
            receiver.stopped = true;
        receiver = new ConfigReceiver();
        receiveThread = new Thread(receiver);
        receiveThread.start();
    }

    public void stop() {
        handler.removeMessages(292);
        // This drops every pending message, including the 292 timeout and any results already
        // queued, before finished is set.
        handler.removeCallbacksAndMessages(null);
        SmartLinkManager.getInstance().stop();
        finished = true;

        // stop api
        if (networkApi != null) {
            networkApi.deviceEasyConfigCancel();
            networkApi = null;
        }
        // stop listener
        if (listener != null) {
            // The listener is cleared, so messages that were already being handled find no
            // listener and report nothing.
            listener = null;
        }

        // stop sender
        if (sender != null)
            sender.running = false;
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }

        // stop receiver
        if (receiver != null)
            receiver.stopped = true;
        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
        if (receiveSocket != null) {
            receiveSocket.close();
            receiveSocket = null;
        }
    }

    protected class ConfigSender implements Runnable {

        DatagramSocket socket = null;
        boolean broadcastEnabled = false;
        public boolean running = true;
        DatagramPacket packet = null;
        byte[] payload = new byte[120];
        String ssid = "", key = "";

        public ConfigSender(DatagramSocket socket) {
            this.socket = socket;
        }

        public void setParams(String ssid, String key) {
            this.ssid = ssid;
            this.key = key;
        }

        public void setBroadcastEnabled(boolean enabled) {
            this.broadcastEnabled = enabled;
        }

        @Override
        public void run() {
            try {
                // The packet is backed by the whole 120-byte payload, so every send carries the
                // full buffer.
                packet = new DatagramPacket(payload, payload.length);
                packet.setLength(payload.length);
                packet.setPort(sendPort);
                packet.setAddress(InetAddress.getByName(multicastAddress));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int i = 0;
            while (!Thread.currentThread().isInterrupted() && socket != null && running) {
                if (broadcastEnabled) {
                    // Byte 3 holds the buffer length (120), the SSID bytes start at offset 4 and
                    // the key bytes at offset 36. A key longer than 84 bytes would run past the
                    // buffer and make arraycopy throw.
                    payload[3] = (byte) payload.length;
                    System.arraycopy(ssid.getBytes(), 0, payload, 4, ssid.getBytes().length);
                    System.arraycopy(key.getBytes(), 0, payload, 4 + 32, key.getBytes().length);
                    InetAddress address = null;
                    try {
                        address = InetAddress.getByName(multicastAddress);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    byte[] newip = address.getAddress();
                    // Each loop moves i forward one step and wraps at 120, so the first send uses
                    // i = 1 and the step after 119 is 0. The second octet of the destination
                    // address carries the position i and the third carries payload[i], so with i =
                    // 4 the third octet is the first SSID byte. One full pass at 20 ms per step
                    // takes about 2.4 s.
                    if (++i >= payload.length)
                        i -= payload.length;
                    newip[1] = (byte) i;
                    newip[2] = payload[i];
                    try {
                        address = InetAddress.getByAddress(newip);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    packet.setAddress(address);
                    try {
                        socket.send(packet);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The 20 ms pause sets the send rate. An interrupt during the sleep is caught
                    // here, so the loop condition's interrupt check ends the loop.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
                socket.close();
            }
        }
    }

    protected class ConfigReceiver implements Runnable {

        boolean stopped = false;
        DatagramSocket socket = null;

        @Override
        public void run() {
            String error = null;
            try {
                socket = new DatagramSocket(receivePort);
                // The socket is published to the outer field so that restartReceiver and stop can
                // close it from other threads.
                receiveSocket = socket;
                socket.setBroadcast(true);
            } catch (SocketException e) {
                e.printStackTrace();
                error = e.toString();
            }
            receiveLoop();
            if (socket != null)
                socket.close();
            // After a normal exit, what stays 0 and the handler's default branch ignores it. Only
            // a failure to bind the socket is reported as 291 with code 0.
            Message msg = Message.obtain();
            if (error != null) {
                msg.what = 291;
                msg.arg1 = 0;
                msg.obj = error;
            }
            handler.sendMessage(msg);
        }

        private void receiveLoop() {
            DatagramPacket packet;
            byte[] buffer = new byte[1024];
            packet = new DatagramPacket(buffer, buffer.length);
            try {
                while (!Thread.currentThread().isInterrupted()
                        && socket != null && !stopped) {
                    socket.receive(packet);
                    if (packet.getLength() != 0) {
                        // 处理respone中数据
                        Message message = Message.obtain();
                        message.what = 291;
                        // The full 1024-byte buffer is decoded, and trim removes the trailing NUL
                        // and whitespace characters before the JSON is parsed.
                        String receiveStr = new String(packet.getData(), "utf-8");
                        receiveStr = receiveStr.trim();
                        ConfigResultBean configResultBean = JsonUtil.fromJson2(receiveStr,
                                ConfigResultBean.class);
                        if (configResultBean != null) {
                            message.arg1 = configResultBean.getR();
                            message.obj = configResultBean.getT();
                            // The mac from the device's reply replaces any mac set by the config
                            // request thread, and the handler reports it on success.
                            mac = configResultBean.getMac();
                            handler.sendMessage(message);
                        }
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启独立包配网
     *
     * @param context
     * @param ssid
     * @param passwd
     * @param apikey
     * @param isSmart
     * @param listener
     */
    public void start2(Context context, String ssid, String passwd, String apikey,
                       boolean isSmart, LinkConfigListener listener) {
        // With a null SSID or password, the method returns at once, and the listener is never
        // called.
        if (ssid == null || passwd == null)
            return;
        finished = false;
        networkApi = NetworkAPI.getInstanceBLNetwork(context);
        this.listener = listener;
        // The receiver is started before anything is sent, so a fast device reply is not missed.
        restartReceiver();

        /**
         * 配网请求发送前尝试创建socket给app用作广播, 使用完后会自动由程序同步关闭
         */
        DatagramSocket sendSocket;
        try {
            sendSocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            sendSocket = null;
        }

        if (sender != null)
            sender.running = false;

        String keyinfo = null;
        // SmartLink receives the password followed by "+" and the part of apikey before its first
        // dot, so "pw" with "eu.host" gives "pw+eu". One apikey gets only "pw+". An apikey with no
        // dot makes substring throw.
        if (apikey.equals("dis.hvac-cloud.example")) {
            keyinfo = passwd + "+";
        } else {
            String area = apikey.substring(0, apikey.indexOf("."));
            keyinfo = passwd + "+" + area;
        }

        // Smart mode uses config version 3 and the other mode uses version 2, which also sets the
        // senddelay.
        int cfgVersion = isSmart ? 3 : 2;
        String configVersion = buildConfigJson(ssid, passwd, cfgVersion);
        sendConfigRequest(configVersion, isSmart);
        if (isSmart) {
            SmartLinkManager.getInstance().start(null, keyinfo, null, context);
            keepConfigAlive();
        }
        // keyinfo is reassigned after SmartLink has used it, so the UDP sender gets the password,
        // "+" and the full apikey.
        keyinfo = passwd + "+" + apikey;
        sender = new ConfigSender(sendSocket);
        sender.setParams(ssid, keyinfo);
        sender.setBroadcastEnabled(broadcastMode);
        sendThread = new Thread(sender);
        sendThread.start();
        // If no result arrives within 120 seconds, message 292 reports a timeout and stops the
        // session.
        handler.sendEmptyMessageDelayed(292, 120000L);
    }

}
