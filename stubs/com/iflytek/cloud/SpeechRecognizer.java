/*
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (cloud speech recognition; not served by
 * any registry). It has no microphone: a run or a test says the utterance with
 * SpeechRecognizer.speak(resultJson), where resultJson is the recognizer's result text, e.g.
 * {"text":"...","rc":0,"semantic":{"slots":{"attr":"...","attrType":"...","attrValue":...}}};
 * several texts are partial results followed by the final one.
 * The recognizer that is listening gets onBeginOfSpeech, onEndOfSpeech and
 * onResult(new RecognizerResult(text), isLast) for each text on the main thread, and stops
 * listening after the last; a cancel in between drops the texts still to come.
 * An utterance said while nothing listens is kept for the next startListening.
 * com.iflytek.cloud.ui.RecognizerDialog listens through this class too.
 * As in the SDK, createRecognizer hands out one shared recognizer.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;
    private static String[] nextResult;

    private RecognizerListener listener;

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        return recognizer;
    }

    /**
     * Hands resultJson to the listening recognizer, as the microphone and the cloud would.
     */
    public static synchronized void speak(String... resultJson) {
        if (recognizer != null && recognizer.listener != null) {
            recognizer.deliver(resultJson);
        } else {
            nextResult = resultJson;
        }
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        synchronized (SpeechRecognizer.class) {
            this.listener = listener;
            if (nextResult != null) {
                String[] result = nextResult;
                nextResult = null;
                deliver(result);
            }
        }
        return 0;
    }

    public void cancel() {
        synchronized (SpeechRecognizer.class) {
            listener = null;
        }
    }

    private void deliver(final String[] resultJson) {
        final RecognizerListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onBeginOfSpeech();
                target.onEndOfSpeech();
                for (int i = 0; i < resultJson.length; i++) {
                    boolean last = i == resultJson.length - 1;
                    synchronized (SpeechRecognizer.class) {
                        if (listener != target) {
                            return;
                        }
                        if (last) {
                            listener = null;
                        }
                    }
                    target.onResult(new RecognizerResult(resultJson[i]), last);
                }
            }
        });
    }
}
