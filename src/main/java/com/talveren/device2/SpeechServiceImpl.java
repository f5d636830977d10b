/*
 * Runs speech recognition and text-to-speech for ActivityHelper using the iFlytek SDK.
 * registerReceiver initialises the SDK with the app id. startVoice and startListening ask for
 * RECORD_AUDIO through RxPermissions, then recognise speech either in the SDK's RecognizerDialog
 * or with a bare SpeechRecognizer. Both paths pass only the final result JSON to parseResult and
 * deliver the reduced {type, key, text} string through PermissionCallback.onResult; errors go to
 * onError. startSpeak and stopSpeak drive synthesis, and every granted recognition start calls
 * stopSpeak. No recognizer or synthesizer is kept in a field: each use calls the SDK factory again
 * and reapplies the parameters.
 */
package com.talveren.device2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.talveren.application.GreeApplaction;
import com.talveren.callback.ActivityHelper;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.lib.util.ToastUtil;
import com.talveren.ui.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.trane.airfi.home.R;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

public class SpeechServiceImpl implements ActivityHelper {
    @Override
    public void registerReceiver(Context context) {
        //创建语音
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
    }

    /**
     * The null second argument means no init listener is attached. configureDialog wires the
     * callback and makes the dialog dismiss itself on the final result or on an error.
     */
    private RecognizerDialog createDialog(Context context, PermissionCallback callback){
        RecognizerDialog dialog = new RecognizerDialog(context, null);
        configureDialog(dialog, callback);
        return dialog;
    }

