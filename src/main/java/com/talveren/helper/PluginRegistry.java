package com.talveren.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.util.Logger;
import com.talveren.ui.ClickUtil;

import java.io.InputStream;

/**
 * Relays a menu choice or a picked picture back to the page or screen that set the callback.
 * Menu: onSuccess gets the index of the chosen item ("0", "1", ...).
 * Picture: onSuccess gets the picture as a Base64 image, or null when it could not be read.
 */
public class PluginRegistry {
    private static final String TAG = "PluginRegistry";
    private static final int REQUEST_SELECT_PICTURE = 1001;
    /** Longest side of the picture handed on, in pixels. */
    private static final int PICTURE_MAX_SIDE = 400;

    private static PluginRegistry instance;

    private PermissionCallback callback;

    public static synchronized PluginRegistry getInstance() {
        if (instance == null) {
            instance = new PluginRegistry();
        }
        return instance;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * @param itemsJson JSON array of the item texts, e.g. ["Edit","Delete"]
     */
    public void showMenu(Activity activity, String itemsJson) {
        JsonArray array = JsonUtil.fromJson2(itemsJson, JsonArray.class);
        // A null array gives a menu with no items. Non-string items show as their JSON text, e.g.
        // {"a":1}.
        int size = array == null ? 0 : array.size();
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            JsonElement item = array.get(i);
            items[i] = item.isJsonPrimitive() ? item.getAsString() : item.toString();
        }
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is read at click time, so the one set last gets the index;
                        // after release() a click reports nothing.
                        if (callback != null) {
                            callback.onSuccess(String.valueOf(which));
                        }
                    }
                })
                .show();
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    /**
     * Screens forward every result here; only the picture pick is handled. A cancelled pick
     * reports nothing.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_PICTURE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = readPicture(activity, data.getData());
        String image = bitmap == null ? null : ClickUtil.bitmapToBase64(bitmap);
        if (callback != null) {
            callback.onSuccess(image);
        }
    }

    public void release() {
        callback = null;
    }

    private Bitmap readPicture(Activity activity, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the size, so the picture is never decoded at full
            // resolution.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int sample = 1;
            // The sample doubles while halving once more still leaves the longest side at or above
            // 400. For example, with 3000 px: 1500 and 750 pass, 375 stops, so sample 4 gives 750
            // px. Pictures of 400 px or more end up between 400 and 799 px. Unreadable bounds give
            // -1 and sample 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= PICTURE_MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Logger.e(TAG, "picture not read: " + e);
            return null;
        }
    }
}
