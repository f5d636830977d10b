package io.gree.activity.speech.view;

import com.iflytek.cloud.ui.RecognizerDialog;

/**
 * The voice screen as its presenter drives it: the dialog that listens, the device spoken to,
 * and where answers are spoken and shown.
 */
public interface SpeechView {
    /**
     * Speaks the message aloud and also adds it to the conversation list.
     */
    void startSpeak(String message);

    /**
     * Scrolls the conversation list so that the row at this index is visible.
     */
    void scrollListView(int index);

    String getMac();

    RecognizerDialog getDialog();
}
