package io.gree.activity.device.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import com.trane.airfi.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;

import standin.Stage;

/**
 * Stands in for the cordova.js of a plugin page (in ControlActivity or WebActivity), whose
 * JavaScript does not run under Robolectric: it opens the bridge of the page's web view (prompt
 * "gap_init"), calls the app's actions through the exposed _cordovaNative.exec (PluginManager.exec
 * of the live page) and reads the answers from the message queue as the page does
 * (retrieveJsMessages), each decoded from Cordova's native-to-JS message encoding.
 */
public class Page {

    /** One answer for a callback: its status, whether the callback stays registered, its payload. */
    public static class Answer {
        public final String callbackId;
        public final boolean ok;
        public final boolean keep;
        /** 's' string, 'n' number, 'A' ArrayBuffer (Base64), 'J' JSON, 'N' null... */
        public final char type;
        public final String value;

        Answer(String callbackId, boolean ok, boolean keep, char type, String value) {
            this.callbackId = callbackId;
            this.ok = ok;
            this.keep = keep;
            this.type = type;
            this.value = value;
        }

        @Override
        public String toString() {
            return callbackId + (ok ? " ok " : " fail ") + type + value;
        }
    }

    private final SystemWebView webView;
    private final ExposedJsApi cordovaNative;
    /**
     * The number the "gap_init" prompt returns; every exec and retrieveJsMessages call below must
     * pass it back.
     */
    private final int secret;
    private final List<Answer> answers = new ArrayList<>();
    /**
     * Callback ids run "PluginInterface1", "PluginInterface2", and so on, so they are unique
     * within one Page.
     */
    private int nextId = 1;

    public Page(Activity activity) {
        webView = activity.findViewById(R.id.home_device_item_WebView);
        cordovaNative = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        // Bridge mode 0: the page polls for its answers.
        secret = Integer.parseInt(prompt("", "gap_init:0"));
    }

    private String prompt(String message, String defaultValue) {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The result is read right after onJsPrompt returns, so the bridge must confirm it before
        // returning.
        JsPromptResult result = new JsPromptResult(r -> { });
        chrome.onJsPrompt(webView, webView.getUrl(), message, defaultValue, result);
        return result.getStringResult();
    }

    /** cordova.exec(success, fail, "PluginInterface", action, args); gives the callback id. */
    public String call(String action, Object... args) throws Exception {
        String callbackId = "PluginInterface" + nextId++;
        JSONArray json = new JSONArray();
        for (Object arg : args) {
            json.put(arg);
        }
        // The exec result may already carry queued answers, and they are decoded here so none are
        // lost.
        read(cordovaNative.exec(secret, "PluginInterface", action, callbackId, json.toString()));
        return callbackId;
    }

    /** Calls an action and waits for its first answer. */
    public Answer answer(String action, Object... args) throws Exception {
        return await(call(action, args), 10000);
    }

    /** Waits for the next answer to a callback that the page has not read yet. */
    public Answer await(String callbackId, long timeoutMs) {
        Answer[] found = new Answer[1];
        // The array carries the answer that take removed out of the lambda; each check polls the
        // queue again.
        Stage.settle(() -> (found[0] = take(a -> a.callbackId.equals(callbackId))) != null, timeoutMs);
        return found[0];
    }

    /** Polls once and gives every unread answer to a callback. */
    public List<Answer> all(String callbackId) {
        poll();
        List<Answer> list = new ArrayList<>();
        Answer a;
        while ((a = take(x -> x.callbackId.equals(callbackId))) != null) {
            list.add(a);
        }
        return list;
    }

    /**
     * Removes only the first match, so a kept callback's later answers wait in order for the next
     * call.
     */
    private synchronized Answer take(Predicate<Answer> which) {
        poll();
        for (int i = 0; i < answers.size(); i++) {
            if (which.test(answers.get(i))) {
                return answers.remove(i);
            }
        }
        return null;
    }

    private void poll() {
        try {
            read(cordovaNative.retrieveJsMessages(secret, false));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes "<length> <message>" packs: S|F, keep 1|0, status, ' ', callbackId, ' ', payload. */
    private synchronized void read(String packed) {
        int at = 0;
        // A '*' ends the decoding; nothing after it is read.
        while (packed != null && at < packed.length() && packed.charAt(at) != '*') {
            int space = packed.indexOf(' ', at);
            // For example, "11 S01 cb1 sOK" gives the message "S01 cb1 sOK" of 11 chars: id "cb1",
            // ok, not kept, type 's', value "OK".
            int length = Integer.parseInt(packed.substring(at, space));
            String message = packed.substring(space + 1, space + 1 + length);
            at = space + 1 + length;
            // Messages starting with 'J' are skipped and yield no Answer.
            if (message.charAt(0) == 'J') {
                continue;
            }
            int first = message.indexOf(' ');
            int second = message.indexOf(' ', first + 1);
            String payload = message.substring(second + 1);
            // An empty payload counts as null ('N').
            char type = payload.isEmpty() ? 'N' : payload.charAt(0);
            String value;
            if (type == 's' || type == 'n' || type == 'A' || type == 'S') {
                value = payload.substring(1);
            } else if (type == '[' || type == '{') {
                type = 'J';
                value = payload;
            } else {
                value = payload;
            }
            answers.add(new Answer(message.substring(first + 1, second), message.charAt(0) == 'S',
                    message.charAt(1) == '1', type, value));
        }
    }
}
