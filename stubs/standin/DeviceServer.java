/*
 * Stand-in for the devices on the LAN (air conditioners, gateways with sub-devices). A UDP server
 * on 127.0.0.1 that speaks the app's device protocol as the app writes and reads it, with the
 * app's own pack cipher (com.talveren.nativelib.Greelib): it answers {"t":"scan"} with "dev",
 * a bind (generic key) with "bindok" and its own key, "status" with "dat" for the requested cols
 * from its current state, "cmd" by changing that state, and the gateway's "subDev" page query,
 * the timer commands and the firmware "upgrade". Each device keeps its own clock (the "time"
 * field, which a command can set) and reports the firmware it runs as "hid". One server can hold
 * several devices; each pack names its device by tcid (or the mac inside a bind).
 * A device's energy use (hourEnergy, dayEnergy, monthEnergy, peak and rated power) is read with
 * "energy", answered by a binary frame (a 39-byte header, then the blocks encrypted with the
 * generic key), and with "power", answered by a pack whose text is "!!" and such a frame in
 * Base64, its byte 38 telling whether the blocks are encrypted (0x02) or plain (0x01). A gateway
 * keeps the BLE devices in its range (ble): "subBLE" lists those outside its mesh, "BLEAdd" joins
 * those of HashList and gives each a mesh address, "BLEDel" takes those of bleSig out again.
 * A new device (addNewDevice) takes part in Wi-Fi provisioning as an unconfigured device does: it
 * reads the network name and password from the app's provisioning payload (EasyConfigLinker's
 * 120-byte payload: ssid at byte 4, passwd+"+"+apikey at byte 36; the sender rewrites the group
 * address per packet, and with the group base set to 127.0.0.1 the packet of each round whose
 * index wraps to 0 goes to 127.0.0.1 itself) or from the ConfigInfoBean the app sends to its
 * access point (manual config). With the name and password of the home network (setHomeNetwork,
 * as the router has them) it joins: it reports {"r":200,"t":"configok","mac":...} on the result
 * port and from then on answers the LAN scan like the others. With others it does not join.
 * Run by itself: java -cp <classes>:<gson.jar> standin.DeviceServer [port]
 */
package standin;

