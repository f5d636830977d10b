/*
 * Checks the feedback flow against the simulated cloud. A login started with the action feedback
 * and a mid hands over to FeedBackActivity, and its submission is stored by the cloud with the
 * account's name and email. The second test shows that an empty or blank message is refused
 * locally with a toast and sends nothing, and that a message sent with no logged-in account fails
 * and is not stored. Each test builds its own Stage, points the app at it and stops it at the end.
 */
package io.gree.activity.leftmenu.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.trane.airfi.home.R;

import io.gree.activity.account.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void sentFeedbackIsHeldByTheCloud() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        stage.cloud.addAccount("ann", "ann@example.com", "secret12");

        // The extras decide what follows the login: the action feedback leads to FeedBackActivity,
        // and the mid is carried along with it.
        Intent fromPlugin = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("action", "feedback").putExtra("mid", "10001");
        Activity login = Robolectric.buildActivity(LoginActivity.class, fromPlugin).setup().get();
        type(login, R.id.et_email, "ann");
        type(login, R.id.et_password, "secret12");
        login.findViewById(R.id.btn_login).performClick();
        // A finishing login is the sign that it succeeded and moved on; settle waits up to 10000
        // ms for it.
        assertTrue(Stage.settle(login::isFinishing, 10000));
        Activity feedback = Stage.nextActivity(login);
        assertEquals(FeedBackActivity.class, feedback.getClass());

        type(feedback, R.id.et_content, "The timer skips a day.");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(Stage.settle(feedback::isFinishing, 10000));
        assertEquals(text(R.string.GR_Warning_Thankyou_Feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stage.cloud.getFeedback().size());
        JsonObject held = stage.cloud.getFeedback().get(0);
        // The stored note is the typed text with the mid 10001 appended directly to it.
        assertEquals("The timer skips a day.10001", held.get("note").getAsString());
        assertEquals("ann", held.get("userName").getAsString());
        assertEquals("ann@example.com", held.get("email").getAsString());
        assertEquals("android", held.get("os").getAsString());
        stage.stop();
    }

    @Test
    public void emptyOrBlankMessagesAreNotSentAndARefusalIsShown() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("mid", "10001")).setup().get();
        // With nothing typed, the submit is refused with the enter-feedback toast.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(text(R.string.GR_Warning_Enter_Feedback), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_content, "   ");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Spaces alone get a different refusal from empty text, so the two checks cover separate
        // rules.
        assertEquals(text(R.string.GR_Warning_Not_Only_Contain_Space), ShadowToast.getTextOfLatestToast());
        // Running 500 ms of pending work means a request, had one been sent, would reach the cloud
        // before the count is checked.
        Stage.run(500);
        assertEquals(0, stage.cloud.getFeedback().size());

        type(feedback, R.id.et_content, "Sent without an account");
        feedback.findViewById(R.id.btn_submit).performClick();
        // No account is logged in here, so the submission ends in the failure toast; the activity
        // still finishes and the cloud stays empty.
        assertTrue(Stage.settle(feedback::isFinishing, 10000));
        assertEquals(text(R.string.GR_Warning_Submit_Feedback_Failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stage.cloud.getFeedback().size());
        stage.stop();
    }
}