    /**
     * Once permission is granted, shows the recognition dialog, then stops any speech in progress.
     * On denial, the settings prompt appears only when shouldShowRequestPermissionRationale is
     * false, as after "don't ask again". A denial where a rationale could still be shown does
     * nothing.
     */
    @Override
    public void startVoice(final Activity activity, final PermissionCallback callback){
        RxPermissions.getInstance(activity)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            createDialog(activity, callback).show();
                            stopSpeak();
                        } else {
                            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                                showPermissionDeniedDialog(activity);
                            }
                        }
                    }
                });
    }

    /**
     * Same permission flow as startVoice, but it listens without a dialog, so results
     * come only through the callback.
     */
    @Override
    public void startListening(final Activity activity, final PermissionCallback callback) {
        RxPermissions.getInstance(activity)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // Returns once listening starts. Results arrive later through the
                            // listener in startListening2, and nothing here waits for them.
                            startListening2(activity, callback);
                            stopSpeak();
                        } else {
                            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                                showPermissionDeniedDialog(activity);
                            }
                        }
                    }
                });
    }

    /**
     * String.replace substitutes every literal "%s" in GR_Permission_Audio with the GR_Guide_Tip3
     * text; no format specifiers are interpreted. Confirm opens this app's settings screen, and
     * cancel does nothing.
     */
    private void showPermissionDeniedDialog(final Activity activity){
        String permission = ResourceUtils.getStringById(R.string.GR_Permission_Audio);
        permission = permission.replace("%s", ResourceUtils.getStringById(R.string.GR_Guide_Tip3));
        new ConfirmDialog(activity).setStyle(1)
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                        AppInfoUtils.openAppSettings(activity);
                    }
                    @Override
                    public void onCancel(View v) {

                    }
                })
                .setMessage(permission)
                .setTouchCancelable(false)
                .setConfirmText(R.string.GR_Setting)
                .show();
    }

    /**
     * Any current speech is stopped before the new text starts. The null listener means no
     * progress or completion events reach this class.
     */
    @Override
    public void startSpeak(String msg) {
        stopSpeak();
        SpeechSynthesizer synthesizer = createSynthesizer();
        synthesizer.startSpeaking(msg, null);
    }

    @Override
    public void stopSpeak() {
        // Each createSynthesizer call repeats the factory call and the six setParameter calls, so
        // the check and the stop each configure the synthesizer again.
        if(createSynthesizer().isSpeaking()){
            createSynthesizer().stopSpeaking();
        }
    }

    /**
     * Uses the application instance as the context, not an Activity, so it does not depend on any
     * one screen being alive.
     */
    private SpeechSynthesizer createSynthesizer(){
        SpeechSynthesizer synthesizer = SpeechSynthesizer.createSynthesizer(GreeApplaction.getInstance(), null);
        synthesizer.setParameter("voice_name", "xiaoyan");
        synthesizer.setParameter("speed", "50");
        synthesizer.setParameter("volume", "80");
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("text_encoding", "GB2312");
        synthesizer.setParameter("ttp", "cssml");
        return synthesizer;
    }

    /**
     * Applies the same language, accent, asr and nlp_version values as configureDialog, and adds
     * the "iat" domain, which the dialog path does not set.
     */
    private SpeechRecognizer createRecognizer(Context context){
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(context, null);
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("language", " zh_cn ");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("asr_ptt", "0");
        recognizer.setParameter("asr_sch", "1");
        recognizer.setParameter("nlp_version", "2.0");
        return recognizer;
    }

    private void configureDialog(final RecognizerDialog dialog, final PermissionCallback callback) {
        dialog.setParameter("language", " zh_cn ");
        dialog.setParameter("accent", "mandarin");
        dialog.setParameter("asr_ptt", "0");
        dialog.setParameter("asr_sch", "1");
        dialog.setParameter("nlp_version", "2.0");
        dialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                // Only the final chunk is parsed and delivered, and only then is the dialog
                // dismissed, so partial results leave recognition running.
                if(isLast){
                    String json = results.getResultString();
                    // With a null callback the final result is discarded, but the dialog is still
                    // dismissed below.
                    if(callback != null){
                        String json2 = parseResult(json);
                        callback.onResult(json2);
                    }
                    dialog.dismiss();
                }
            }

            // The callback is told first and the dialog is closed in every case. Only codes 10114
            // and 20002 add a toast, the network warning and the timeout warning respectively. Any
            // other code closes silently.
            @Override
            public void onError(SpeechError error) {
                if(callback != null){
                    callback.onError();
                }
                dialog.dismiss();
                if(error.getErrorCode() == 10114)
                    ToastUtil.showToast(GreeApplaction.getInstance(), R.string.GR_Warning_Network);
                else if(error.getErrorCode() == 20002)
                    ToastUtil.showToast(GreeApplaction.getInstance(), R.string.GR_Warning_Request_Timeout);
            }
        });
        // The dialog's own UI follows the application's current locale, whatever the recognition
        // language.
        dialog.setUILanguage(GreeApplaction.getInstance().getResources().getConfiguration().locale);
    }

    /**
     * Headless variant: the recognizer is a local variable, so nothing here can later stop or
     * cancel it. Only the final chunk (b true) is parsed. On error only code 10114 shows a toast,
     * unlike the dialog path, which also handles 20002.
     */
    private void startListening2(Context context, final PermissionCallback callback){
        SpeechRecognizer recognizer = createRecognizer(context);
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                if(b){
                    String json = recognizerResult.getResultString();
                    if(callback != null){
                        String json2 = parseResult(json);
                        callback.onResult(json2);
                    }
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                if(callback != null){
                    callback.onError();
                }
                if(speechError.getErrorCode() == 10114)
                    ToastUtil.showToast(GreeApplaction.getInstance(), R.string.GR_Warning_Network);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }

    // Turns the recognizer's semantic result into a {type, key, text} JSON string
    private String parseResult(String json){
        // The defaults matter on failure. If the input cannot be parsed or has no "text", the
        // result is type 0 with empty key and text. If "text" was read before a later field
        // failed, that text fills both key and text.
        String text = "";
        String result = "";
        try {
            JSONObject object = new JSONObject(json);
            text = object.getString("text");
            int rc = object.getInt("rc");
            // rc 0 builds a type 1 key from the slots. Any other rc gives type 0 with key equal to
            // the spoken text.
            if(rc == 0){
                JSONObject jsonObject = object.getJSONObject("semantic").getJSONObject("slots");
                String attr = jsonObject.getString("attr");
                String attrType = jsonObject.getString("attrType");
                // contains matches "Object" anywhere in attrType. Then attrValue must be an
                // object: attr "temperature" with attrValue {"direct":"+","offset":"2"} gives key
                // "temperature+2".
                if(attrType.contains("Object")){
                    JSONObject jsonObject1 = jsonObject.getJSONObject("attrValue");
                    String direct = "";
                    // A missing direct or offset adds nothing. For example, direct "+" alone gives
                    // key "temperature+".
                    if(jsonObject1.has("direct")){
                        direct = jsonObject1.getString("direct");
                    }
                    String offset = "";
                    if(jsonObject1.has("offset")){
                        offset = jsonObject1.getString("offset");
                    }
                    result = buildResult(1, attr + direct + offset, text);
                } else {
                    // Plain values are appended directly, so attr "mode" with attrValue "cool"
                    // gives key "modecool" with no separator.
                    String attrValue = jsonObject.getString("attrValue");
                    result = buildResult(1, attr + attrValue, text);
                }
            } else {
                result = buildResult(0, text, text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = buildResult(0, text, text);
        }
        return result;
    }

    /**
     * JSONObject.quote escapes and wraps key and text, so quotes or backslashes in spoken text
     * still give valid JSON. type goes in as a bare number, e.g.
     * {"type":1,"key":"modecool","text":"..."}.
     */
    private String buildResult(int type, String key, String text){
        return "{\"type\":" + type + ",\"key\":" + JSONObject.quote(key) + ",\"text\":" + JSONObject.quote(text) + "}";
    }
}
