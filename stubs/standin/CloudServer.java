/*
 * Stand-in for the app's cloud server (accounts, homes, home devices, home data, messages, app and
 * firmware versions, plugin catalogue and plugin zips, feedback, server list, device online query).
 * A small HTTP server on 127.0.0.1 that keeps its data in memory and computes every answer from
 * the requests it got, on the paths com.talveren.corelibrary.ApiManager sends. It does not stand
 * in for mail: the last code it "mailed" to an address is kept where a run can read it
 * (lastCode, or GET /mailbox?email=...), as a person reads their mailbox. A device plugin's own
 * form POST (PluginInterface pluginHttpPost) to /Plugin/Echo is answered with the fields it sent.
 * Run by itself: java -cp <classes>:<gson.jar> standin.CloudServer [port]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class CloudServer {

    /** Server id of this stand-in in the server list; a setting the app keeps points at it. */
    public static final int SERVER_ID = 99;

    private static final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private volatile boolean offline;

    static class User {
        long uid;
        String uname;
        String email;
        String pswHash;
        String token;
        String nickname = "";
        String avatar = "";
        String devId = "";
        String devModel = "";
    }

    static class Home {
        int id;
        String name;
        long owner;
        Set<Long> members = new LinkedHashSet<>();
        List<JsonObject> devices = new ArrayList<>();
        Map<String, String> data = new HashMap<>();
    }

    static class EmailCode {
        String email;
        String code;
        boolean verified;
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, EmailCode> emailCodes = new HashMap<>();
    private final Map<String, String> mailbox = new HashMap<>();
    private final Map<Integer, Home> homes = new LinkedHashMap<>();
    private final Map<Long, List<JsonObject>> messages = new HashMap<>();
    private final Map<Long, List<String>> pushes = new HashMap<>();
    private final Map<Integer, JsonObject> invites = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, JsonObject> plugins = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> firmware = new HashMap<>();
    private JsonObject appVersion;
    private long nextUid = 1000;
    private int nextHomeId = 1;
    private long nextEmailId = 1;
    private int nextInviteId = 1;
    private long nextMessageId = 1;

    public CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8087);
        server.start();
        System.out.println("cloud stand-in on 127.0.0.1:" + server.getPort());
    }

    public CloudServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** While offline no call gets through (HTTP 503, no body), as when the server can't be reached. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** The last verification code mailed to this address, or null. */
    public synchronized String lastCode(String email) {
        return mailbox.get(email);
    }

    /** Opens an account as the register call would (no code step), for runs that start logged out with one. */
    public synchronized long addAccount(String uname, String email, String psw) {
        User user = new User();
        user.uid = nextUid++;
        user.uname = uname;
        user.email = email;
        user.pswHash = hash(psw);
        users.put(user.uid, user);
        createHome(user, uname);
        return user.uid;
    }

    /** What the server holds on an account (uid, uname, email, nickName, avatar), or null when there is none. */
    public synchronized JsonObject account(String nameOrEmail) {
        User user = findUser(nameOrEmail);
        return user == null ? null : userInfo(user);
    }

    /** Puts a plugin in the catalogue: checkPluginVersion offers it, its zip is served from /files/. */
    public synchronized void addPlugin(String mid, String version, byte[] zip) {
        String name = "plugin_" + mid + "_" + version + ".zip";
        files.put(name, zip);
        JsonObject plugin = new JsonObject();
        plugin.addProperty("mid", mid);
        plugin.addProperty("version", version);
        plugin.addProperty("url", "/files/" + name);
        plugins.put(mid, plugin);
    }

    /** The app version offered for update, with the package served from /files/. */
    public synchronized void setAppVersion(int version, String des, boolean force, byte[] apk) {
        files.put("app_" + version + ".apk", apk);
        appVersion = new JsonObject();
        appVersion.addProperty("version", version);
        appVersion.addProperty("des", des);
        appVersion.addProperty("forceUpgrade", force);
        appVersion.addProperty("url", "/files/app_" + version + ".apk");
    }

    /**
     * The newest firmware of a firmware line, served from /files/ as fw_<mid>_<version>.bin. The app
     * asks by the code a device reports before the "+" of its "hid" (sent as "mid"; the device
     * stand-in's code is its model unless set otherwise).
     */
    public synchronized void setFirmware(String mid, String version, byte[] image) {
        String name = "fw_" + mid + "_" + version + ".bin";
        files.put(name, image);
        JsonObject fw = new JsonObject();
        fw.addProperty("ver", version);
        fw.addProperty("url", "/files/" + name);
        firmware.put(mid, fw);
    }

    public synchronized List<JsonObject> getFeedback() {
        return new ArrayList<>(feedback);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        // A server that can't be reached sends no HTTP answer at all, so the client's connection
        // fails. Here the client still connects and gets a 503 status, so it reaches the client's
        // response-code handling rather than its connection-error handling.
        if (offline) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "application/json;charset=UTF-8";
        synchronized (this) {
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                body = files.get(path.substring(7));
                type = "application/octet-stream";
            } else if (path.equals("/Plugin/Echo")) {
                body = gson.toJson(formEcho(read(ex.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject req = parse(read(ex.getRequestBody()));
                String query = ex.getRequestURI().getRawQuery();
                JsonElement answer = answer(path, req, query, "http://" + host);
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String path, JsonObject req, String query, String base) {
        switch (path) {
            case "/App/Time":
                return obj("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            case "/mailbox":
                return obj("code", mailbox.get(queryParam(query, "email")));
            case "/App/GetServerList":
                return serverList(base);
            case "/App/CheckAccount":
                return checkAccount(req);
            case "/App/SendEmailCode":
                return sendEmailCode(req);
            case "/App/VerifyEmailCode":
                return verifyEmailCode(req);
            case "/App/Register":
                return register(req);
            case "/App/Login":
                return login(req);
            case "/App/ResetPswByEmail":
                return resetPassword(req);
            case "/App/CheckPluginVersion":
                return checkPluginVersion(req, base);
            case "/App/GetAppVersion":
                return appVersion(req, base);
            case "/App/GetFirmwareVersion":
                return firmwareVersion(req, base);
            case "/App/QueryOnline":
                return queryOnline(req);
            default:
                break;
        }
        User user = users.get(req.has("uid") ? req.get("uid").getAsLong() : -1L);
        if (path.equals("/App/ChangePassword")) {
            return user == null ? code(412) : changePassword(user, req);
        }
        if (path.equals("/App/GetTelInfo")) {
            return user == null ? code(412) : obj("devId", user.devId, "devModel", user.devModel);
        }
        // Everything below acts for a logged-in user: uid and token must match a session.
        if (user == null || user.token == null || !user.token.equals(str(req, "token"))) {
            if (path.equals("/App/DeleteAccount")) {
                return deleteAccount(req);
            }
            return code(402);
        }
        switch (path) {
            case "/App/GetUserInfo":
                return userInfo(user);
            case "/App/ModifyUserInfo":
                user.nickname = str(req, "nickname");
                return code(200);
            case "/App/ModifyAvatar":
                user.avatar = str(req, "avatar");
                return code(200);
            case "/App/GetHomeList":
                return homeList(user);
            case "/App/CreateHome":
                createHome(user, str(req, "home"));
                return code(200);
            default:
                return homeCall(path, user, req);
        }
    }

    // ------------------------------------------------------------------ accounts

    private JsonElement serverList(String base) {
        JsonObject server = new JsonObject();
        server.addProperty("id", SERVER_ID);
        server.addProperty("name", "Local");
        server.addProperty("enName", "Local");
        server.addProperty("serverName", "Local");
        server.addProperty("apiHost", base.substring("http://".length()));
        server.addProperty("disHost", base.substring("http://".length()));
        server.addProperty("region", "Local");
        JsonArray list = new JsonArray();
        list.add(server);
        return list;
    }

    private User findUser(String nameOrEmail) {
        for (User u : users.values()) {
            if (nameOrEmail != null && (nameOrEmail.equals(u.uname) || nameOrEmail.equalsIgnoreCase(u.email))) {
                return u;
            }
        }
        return null;
    }

    private JsonElement checkAccount(JsonObject req) {
        JsonObject r = code(200);
        r.addProperty("IsUnameAvailable", empty(str(req, "uname")) || findUser(str(req, "uname")) == null);
        r.addProperty("IsEmailAvailable", empty(str(req, "email")) || findUser(str(req, "email")) == null);
        r.addProperty("IsTelAvailable", true);
        return r;
    }

    private JsonElement sendEmailCode(JsonObject req) {
        String email = str(req, "email");
        if (empty(email) || !email.contains("@")) {
            return code(10500);
        }
        EmailCode code = new EmailCode();
        code.email = email;
        code.code = String.format("%06d", random.nextInt(1000000));
        long emailId = nextEmailId++;
        emailCodes.put(emailId, code);
        mailbox.put(email, code.code);
        JsonObject r = code(200);
        r.addProperty("emailId", emailId);
        return r;
    }

    private JsonElement verifyEmailCode(JsonObject req) {
        EmailCode code = emailCodes.get(req.has("emailId") ? req.get("emailId").getAsLong() : -1L);
        if (code == null || !code.code.equals(str(req, "emailVc"))) {
            return code(10501);
        }
        code.verified = true;
        return code(200);
    }

    private boolean verified(long emailId, String email) {
        EmailCode code = emailCodes.get(emailId);
        return code != null && code.verified && code.email.equalsIgnoreCase(email);
    }

    private JsonElement register(JsonObject req) {
        String uname = str(req, "uname");
        String email = str(req, "email");
        if (findUser(uname) != null) {
            return code(10404);
        }
        if (findUser(email) != null) {
            return code(10503);
        }
        if (!verified(req.get("emailId").getAsLong(), email)) {
            return code(10501);
        }
        User user = new User();
        user.uid = nextUid++;
        user.uname = uname;
        user.email = email;
        user.pswHash = hash(str(req, "psw"));
        users.put(user.uid, user);
        emailCodes.remove(req.get("emailId").getAsLong());
        createHome(user, uname);
        return session(user);
    }

    private JsonElement login(JsonObject req) {
        User user = findUser(str(req, "user"));
        if (user == null) {
            return code(412);
        }
        if (!user.pswHash.equals(hash(str(req, "psw")))) {
            return code(10504);
        }
        user.devId = str(req, "devId");
        user.devModel = str(req, "devModel");
        return session(user);
    }

    private JsonObject session(User user) {
        user.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        JsonObject r = userInfo(user);
        r.addProperty("token", user.token);
        return r;
    }

    private JsonObject userInfo(User user) {
        JsonObject r = code(200);
        r.addProperty("uid", user.uid);
        r.addProperty("uname", user.uname);
        r.addProperty("email", user.email);
        r.addProperty("nickName", user.nickname);
        r.addProperty("avatar", user.avatar);
        r.addProperty("openId", "");
        r.addProperty("utype", "");
        return r;
    }

    private JsonElement resetPassword(JsonObject req) {
        User user = findUser(str(req, "email"));
        if (user == null) {
            return code(412);
        }
        long emailId = req.has("emailId") ? req.get("emailId").getAsLong() : -1L;
        if (!verified(emailId, user.email)) {
            return code(10501);
        }
        user.pswHash = hash(str(req, "newPsw"));
        user.token = null;
        emailCodes.remove(emailId);
        return code(200);
    }

    private JsonElement changePassword(User user, JsonObject req) {
        if (!user.pswHash.equals(hash(str(req, "oldPsw")))) {
            return code(10504);
        }
        user.pswHash = hash(str(req, "newPsw"));
        return code(200);
    }

    private JsonElement deleteAccount(JsonObject req) {
        User user = findUser(str(req, "user"));
        if (user == null) {
            return code(412);
        }
        if (!user.pswHash.equals(hash(str(req, "psw")))) {
            return code(419);
        }
        users.remove(user.uid);
        for (Home home : new ArrayList<>(homes.values())) {
            home.members.remove(user.uid);
            if (home.owner == user.uid) {
                homes.remove(home.id);
            }
        }
        JsonObject r = code(200);
        r.addProperty("suc", 200);
        return r;
    }

    // ------------------------------------------------------------------ homes

    private Home createHome(User owner, String name) {
        Home home = new Home();
        home.id = nextHomeId++;
        home.name = name;
        home.owner = owner.uid;
        home.members.add(owner.uid);
        homes.put(home.id, home);
        return home;
    }

    private JsonElement homeList(User user) {
        JsonArray list = new JsonArray();
        for (Home home : homes.values()) {
            if (home.members.contains(user.uid)) {
                list.add(obj("id", home.id, "name", home.name, "owner", home.owner));
            }
        }
        JsonObject r = code(200);
        r.add("home", list);
        return r;
    }

    private JsonElement homeCall(String path, User user, JsonObject req) {
        Home home = homes.get(req.has("homeId") ? req.get("homeId").getAsInt() : -1);
        if (path.equals("/App/BindHomeDevices")) {
            for (JsonElement e : req.getAsJsonArray("devs")) {
                JsonObject dev = e.getAsJsonObject();
                Home target = homes.get(dev.get("homeId").getAsInt());
                if (target == null || !target.members.contains(user.uid)) {
                    return code(408);
                }
                removeDevice(target, str(dev, "mac"), str(dev, "pmac"));
                target.devices.add(deviceEntry(dev));
            }
            return code(200);
        }
        if (path.equals("/App/ModifyHomeDevice")) {
            for (Home h : homes.values()) {
                for (JsonObject dev : h.devices) {
                    if (h.members.contains(user.uid) && str(req, "mac").equals(str(dev, "mac"))) {
                        dev.addProperty("name", str(req, "name"));
                    }
                }
            }
            return code(200);
        }
        if (path.equals("/App/AckHomeInvite")) {
            JsonObject invite = invites.remove(req.get("inviteId").getAsInt());
            if (invite == null || invite.get("user").getAsLong() != user.uid) {
                return code(408);
            }
            Home invited = homes.get(invite.get("homeId").getAsInt());
            if (invited != null && req.get("allow").getAsInt() == 1) {
                invited.members.add(user.uid);
            }
            if (invited != null) {
                JsonObject data = obj("t", "HomeInviteAck", "inviteId", invite.get("inviteId").getAsInt(), "home", invited.name,
                        "who", user.uname, "allowed", req.get("allow").getAsInt());
                addMessage(invite.get("from").getAsLong(), 1, null, null, user.uname + " answered the invitation", obj("data", data));
            }
            return code(200);
        }
        if (path.equals("/App/GetMessages")) {
            return messageList(user, req);
        }
        if (path.equals("/App/Feedback")) {
            feedback.add(req);
            return code(200);
        }
        if (path.equals("/App/TranslatePluginData")) {
            return obj("r", 200, "mid", str(req, "mid"), "data", str(req, "data"));
        }
        if (path.equals("/App/UploadOptionHistory") || path.equals("/App/SetUserData")) {
            return code(200);
        }
        if (home == null || !home.members.contains(user.uid)) {
            return code(408);
        }
        boolean owner = home.owner == user.uid;
        switch (path) {
            case "/App/GetHomeDevices": {
                JsonArray devs = new JsonArray();
                for (JsonObject dev : home.devices) {
                    devs.add(dev);
                }
                JsonObject r = code(200);
                r.add("devs", devs);
                return r;
            }
            case "/App/UnbindHomeDevices":
                for (JsonElement mac : req.getAsJsonArray("macs")) {
                    removeDevice(home, mac.getAsString(), "");
                }
                return code(200);
            case "/App/UnbindHomeSubDevice":
                removeDevice(home, str(req, "subId"), str(req, "pmac"));
                return code(200);
            case "/App/ModifyHome":
                if (!owner) {
                    return code(408);
                }
                home.name = str(req, "newName");
                return code(200);
            case "/App/DeleteHome":
                if (!owner) {
                    return code(408);
                }
                homes.remove(home.id);
                return code(200);
            case "/App/QuitHome":
                if (owner) {
                    return code(408);
                }
                home.members.remove(user.uid);
                return code(200);
            case "/App/GetHomeInfo":
                return homeInfo(home);
            case "/App/SendHomeInvite":
                return sendInvite(user, home, str(req, "user"));
            case "/App/RemoveHomeUser":
                if (!owner || req.get("user").getAsLong() == user.uid) {
                    return code(408);
                }
                home.members.remove(req.get("user").getAsLong());
                return code(200);
            case "/App/GetHomeData": {
                JsonObject r = code(200);
                r.addProperty("value", home.data.containsKey(str(req, "key")) ? home.data.get(str(req, "key")) : "");
                return r;
            }
            case "/App/SetHomeData":
                home.data.put(str(req, "key"), str(req, "value"));
                return code(200);
            default:
                return code(400);
        }
    }

    private JsonObject deviceEntry(JsonObject dev) {
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"mac", "pmac", "mid", "name", "brand", "catalog", "vender", "key"}) {
            entry.addProperty(key, str(dev, key));
        }
        return entry;
    }

    private void removeDevice(Home home, String mac, String pmac) {
        home.devices.removeIf(d -> str(d, "mac").equals(mac) && (empty(pmac) || str(d, "pmac").equals(pmac)));
    }

    private JsonElement homeInfo(Home home) {
        JsonArray members = new JsonArray();
        for (long uid : home.members) {
            User member = users.get(uid);
            if (member != null) {
                members.add(obj("id", member.uid, "nname", empty(member.nickname) ? member.uname : member.nickname,
                        "uname", member.uname, "email", member.email, "avatar", member.avatar,
                        "owner", uid == home.owner ? 1 : 0));
            }
        }
        JsonObject r = code(200);
        r.addProperty("homeId", home.id);
        r.addProperty("name", home.name);
        r.addProperty("owner", home.owner);
        r.add("homeMembers", members);
        return r;
    }

    private JsonElement sendInvite(User from, Home home, String invitee) {
        User to = findUser(invitee);
        if (to == null) {
            return code(412);
        }
        if (to.uid == from.uid) {
            return code(10720);
        }
        if (home.members.contains(to.uid)) {
            return code(10721);
        }
        int inviteId = nextInviteId++;
        JsonObject invite = obj("inviteId", inviteId, "homeId", home.id, "user", to.uid, "from", from.uid);
        invites.put(inviteId, invite);
        String owner = empty(from.nickname) ? from.uname : from.nickname;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray args = new JsonArray();
        args.add(owner);
        args.add(time);
        args.add(home.name);
        JsonObject data = obj("t", "HomeUserInvite", "inviteId", inviteId, "home", home.name, "ownerNName", owner,
                "ownerUname", from.uname, "who", to.uname, "time", time, "allowed", 0);
        addMessage(to.uid, 1, "GR_Home_User_Invite", args, "Home invitation", obj("data", data));
        return code(200);
    }

    // ------------------------------------------------------------------ messages

    /**
     * Sends a user a message: into their inbox (GetMessages: ctime and data.notice with loc-key,
     * loc-args and extras {msg, ext}) and out through the push service (lastPush: type, title,
     * msg, loc-key, loc-args, ext). ext.data.t is the event type; locKey (or null) names the app
     * string that words it with locArgs, msg is the text used without one; pushType chooses what
     * the notification opens (1 system, 2 push).
     */
    public synchronized void addMessage(long uid, int pushType, String locKey, JsonArray locArgs, String msg, JsonObject ext) {
        JsonObject notice = obj("loc-key", locKey, "loc-args", locArgs, "extras", obj("msg", msg, "ext", ext));
        if (locKey == null) {
            notice.remove("loc-key");
            notice.remove("loc-args");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextMessageId++);
        message.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        message.add("data", obj("notice", notice));
        messages.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, message);
        JsonObject push = obj("type", pushType, "title", "", "msg", msg, "ext", ext);
        if (locKey != null) {
            push.addProperty("loc-key", locKey);
            push.add("loc-args", locArgs);
        }
        pushes.computeIfAbsent(uid, k -> new ArrayList<>()).add(gson.toJson(push));
    }

    /** A device reports a notice (an error): each member of a home holding the device gets it. */
    public synchronized void deviceNotice(String mac, String text) {
        for (Home home : homes.values()) {
            for (JsonObject dev : home.devices) {
                if (mac.equals(str(dev, "mac"))) {
                    for (long uid : home.members) {
                        addMessage(uid, 2, null, null, text, obj("data", obj("t", "error"), "mac", mac, "mid", str(dev, "mid")));
                    }
                }
            }
        }
    }

    /** The last message pushed to an account (the push service's message content), or null. */
    public synchronized String lastPush(String nameOrEmail) {
        User user = findUser(nameOrEmail);
        List<String> sent = user == null ? null : pushes.get(user.uid);
        return sent == null || sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** The homes an account belongs to: id, name, owner, members (user names) and device macs. */
    public synchronized JsonArray homes(String nameOrEmail) {
        User user = findUser(nameOrEmail);
        JsonArray list = new JsonArray();
        for (Home home : homes.values()) {
            if (user != null && home.members.contains(user.uid)) {
                JsonArray members = new JsonArray();
                for (long uid : home.members) {
                    members.add(users.containsKey(uid) ? users.get(uid).uname : String.valueOf(uid));
                }
                JsonArray devices = new JsonArray();
                for (JsonObject dev : home.devices) {
                    devices.add(str(dev, "mac"));
                }
                list.add(obj("id", home.id, "name", home.name, "owner", users.get(home.owner).uname, "members", members,
                        "devices", devices));
            }
        }
        return list;
    }

    private JsonElement messageList(User user, JsonObject req) {
        List<JsonObject> inbox = messages.containsKey(user.uid) ? messages.get(user.uid) : new ArrayList<>();
        String last = str(req, "lastUpdate");
        int count = req.has("cnt") ? req.get("cnt").getAsInt() : 10;
        JsonArray list = new JsonArray();
        for (JsonObject msg : inbox) {
            if (list.size() < count && (empty(last) || str(msg, "ctime").compareTo(last) < 0)) {
                list.add(msg);
            }
        }
        JsonObject r = code(200);
        r.add("msgs", list);
        return r;
    }

    // ------------------------------------------------------------------ versions, plugins, devices

    private JsonElement checkPluginVersion(JsonObject req, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : req.getAsJsonArray("devs")) {
            JsonObject asked = e.getAsJsonObject();
            JsonObject plugin = plugins.get(str(asked, "mid"));
            if (plugin != null && !str(plugin, "version").equals(str(asked, "version"))) {
                JsonObject offer = plugin.deepCopy();
                offer.addProperty("url", base + str(plugin, "url"));
                list.add(offer);
            }
        }
        JsonObject r = code(200);
        r.add("plugins", list);
        return r;
    }

    private JsonElement appVersion(JsonObject req, String base) {
        if (appVersion == null) {
            return code(404);
        }
        JsonObject r = appVersion.deepCopy();
        r.addProperty("r", 200);
        r.addProperty("url", base + str(appVersion, "url"));
        return r;
    }

    private JsonElement firmwareVersion(JsonObject req, String base) {
        JsonObject fw = firmware.get(str(req, "mid"));
        if (fw == null) {
            return code(404);
        }
        JsonObject r = fw.deepCopy();
        r.addProperty("r", 200);
        r.addProperty("url", base + str(fw, "url"));
        return r;
    }

    /** No device keeps a connection to this stand-in, so every device asked about is offline here. */
    private JsonElement queryOnline(JsonObject req) {
        JsonObject r = code(200);
        r.add("online", new JsonArray());
        r.add("offline", req.has("macs") ? req.get("macs") : new JsonArray());
        return r;
    }

    // ------------------------------------------------------------------ helpers

    /** A plugin page's form POST: r 200 and the fields as received (name=value&..., URL-encoded). */
    private static JsonObject formEcho(String form) {
        JsonObject fields = new JsonObject();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject r = code(200);
        r.add("form", fields);
        return r;
    }

    private static JsonObject code(int r) {
        JsonObject o = new JsonObject();
        o.addProperty("r", r);
        return o;
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : v.toString());
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String hash(String psw) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(psw.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String queryParam(String query, String name) {
        if (query != null) {
            for (String part : query.split("&")) {
                String[] kv = part.split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    try {
                        return URLDecoder.decode(kv[1], "UTF-8");
                    } catch (IOException e) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
