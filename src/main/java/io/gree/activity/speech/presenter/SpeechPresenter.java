/*
 * Runs the voice screen's dialogue. loadData reads the command table from the voice file and hooks
 * the recognizer dialog, whose pieces are joined into one sentence. Each finished sentence is
 * added to the talk list and matched against the table. It then gets either a not-understood line,
 * or its command is sent to the device on an io thread with the reply shown and spoken on the main
 * thread. setVoicePath has to come before loadData, which reads the path.
 */
package io.gree.activity.speech.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.TalkBean;
import com.talveren.bean.VoiceBean;
import com.talveren.lib.adapter.BaseListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.util.Logger;
import com.talveren.lib.utils.FileUtils;
import com.talveren.ui.ResourceUtils;
import com.trane.airfi.home.R;

import io.gree.activity.speech.view.SpeechView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Turns what the user says into a command for the device of the screen.
 * The plugin's voice file holds a JSON array (it may be wrapped as "var voice = [...];") of
 * {"words":["..."], "cmd":{...}, "answer":"..."}: the first entry with a word found in the
 * recognised text has its cmd sent to the device and its answer spoken.
 */
public class SpeechPresenter {
    private static final String TAG = "SpeechPresenter";

    private SpeechView view;
    private String voicePath;
    /**
     * Starts empty so matching runs, finding nothing, before or without a readable voice file.
     */
    private JsonArray commands = new JsonArray();
    /**
     * Given to the adapter; addTalk appends here and then notifies it.
     */
    private List<TalkBean> talks = new ArrayList<>();
    private BaseListAdapter<TalkBean> adapter;
    // The dialog delivers a sentence in pieces; they are joined until the last one arrives.
    private StringBuilder heard = new StringBuilder();

    public SpeechPresenter(SpeechView view) {
        this.view = view;
        // Relies on the view being a Context, which SpeechActivity is.
        adapter = new BaseListAdapter<TalkBean>((Context) view, talks, R.layout.item_speech_talk) {
            @Override
            public void convert(ViewHolder2 holder, TalkBean item) {
                TextView ask = holder.findViewById(R.id.tv_talk_ask);
                TextView answer = holder.findViewById(R.id.tv_talk_answer);
                // Each row shows only one of its two text views: the question for the user's
                // words, the answer otherwise.
                ask.setVisibility(item.isAsk ? View.VISIBLE : View.GONE);
                answer.setVisibility(item.isAsk ? View.GONE : View.VISIBLE);
                (item.isAsk ? ask : answer).setText(item.text);
            }
        };
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    /**
     * Reads the voice file and listens to the recognizer dialog; an unreadable file leaves no
     * command to match.
     */
    public void loadData() {
        String text = FileUtils.readFile(voicePath);
        // Keeps only the text from the first '[' through the last ']', so a wrapper such as "var
        // voice = [...];" becomes "[...]"; a missing file, a parse giving null or no bracket pair
        // leaves the commands as they were.
        if (text != null && text.indexOf('[') >= 0 && text.lastIndexOf(']') > text.indexOf('[')) {
            JsonArray array = JsonUtil.fromJson2(text.substring(text.indexOf('['), text.lastIndexOf(']') + 1), JsonArray.class);
            if (array != null) {
                commands = array;
            }
        }
        Logger.d(TAG, "voice commands: " + commands.size());

        view.getDialog().setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                VoiceBean voice = JsonUtil.fromJson2(result.getResultString(), VoiceBean.class);
                if (voice != null && voice.ws != null) {
                    // Each word slot contributes only its first candidate, cw.get(0); slots
                    // without candidates add nothing.
                    for (VoiceBean.WSBean ws : voice.ws) {
                        if (ws.cw != null && ws.cw.size() > 0) {
                            heard.append(ws.cw.get(0).w);
                        }
                    }
                }
                if (isLast) {
                    String said = heard.toString();
                    // Cleared before answering so the next utterance starts from nothing.
                    heard.setLength(0);
                    if (!TextUtils.isEmpty(said)) {
                        answer(said);
                    }
                }
            }

            @Override
            public void onError(SpeechError error) {
                // Drops the partial sentence so it is not joined to the next one.
                heard.setLength(0);
                Logger.d(TAG, "recognizer error: " + error.getErrorCode());
            }
        });
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void answer(String said) {
        addTalk(said, true);
        JsonObject command = findCommand(said);
        // No entry matched, or the matched entry has no cmd: the user gets the not-understood
        // reply and nothing is sent.
        if (command == null || !command.has("cmd")) {
            reply(ResourceUtils.getStringById(R.string.GR_Voice_Not_Understood));
            return;
        }
        // toString gives the cmd object's JSON text, which is what is sent; without an answer
        // field the user's own sentence is echoed back.
        final String cmd = command.get("cmd").toString();
        final String answer = command.has("answer") ? command.get("answer").getAsString() : said;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // sendData runs off the main thread; its string comes back through onNext to the
                // main-thread Action1 below.
                subscriber.onNext(GreeApplaction.getPluginStore().sendData(view.getMac(), cmd));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        // An empty reply means the device did not answer.
                        if (TextUtils.isEmpty(result)) {
                            reply(ResourceUtils.getStringById(R.string.GR_Warning_Request_Timeout));
                        } else {
                            reply(answer);
                        }
                    }
                });
    }

    private JsonObject findCommand(String said) {
        // Entries are tried in file order and words match as substrings, so the first hit wins:
        // with words ["on"] in one entry and ["turn on"] in a later one, "turn on" matches the
        // first. Non-objects and entries without words are skipped.
        for (JsonElement element : commands) {
            if (!element.isJsonObject() || !element.getAsJsonObject().has("words")) {
                continue;
            }
            JsonObject command = element.getAsJsonObject();
            for (JsonElement word : command.getAsJsonArray("words")) {
                if (said.contains(word.getAsString())) {
                    return command;
                }
            }
        }
        return null;
    }

    private void reply(String text) {
        addTalk(text, false);
        view.startSpeak(text);
    }

    /**
     * Adds one bubble, refreshes the list and scrolls to its new last index, size minus one.
     */
    private void addTalk(String text, boolean isAsk) {
        talks.add(new TalkBean(text, isAsk));
        adapter.notifyDataSetChanged();
        view.scrollListView(talks.size() - 1);
    }
}
