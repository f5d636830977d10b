package io.gree.activity.familymanager.view;

import static org.robolectric.Shadows.shadowOf;
import static standin.CloudServer.obj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.trane.airfi.home.R;

import io.gree.activity.account.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Stage;

/** What a user does on the home and message screens, through their views and dialogs. */
public class HomeSteps {

    /**
     * The list is static and so outlives a test. closeAll in each tearDown empties it.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Opens a screen as Android does for the intent: created, started and resumed. */
    public static Activity open(Intent intent) {
        try {
            // Only explicit intents work here, since the class comes from the intent's component.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            opened.add(controller);
            Stage.run(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the given one started, opened. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // This is null when the screen started nothing.
        return intent == null ? null : open(intent);
    }

    /** Closes every screen opened here, as when the user leaves the app and Android destroys them. */
    public static void closeAll() {
        // Newest first, as the back stack unwinds.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Pause, stop and destroy run in the order Android calls them.
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        Stage.run(100);
    }

    /** Logs in on the login screen opened with the given action extra; the screen it leads to. */
    public static Activity login(String user, String psw, String action) {
        return loginOn(open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("action", action)), user, psw);
    }

    /** Logs in on this login screen; the screen it leads to. */
    public static Activity loginOn(Activity login, String user, String psw) {
        ((EditText) login.findViewById(R.id.et_email)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(psw);
        login.findViewById(R.id.btn_login).performClick();
        // The wait is unchecked. next then gives null if the login started nothing.
        Stage.settle(login::isFinishing, 10000);
        return next(login);
    }

    /** Lets the clock pass the second the last message was sent in: the message list asks for older ones. */
    public static void aSecondLater() {
        Stage.run(1000);
    }

    /** Taps the row whose first text is the given one. */
    public static void clickRow(ListView list, String text) {
        // This lets the adapter take pending changes before rows are built.
        Stage.run(200);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row is built fresh from the adapter, so rows off screen are found too. It
            // matches on the row's first TextView, searched depth-first.
            View row = list.getAdapter().getView(i, null, list);
            TextView found = (TextView) find(row, TextView.class);
            if (found != null && text.equals(found.getText().toString())) {
                // The position doubles as the row id.
                list.performItemClick(row, i, i);
                Stage.run(300);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps an entry of the drop-down menu shown last. */
    public static void menu(int position) {
        // Only the latest popup is seen, so call this right after the tap that shows the menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) find(popup.getContentView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Stage.run(300);
    }

    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_message)).getText().toString();
    }

    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm).performClick();
    }

    /** Types the account into the invite dialog and sends it. */
    public static void invite(String account) {
        // The invite dialog is an AlertDialog. The confirm dialogs are reached by widget ids
        // instead.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(account);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static boolean toasted(String text) {
        // Only the latest toast counts. An earlier toast with the same text does not.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every name ends in ';', so one home gives "alice;" and two give "alice;Beach house;".
     */
    public static String homeNames(JsonArray homes) {
        StringBuilder names = new StringBuilder();
        for (JsonElement home : homes) {
            names.append(home.getAsJsonObject().get("name").getAsString()).append(';');
        }
        return names.toString();
    }

    /** Logs in on the cloud stand-in as another phone of the user would: uid and token. */
    public static JsonObject session(Stage stage, String user, String psw) throws Exception {
        JsonObject login = stage.logIn(user, psw);
        // Only uid and token are set. Callers add the fields of their call.
        return obj("uid", login.get("uid"), "token", login.get("token"));
    }

    /**
     * Depth-first. The view itself comes first, and null means no match.
     */
    public static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
