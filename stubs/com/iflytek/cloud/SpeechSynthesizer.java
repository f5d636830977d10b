/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (cloud text-to-speech; not served by
 * any registry). It plays nothing: startSpeaking keeps the text in lastSpokenText, for a test to
 * read, and the synthesizer counts as speaking until stopSpeaking() or destroy().
 * As in the SDK, createSynthesizer hands out one shared synthesizer until it is destroyed.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {
    public static volatile String lastSpokenText;

    private static SpeechSynthesizer synthesizer;

    private volatile boolean speaking;

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /**
     * The listener is never called here, while the SDK reports progress and completion to it.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        lastSpokenText = text;
        speaking = true;
        return 0;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        speaking = false;
    }

    public boolean destroy() {
        speaking = false;
        synchronized (SpeechSynthesizer.class) {
            if (synthesizer == this) {
                synthesizer = null;
            }
        }
        return true;
    }
}