import static standin.CloudServer.obj;
import static standin.CloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.nativelib.Greelib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class DeviceServer {

    /** One simulated device: its identity, its own key and the state its commands change. */
    public static class Device {
        public final String mac;
        public final String mid;
        public final String key;
        public final JsonObject state = new JsonObject();
        public final List<Device> subDevices = new ArrayList<>();
        public final Map<Integer, JsonObject> timers = new TreeMap<>();
        public String brand = "talveren";
        public String catalog = "ac";
        public String vender = "1";
        public int lock;
        /** The network name and password this device was last given by provisioning. */
        public volatile String ssid;
        public volatile String password;
        /** Set while the device does not answer, as when it is switched off. */
        public volatile boolean silent;
        /**
         * Its clock has no time zone: it shows the local time it was last set to (at first, that
         * of this machine's zone) and keeps running from there when the phone changes zone.
         */
        private long clockOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        /** Energy it has used, per hour of today, per day of this month and per month (16-bit values). */
        public final int[] hourEnergy = new int[24];
        public final int[] dayEnergy = new int[31];
        public final int[] monthEnergy = new int[12];
        public int peakPower;
        public int ratedPower;
        /** Whether its "power" replies carry the blocks encrypted (frame byte 38 = 0x02) or plain (0x01). */
        public boolean encryptPower = true;
        /** A gateway's BLE devices in range; those with a mesh address have joined its mesh. */
        public final List<Ble> ble = new ArrayList<>();

        public Device(String mac, String mid, String name, String key) {
            this.mac = mac;
            this.mid = mid;
            this.key = key;
            state.addProperty("name", name);
            setFirmware(mid, "1.0");
        }

        /** Its clock, as it reports the "time" field: local time, "yyyy-MM-dd HH:mm:ss". */
        public synchronized String clock() {
            return wallClock().format(new Date(System.currentTimeMillis() + clockOffset));
        }

        /** Sets its clock, as a command setting "time" does; a time it can't read changes nothing. */
        public synchronized void setClock(String time) {
            try {
                clockOffset = wallClock().parse(time).getTime() - System.currentTimeMillis();
            } catch (ParseException e) {
                // the clock keeps running as it was
            }
        }

        private static SimpleDateFormat wallClock() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }

        /**
         * The firmware it runs, reported as the "hid" field: "<code>+fwV<version>.bin". The code
         * (by default the model, mid) names the firmware line the cloud's firmware list is kept by.
         */
        public synchronized void setFirmware(String code, String version) {
            state.addProperty("hid", code + "+fwV" + version + ".bin");
        }

        public synchronized String get(String field) {
            return state.has(field) ? state.get(field).getAsString() : null;
        }
    }

    /** A BLE device in a gateway's range: its hash, signature and type, and its mesh address once joined. */
    public static class Ble {
        public final int hash;
        public final String sig;
        public final int type;
        public String address = "";

        public Ble(int hash, String sig, int type) {
            this.hash = hash;
            this.sig = sig;
            this.type = type;
        }

        JsonObject entry() {
            return obj("blehash", hash, "bleSig", sig, "DevName", type, "DevAdr", address);
        }
    }

    private final Greelib cipher = new Greelib();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** New devices, not yet on the home network, waiting for its name and password. */
    private final Map<String, Device> unconfigured = new LinkedHashMap<>();
    private String homeSsid = "";
    private String homePassword = "";
    /** Where a new device reports its result (the app listens on 8001 unless set otherwise). */
    private volatile int resultPort = 8001;
    private final DatagramSocket socket;
    private volatile boolean running = true;

    public DeviceServer(int port) throws SocketException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        DeviceServer server = new DeviceServer(args.length > 0 ? Integer.parseInt(args[0]) : 7000);
        Device ac = new Device("f4911e000001", "10001", "Living room", "k0000000000000a1");
        ac.state.addProperty("Pow", 0);
        server.addDevice(ac);
        server.start();
        System.out.println("device stand-in on 127.0.0.1:" + server.getPort() + ", device " + ac.mac);
    }

    public synchronized void addDevice(Device device) {
        devices.put(device.mac, device);
    }

    /** A new, unconfigured device: it is not on the LAN until provisioning gives it the home network. */
    public synchronized void addNewDevice(Device device) {
        unconfigured.put(device.mac, device);
    }

    /** The home network as the router has it: the name and password a new device joins with. */
    public synchronized void setHomeNetwork(String ssid, String password) {
        homeSsid = ssid;
        homePassword = password;
    }

    public void setResultPort(int port) {
        resultPort = port;
    }

    public synchronized Device getDevice(String mac) {
        Device device = devices.get(mac);
        if (device == null) {
            for (Device gateway : devices.values()) {
                for (Device sub : gateway.subDevices) {
                    if (sub.mac.equals(mac)) {
                        return sub;
                    }
                }
            }
        }
        return device;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public DeviceServer start() {
        Thread thread = new Thread(this::serve, "device-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        running = false;
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[4096];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (packet.getLength() > 0 && packet.getData()[0] != '{') {
                    provisioning(packet.getData(), packet.getLength());
                    continue;
                }
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                byte[] raw = rawAnswer(text);
                if (raw != null) {
                    socket.send(new DatagramPacket(raw, raw.length, packet.getAddress(), packet.getPort()));
                    continue;
                }
                for (String reply : answer(text)) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, packet.getAddress(), packet.getPort()));
                }
            } catch (IOException e) {
                // closed by stop(), or one bad packet: go on with the next
            }
        }
    }

    synchronized List<String> answer(String text) {
        List<String> replies = new ArrayList<>();
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        if ("scan".equals(str(msg, "t"))) {
            for (Device device : devices.values()) {
                if (!device.silent) {
                    replies.add(pack(device, scanReply(device), true));
                }
            }
            return replies;
        }
        if (msg.has("ssid") && msg.has("psw")) {
            for (Device device : new ArrayList<>(unconfigured.values())) {
                configure(device, str(msg, "ssid"), str(msg, "psw"));
                replies.add(obj("r", 200).toString());
            }
            return replies;
        }
        if (!"pack".equals(str(msg, "t"))) {
            return replies;
        }
        boolean generic = msg.has("i") && msg.get("i").getAsInt() == 1;
        Device target = devices.get(str(msg, "tcid"));
        String plain;
        if (generic) {
            plain = cipher.decrypt(str(msg, "pack"), "", 1);
            if (!plain.isEmpty() && target == null) {
                target = devices.get(str(JsonParser.parseString(plain).getAsJsonObject(), "mac"));
            }
        } else {
            plain = target == null ? "" : cipher.decrypt(str(msg, "pack"), target.key, 0);
        }
        if (target == null || target.silent || plain.isEmpty()) {
            return replies;
        }
        JsonObject request = JsonParser.parseString(plain).getAsJsonObject();
        JsonObject reply = handle(target, request);
        if (reply != null) {
            replies.add(pack(target, reply, generic));
        }
        return replies;
    }

    /** EasyConfigLinker's payload: the ssid at byte 4, passwd+"+"+apikey at byte 36, zero-padded. */
    private synchronized void provisioning(byte[] data, int length) {
        if (length < 36) {
            return;
        }
        String ssid = cString(data, 4, 36);
        String key = cString(data, 36, length);
        int plus = key.lastIndexOf('+');
        String password = plus < 0 ? key : key.substring(0, plus);
        for (Device device : new ArrayList<>(unconfigured.values())) {
            configure(device, ssid, password);
        }
    }

    /** Joins the home network when name and password match it, and reports configok; else stays out. */
    private void configure(Device device, String ssid, String password) {
        device.ssid = ssid;
        device.password = password;
        if (!ssid.equals(homeSsid) || !password.equals(homePassword)) {
            return;
        }
        unconfigured.remove(device.mac);
        devices.put(device.mac, device);
        byte[] out = obj("r", 200, "t", "configok", "mac", device.mac).toString().getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(out, out.length, InetAddress.getLoopbackAddress(), resultPort));
        } catch (IOException e) {
            // the report is lost, as a datagram may be
        }
    }

    private static String cString(byte[] data, int from, int to) {
        int end = from;
        while (end < to && data[end] != 0) {
            end++;
        }
        return new String(data, from, end - from, StandardCharsets.UTF_8);
    }

    private JsonObject handle(Device gateway, JsonObject req) {
        String t = str(req, "t");
        Device device = gateway;
        if (req.has("sub") && !str(req, "sub").isEmpty() && !str(req, "sub").equals(gateway.mac)) {
            device = getDevice(str(req, "sub"));
        } else if ("status".equals(t) && req.has("mac")) {
            Device named = getDevice(str(req, "mac"));
            device = named != null ? named : gateway;
        }
        if (device == null) {
            return null;
        }
        synchronized (device) {
            switch (t) {
                case "bind":
                    return obj("t", "bindok", "mac", gateway.mac, "key", gateway.key, "r", 200);
                case "status":
                    return status(device, req);
                case "cmd":
                    return command(device, req);
                case "subDev":
                    return subDevices(gateway, req);
                case "getT":
                    return timers(device, req);
                case "setT":
                case "updateT":
                    return setTimer(device, req);
                case "delT":
                    device.timers.remove(req.get("id").getAsInt());
                    return obj("t", "delT", "r", 200);
                case "upgrade":
                    return upgrade(device, req);
                case "subBLE":
                    return bleSearch(device);
                case "BLEAdd":
                    return bleAdd(device, req);
                case "BLEDel":
                    return bleDelete(device, req);
                default:
                    return obj("t", t, "r", 400);
            }
        }
    }

    private JsonObject scanReply(Device device) {
        JsonObject dev = obj("t", "dev", "mac", device.mac, "mid", device.mid, "name", device.get("name"),
                "lock", device.lock, "brand", device.brand, "catalog", device.catalog, "vender", device.vender);
        dev.addProperty("subCnt", device.subDevices.size());
        return dev;
    }

    private JsonObject status(Device device, JsonObject req) {
        JsonArray cols = req.has("cols") ? req.getAsJsonArray("cols") : new JsonArray();
        JsonArray dat = new JsonArray();
        for (JsonElement col : cols) {
            if ("time".equals(col.getAsString())) {
                dat.add(device.clock());
                continue;
            }
            JsonElement value = device.state.get(col.getAsString());
            dat.add(value != null ? value : new com.google.gson.JsonPrimitive(0));
        }
        JsonObject r = obj("t", "dat", "mac", device.mac, "r", 200);
        r.add("cols", cols);
        r.add("dat", dat);
        return r;
    }

    private JsonObject command(Device device, JsonObject req) {
        JsonArray opt = req.getAsJsonArray("opt");
        JsonArray p = req.getAsJsonArray("p");
        for (int i = 0; i < opt.size() && i < p.size(); i++) {
            String field = opt.get(i).getAsString();
            if ("lock".equals(field)) {
                device.lock = p.get(i).getAsInt();
            }
            if ("time".equals(field)) {
                device.setClock(p.get(i).getAsString());
                continue;
            }
            device.state.add(field, p.get(i));
        }
        JsonObject r = obj("t", "res", "mac", device.mac, "r", 200);
        r.add("opt", opt);
        r.add("p", p);
        r.add("val", p);
        return r;
    }

    /** Pages of five sub-devices, from index i, as the app asks for them. */
    private JsonObject subDevices(Device gateway, JsonObject req) {
        int from = req.has("i") ? req.get("i").getAsInt() : 0;
        JsonArray list = new JsonArray();
        for (int i = from; i < gateway.subDevices.size() && i < from + 5; i++) {
            Device sub = gateway.subDevices.get(i);
            list.add(obj("mac", sub.mac, "mid", sub.mid, "name", sub.get("name"), "lock", sub.lock, "model", sub.mid));
        }
        JsonObject r = obj("t", "subList", "mac", gateway.mac, "r", 200, "c", gateway.subDevices.size(), "i", from);
        r.add("list", list);
        return r;
    }

    private JsonObject timers(Device device, JsonObject req) {
        int index = req.has("index") ? req.get("index").getAsInt() : 0;
        int count = req.has("count") ? req.get("count").getAsInt() : 1;
        JsonArray list = new JsonArray();
        for (int i = index; i < index + count; i++) {
            if (device.timers.containsKey(i)) {
                list.add(device.timers.get(i).deepCopy());
            }
        }
        JsonObject r = obj("t", "getT", "r", 200, "index", index);
        r.add("list", list);
        return r;
    }

    /**
     * A new timer (setT) takes the free slot its id names, or the first free slot; with all ten
     * slots (0 to 9) taken it is refused.
     */
    private JsonObject setTimer(Device device, JsonObject req) {
        int id = req.has("id") ? req.get("id").getAsInt() : 0;
        if ("setT".equals(str(req, "t")) && device.timers.containsKey(id)) {
            id = 0;
            while (device.timers.containsKey(id)) {
                id++;
            }
        }
        if (id > 9) {
            return obj("t", str(req, "t"), "r", 400);
        }
        JsonObject timer = req.deepCopy();
        timer.remove("t");
        timer.addProperty("id", id);
        device.timers.put(id, timer);
        return obj("t", str(req, "t"), "r", 200, "id", id);
    }

    /**
     * Installs the firmware at url, an image the cloud serves as fw_<code>_<version>.bin: the
     * code and version it reports ("hid") become the ones the image names.
     */
    private JsonObject upgrade(Device device, JsonObject req) {
        String url = str(req, "url");
        String file = url.substring(url.lastIndexOf('/') + 1).replaceAll("^fw_|\\.bin$", "");
        int cut = file.lastIndexOf('_');
        if (cut < 0) {
            return obj("t", "upgrade", "r", 400);
        }
        device.setFirmware(file.substring(0, cut), file.substring(cut + 1));
        return obj("t", "upgrade", "r", 200);
    }

    /**
     * The replies that are not a plain JSON pack: to "energy" the binary frame of the energy blocks,
     * to "power" a pack whose text is "!!" and that frame in Base64. Null for any other message.
     */
    synchronized byte[] rawAnswer(String text) {
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        Device target = devices.get(str(msg, "tcid"));
        boolean generic = msg.has("i") && msg.get("i").getAsInt() == 1;
        if (!"pack".equals(str(msg, "t")) || generic || target == null || target.silent) {
            return null;
        }
        String plain = cipher.decrypt(str(msg, "pack"), target.key, 0);
        if (plain.isEmpty()) {
            return null;
        }
        JsonObject req = JsonParser.parseString(plain).getAsJsonObject();
        Device device = str(req, "sub").isEmpty() ? target : getDevice(str(req, "sub"));
        if (device == null) {
            return null;
        }
        synchronized (device) {
            if ("energy".equals(str(req, "t"))) {
                return frame(device, cipher.encrypt(energyBlocks(device), "", 1), 0x02);
            }
            if ("power".equals(str(req, "t"))) {
                byte[] blocks = energyBlocks(device);
                byte[] frame = device.encryptPower ? frame(device, cipher.encrypt(blocks, "", 1), 0x02) : frame(device, blocks, 0x01);
                JsonObject pack = obj("t", "pack", "i", 0, "uid", 0, "cid", device.mac, "tcid", "",
                        "pack", "!!" + Base64.getEncoder().encodeToString(frame));
                return pack.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * The energy data in three blocks, each a 4-byte head whose third byte counts the data bytes,
     * then big-endian 16-bit values: the 24 hours; the days 10 to 31 and the total (4 bytes); the
     * 12 months, the days 1 to 9, the peak and the rated power.
     */
    private static byte[] energyBlocks(Device device) {
        long total = 0;
        for (int month : device.monthEnergy) {
            total += month;
        }
        int[] days = new int[24];
        System.arraycopy(device.dayEnergy, 9, days, 0, 22);
        days[22] = (int) (total >> 16) & 0xffff;
        days[23] = (int) total & 0xffff;
        int[] months = new int[23];
        System.arraycopy(device.monthEnergy, 0, months, 0, 12);
        System.arraycopy(device.dayEnergy, 0, months, 12, 9);
        months[21] = device.peakPower;
        months[22] = device.ratedPower;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int[] block : new int[][]{device.hourEnergy, days, months}) {
            out.write(1);
            out.write(0);
            out.write(block.length * 2);
            out.write(0);
            for (int value : block) {
                out.write(value >> 8);
                out.write(value);
            }
        }
        return out.toByteArray();
    }

    /**
     * A frame: 7e7e, the length of what follows the length field (2 bytes), scid, tcid and the
     * device's mac (6 bytes each), 16 bytes left zero, the flag byte (38), then the payload.
     */
    private static byte[] frame(Device device, byte[] payload, int flag) {
        byte[] frame = new byte[39 + payload.length];
        frame[0] = 0x7e;
        frame[1] = 0x7e;
        frame[2] = (byte) ((frame.length - 4) >> 8);
        frame[3] = (byte) (frame.length - 4);
        if (device.mac.matches("[0-9a-fA-F]{12}")) {
            for (int i = 0; i < 6; i++) {
                frame[16 + i] = (byte) Integer.parseInt(device.mac.substring(2 * i, 2 * i + 2), 16);
            }
        }
        frame[38] = (byte) flag;
        System.arraycopy(payload, 0, frame, 39, payload.length);
        return frame;
    }

    /** The BLE devices in the gateway's range that are not in its mesh. */
    private JsonObject bleSearch(Device gateway) {
        JsonArray list = new JsonArray();
        for (Ble ble : gateway.ble) {
            if (ble.address.isEmpty()) {
                list.add(ble.entry());
            }
        }
        JsonObject r = obj("t", "subBLE", "mac", gateway.mac, "r", 200);
        r.add("list", list);
        return r;
    }

    /** Joins the BLE devices whose hashes HashList names to the mesh, each with the lowest free address. */
    private JsonObject bleAdd(Device gateway, JsonObject req) {
        List<Integer> hashes = new ArrayList<>();
        for (JsonElement hash : req.getAsJsonArray("HashList")) {
            hashes.add(hash.getAsInt());
        }
        JsonArray list = new JsonArray();
        for (Ble ble : gateway.ble) {
            if (ble.address.isEmpty() && hashes.contains(ble.hash)) {
                int address = 1;
                while (meshAddress(gateway, String.format("%04x", address)) != null) {
                    address++;
                }
                ble.address = String.format("%04x", address);
                list.add(ble.entry());
            }
        }
        JsonObject r = obj("t", "BLEAdd", "mac", gateway.mac, "r", 200);
        r.add("list", list);
        return r;
    }

    /** Takes the BLE devices whose signatures bleSig names out of the mesh: 404, and none leaves, when one is not in it. */
    private JsonObject bleDelete(Device gateway, JsonObject req) {
        List<Ble> leaving = new ArrayList<>();
        for (JsonElement sig : req.getAsJsonArray("bleSig")) {
            Ble member = null;
            for (Ble ble : gateway.ble) {
                if (!ble.address.isEmpty() && ble.sig.equals(sig.getAsString())) {
                    member = ble;
                }
            }
            if (member == null) {
                return obj("t", "BLEDel", "mac", gateway.mac, "r", 404);
            }
            leaving.add(member);
        }
        for (Ble ble : leaving) {
            ble.address = "";
        }
        return obj("t", "BLEDel", "mac", gateway.mac, "r", 200);
    }

    private static Ble meshAddress(Device gateway, String address) {
        for (Ble ble : gateway.ble) {
            if (ble.address.equals(address)) {
                return ble;
            }
        }
        return null;
    }

    private String pack(Device device, JsonObject plain, boolean generic) {
        JsonObject pack = obj("t", "pack", "i", generic ? 1 : 0, "uid", 0, "cid", device.mac, "tcid", "");
        pack.addProperty("pack", generic ? cipher.encrypt(plain.toString(), "", 1) : cipher.encrypt(plain.toString(), device.key, 0));
        return pack.toString();
    }
}
