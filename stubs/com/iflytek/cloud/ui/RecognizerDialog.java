/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialog (not served by any registry). It draws
 * no window: show() starts the shared com.iflytek.cloud.SpeechRecognizer listening and hands its
 * result to the dialog's listener, dismiss() stops it. A run or a test says the utterance with
 * SpeechRecognizer.speak(resultJson).
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.Locale;

public class RecognizerDialog {
    private final SpeechRecognizer recognizer;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
    }

    public void setParameter(String key, String value) {
        recognizer.setParameter(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub, while the SDK's dialog shows its texts in this language.
     */
    public void setUILanguage(Locale locale) {
    }

    public void show() {
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                if (listener != null) {
                    listener.onResult(result, isLast);
                }
            }

            @Override
            public void onError(SpeechError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    public void dismiss() {
        recognizer.cancel();
    }
}
