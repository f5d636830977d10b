/*
 * Voice screen for one device, identified by the "mac" intent extra. It looks up the device's
 * plugin folder, gives SpeechPresenter the path of zh_CN_Voice.js there, and shows the presenter's
 * conversation list. Tapping the microphone hides the hint, shows the list, opens the recognizer
 * dialog and stops any playback. Through SpeechView the presenter gets the dialog, the mac,
 * startSpeak and scrollListView. stopSpeak, startSpeak and onDestroy each obtain the synthesizer
 * from SpeechSynthesizer.createSynthesizer instead of keeping it in a field.
 */
package io.gree.activity.speech;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.util.Logger;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.trane.airfi.home.R;

import io.gree.activity.speech.presenter.SpeechPresenter;
import io.gree.activity.speech.view.SpeechView;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

public class SpeechActivity extends BaseActivity implements View.OnClickListener, SpeechView {

    private SpeechPresenter present;
    private ImageView speechBack;
    private ImageView voiceSpeech;
    private ListView talkListView;
    private TextView tvHint;
    private RecognizerDialog dialog;
    private String mac;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speech;
    }

    @Override
    protected void initView() {
        // The speech SDK is set up before any recognizer or synthesizer is created in this
        // activity.
        SpeechUtility.createUtility(SpeechActivity.this, "appid=YOUR_APP_ID");

        Intent intent = getIntent();
        // With no intent, mac stays null and that null is used for the device lookup below.
        if (intent != null) {
            mac = intent.getStringExtra("mac");
        }

        present = new SpeechPresenter(this);

        speechBack = (ImageView) findViewById(R.id.speech_back);
        voiceSpeech = (ImageView) findViewById(R.id.voic_speech);
        talkListView = (ListView) findViewById(R.id.voice_talk);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        DeviceBean deviceBean = GreeApplaction.getPluginStore().getDeviceByMac(mac);
        String mid = deviceBean.getMid();
        String file = GreeApplaction.getPluginsManager().getPluginPathByMID(mid);
        // Example: for a plugin path P, the presenter gets P/zh_CN_Voice.js.
        file = file + "/" + "zh_CN_Voice.js";


        speechBack.setOnClickListener(this);
        voiceSpeech.setOnClickListener(this);

        present.setVoicePath(file);
        dialog = new RecognizerDialog(this, null);

        present.loadData();

        // The list adapter is taken from the presenter after loadData has run.
        talkListView.setAdapter(present.getAdapter());

        // When RECORD_AUDIO is granted, the microphone listener is set again, although it was
        // already set above. A denial is only logged.
        RxPermissions.getInstance(SpeechActivity.this).request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            voiceSpeech.setOnClickListener(SpeechActivity.this);
                        } else {
                            Logger.d("TAG", "no");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speech_back:
                finish();
                break;
            case R.id.voic_speech:

                hideHint();
                talkListView.setVisibility(View.VISIBLE);

                // Any reply still playing is stopped when the listening dialog opens.
                showDialog();
                stopSpeak();
                break;

        }
    }

    @Override
    public void startSpeak(String message) {
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(this, null);
        // 设置发音人
        mTts.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音量
        mTts.setParameter("volume", "80");
        //设置引擎类型
        mTts.setParameter("engine_type", "cloud");
        // Current playback is stopped before the new message is spoken.
        stopSpeak();

        mTts.startSpeaking(message, null);

    }

    public void stopSpeak() {
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(this, null);
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }

    @Override
    public void scrollListView(int index) {
        // Selecting the row at index scrolls the list to it.
        talkListView.setSelection(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen is destroyed, playback is stopped and then the synthesizer is released.
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(this, null);
        stopSpeak();
        mTts.destroy();
    }

    public void hideHint() {
        tvHint.setVisibility(View.GONE);
    }

    @Override
    public String getMac() {
        return mac;
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    @Override
    public RecognizerDialog getDialog() {
        return dialog;
    }


}
