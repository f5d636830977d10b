/*
 * Makes the sample device plugin (mid 10001, an air conditioner) that the cloud stand-in serves
 * in its plugin catalogue: a zip with config.xml as PluginConfigReader reads it, the control page
 * (with functype=1 it picks a scene's command), its swing page, the page of a pushed notice, the
 * lang files, the voice commands (zh_CN_Voice.js), two icons and
 * the jar holding the plugin's IPluginIndex class (com.talveren_10001.Index).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SamplePlugin {

    public static final String MID = "10001";
    public static final String VERSION = "1.0";

    /** The status columns the grid asks for (statueJson), and those of the control page (statueJson2). */
    static final String HEAD_COLS = "[\"Pow\",\"Mod\",\"SetTem\",\"name\"]";
    static final String CONTROL_COLS = "[\"Pow\",\"Mod\",\"SetTem\",\"WdSpd\",\"Lig\",\"name\"]";

    public static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "config.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n<device>"
                    + "<mid>" + MID + "</mid><version>" + VERSION + "</version>"
                    + "<iconpath>/img/icon.png</iconpath><iconpath2>/img/icon2.png</iconpath2>"
                    + "<statueJson>" + HEAD_COLS + "</statueJson><statueJson2>" + CONTROL_COLS + "</statueJson2>"
                    + "</device>\n</config>\n").getBytes(StandardCharsets.UTF_8));
            put(zip, "control.html", page().getBytes(StandardCharsets.UTF_8));
            put(zip, "notify.html", noticePage().getBytes(StandardCharsets.UTF_8));
            put(zip, "swing.html", swingPage().getBytes(StandardCharsets.UTF_8));
            put(zip, "js/lang/en.js", "var lang = {\"DeviceName\":\"Air conditioner\",\"Power\":\"Power\"}\n".getBytes(StandardCharsets.UTF_8));
            put(zip, "js/lang/es.js", "var lang = {\"DeviceName\":\"Aire acondicionado\",\"Power\":\"Encendido\"}\n".getBytes(StandardCharsets.UTF_8));
            put(zip, "js/lang/pt-PT.js", "var lang = {\"DeviceName\":\"Ar condicionado\",\"Power\":\"Ligar\"}\n".getBytes(StandardCharsets.UTF_8));
            put(zip, "zh_CN_Voice.js", voice().getBytes(StandardCharsets.UTF_8));
            put(zip, "img/icon.png", Png.solid(48, 48, 0xff1e88e5));
            put(zip, "img/icon2.png", Png.solid(48, 48, 0xff90caf9));
            put(zip, MID + ".jar", jar());
        }
        return bytes.toByteArray();
    }

    private static String page() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Air conditioner</title>"
                + "<script src=\"cordova.js\"></script></head>\n<body>\n<h1 id=\"state\">-</h1>\n"
                + "<button id=\"power\">Power</button>\n<script>\n"
                + "var q = {}; location.search.substring(1).split('&').forEach(function (kv) {"
                + " var p = kv.split('='); q[p[0]] = decodeURIComponent(p[1] || ''); });\n"
                + "function call(action, args, done) { cordova.exec(done, done, 'PluginInterface', action, args); }\n"
                + "function show(info) { var s = JSON.parse(info); var v = JSON.parse(s.fullstatueJson || '[]');"
                + " document.getElementById('state').textContent = s.name + ': ' + (v[0] == 1 ? 'On' : 'Off'); }\n"
                + "document.addEventListener('deviceready', function () {\n"
                + "  call('getInfo', [q.mac], show);\n"
                + "  if (q.functype == '1') { pick(); return; }\n"
                + "  document.getElementById('power').onclick = function () {\n"
                + "    call('sendDataToDevice', [q.mac, '{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}', true],"
                + " function () { call('getInfo', [q.mac], show); });\n  };\n});\n"
                + pick() + "</script>\n</body></html>\n";
    }

    /**
     * functype=1 (a scene's command, gcDeviceActivity): Power sets on or off, Swing opens the
     * swing page (its choice comes back as updateKeyValue), Done hands the command to the app
     * with getCCcmd.
     */
    private static String pick() {
        return "function pick() {\n"
                + "  var cmd = {opt: ['Pow'], p: [1], t: 'cmd'};\n"
                + "  call('onCallBack', [], function (m) { var a = JSON.parse(m); if (a[0] != 'updateKeyValue') return;"
                + " a.slice(1).forEach(function (kv) { kv = JSON.parse(kv); cmd.opt.push(kv.key); cmd.p.push(kv.value); }); });\n"
                + "  document.getElementById('power').onclick = function () { cmd.p[0] = 1 - cmd.p[0]; };\n"
                + "  var swing = document.createElement('button'); swing.textContent = 'Swing'; document.body.appendChild(swing);\n"
                + "  swing.onclick = function () { call('newPage', [location.href.replace(/control\\.html.*$/, 'swing.html')]); };\n"
                + "  var done = document.createElement('button'); done.textContent = 'Done'; document.body.appendChild(done);\n"
                + "  done.onclick = function () { call('getCCcmd', [q.mac, JSON.stringify(cmd),"
                + " (cmd.p[0] == 1 ? 'On' : 'Off') + (cmd.opt.length > 1 ? ', swing' : ''), JSON.stringify(cmd.p)]); };\n"
                + "}\n";
    }

    /** The swing page a scene's command page opens: the louvre positions chosen go back with translateValue. */
    private static String swingPage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Swing</title>"
                + "<script src=\"cordova.js\"></script></head>\n<body>\n"
                + "<button id=\"middle\">Left-right 2, up-down 5</button>\n<script>\n"
                + "document.getElementById('middle').onclick = function () {\n"
                + "  cordova.exec(null, null, 'PluginInterface', 'translateValue',"
                + " ['{\"opt\":[\"SwingLfRig\",\"SwUpDn\"],\"p\":[2,5]}']);\n};\n"
                + "</script>\n</body></html>\n";
    }

    /** The voice commands the speech screen matches what is said against (SpeechPresenter). */
    private static String voice() {
        return "var voice = [\n"
                + "  {\"words\":[\"\u6253\u5f00\",\"turn on\"],\"cmd\":{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"},"
                + "\"answer\":\"The air conditioner is on\"},\n"
                + "  {\"words\":[\"\u5173\u95ed\",\"turn off\"],\"cmd\":{\"opt\":[\"Pow\"],\"p\":[0],\"t\":\"cmd\"},"
                + "\"answer\":\"The air conditioner is off\"}\n"
                + "];\n";
    }

    /** The page of a pushed notice (NotifyActivity): the device and its event, from ?mac=&ext=. */
    private static String noticePage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Notice</title></head>\n<body>\n"
                + "<h1 id=\"notice\">-</h1>\n<script>\n"
                + "var q = {}; location.search.substring(1).split('&').forEach(function (kv) {"
                + " var i = kv.indexOf('='); q[kv.substring(0, i)] = decodeURIComponent(kv.substring(i + 1)); });\n"
                + "var ext = JSON.parse(q.ext || '{}');\n"
                + "document.getElementById('notice').textContent = q.mac + ': ' + (ext.data ? ext.data.t : '');\n"
                + "</script>\n</body></html>\n";
    }

    /** The plugin's code: the class files of com.talveren_10001, as the class path holds them. */
    private static byte[] jar() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream jar = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"Index", "Index$Tile", "Index$Tile$1"}) {
                String path = "com/talveren_" + MID + "/" + name + ".class";
                try (InputStream in = SamplePlugin.class.getClassLoader().getResourceAsStream(path)) {
                    if (in != null) {
                        put(jar, path, in.readAllBytes());
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
