/*
 * Drives the avatar change on the account screen. A logged-in user taps the head image, and the
 * test answers the pick request with a content URI whose stream yields a generated 64×48 PNG. It
 * then waits for the save toast and checks the result in three places: the cloud account's avatar
 * field, the app's local store and the bitmap the image view now shows.
 */
package io.gree.activity.account.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Png;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    @Test
    public void changesTheAvatarToAPickedPicture() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        Accounts.loggedIn(stage, "ivan", "ivan@example.com", "secret1");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] png = Png.solid(64, 48, 0xff3366cc);
        // The supplier is registered before the screen opens, so the app's content resolver can
        // read the picked URI. The lambda makes a fresh stream for each open, so every read starts
        // at the first byte.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));

        UserInfoActivity info = Accounts.openAccountScreen().get();
        info.findViewById(R.id.iv_head).performClick();
        // The tap must have started an activity for result with ACTION_PICK. That same intent is
        // fed back with RESULT_OK and the picked URI as its data.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The save finishes asynchronously, so this polls for up to 10000 ms until a toast has
        // shown.
        Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000);

        assertEquals(info.getString(R.string.GR_Save_Success), Accounts.toast());
        String sent = stage.cloud.account("ivan").get("avatar").getAsString();
        assertTrue(sent.length() > 0);
        // The local store must hold exactly the value sent to the cloud, not just some non-empty
        // avatar.
        assertEquals(sent, GreeApplaction.getLocalStore().getAvatar());
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_head)).getDrawable()).getBitmap();
        // The shown bitmap keeps the 64×48 size of the generated picture, which ties it to the
        // picked stream.
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        stage.stop();
    }
}
