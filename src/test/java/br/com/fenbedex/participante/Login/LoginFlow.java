/*
 * Static helpers that act like a participant on Robolectric screens: typing into ValidatedEditText
 * fields, reading texts, dialogs and croutons, and clicking by visible text. They also chain Home,
 * Login and device enablement. A screen that starts another only records the intent, so each step
 * takes that intent, asserts its target and builds the next activity from it. Server answers
 * arrive asynchronously and are awaited with StandIn.waitUntil before anything is read.
 */
package br.com.fenbedex.participante.Login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.fenbedex.participante.HabilitarAparelho.HabilitarActivity;
import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: drives the login and device enablement screens as a participant does, from Home.
 */
public class LoginFlow {

    /**
     * The id must belong to a ValidatedEditText, or the cast throws; the text goes into its inner
     * EditText.
     */
    public static void type(Activity activity, int id, String text) {
        ((ValidatedEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    /** The text of the view with this id, or null when there is none. */
    public static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The message of the one-button dialog on screen, or null. */
    public static String dialog(Activity activity) {
        return text(activity, R.id.default_dialog_with_button_message);
    }

    /** The message of the screen's crouton (R.id.error). */
    public static String crouton(Activity activity) {
        return ((TextView) activity.findViewById(R.id.error).findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * Polls until the dialog's message view exists, then reads the message.
     */
    public static String waitDialog(final Activity activity) {
        StandIn.waitUntil(() -> dialog(activity) != null);
        return dialog(activity);
    }

    /** Clicks the view showing the text (or its clickable parent, e.g. a Home menu entry). */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Only the first match is clicked, so the text should be unique on screen; with no match,
        // get(0) throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** Home's Login menu entry: LoginActivity, started for a result. */
    public static LoginActivity openLogin(HomeActivity home) {
        click(home, home.getString(R.string.logIn));
        // Besides the for-result record, the same start is queued among plain started activities;
        // the next call takes it off that queue so later checks don't see it as a new start.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    public static void login(LoginActivity login, String cpfOuNumero, String senha) {
        type(login, R.id.cpfOrNumberField, cpfOuNumero);
        type(login, R.id.accessPasswordField, senha);
        login.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Logs in from Home as a participant whose device is not enabled and waits for the enablement
     * screen LoginActivity starts (its result forwarded to Home).
     */
    public static HabilitarActivity loginToEnable(HomeActivity home, String cpfOuNumero, String senha) {
        final LoginActivity login = openLogin(home);
        login(login, cpfOuNumero, senha);
        // The enablement screen starts only after the server answers, so the wait peeks without
        // consuming, and the intent is taken afterwards.
        StandIn.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(HabilitarActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HabilitarActivity.class, intent).setup().get();
    }

    /** Picks the first phone, has the code sent by SMS and types the code the stand-in sent. */
    public static void sendAndTypeCode(HabilitarActivity habilitar, String numero, String codigo) {
        ((android.view.ViewGroup) habilitar.findViewById(R.id.phoneNumbersLL)).getChildAt(0).performClick();
        habilitar.findViewById(R.id.getSms).performClick();
        StandIn.waitUntil(() -> habilitar.findViewById(R.id.authorizationCode) != null);
        type(habilitar, R.id.authorizationCode,
                codigo != null ? codigo : (String) StandIn.server().state.memory.get("codigo2FA:" + numero));
        habilitar.findViewById(R.id.text4).performClick();
    }

    /** Home → Login → enablement with the code sent, until the success message. */
    public static HabilitarActivity enable(HomeActivity home, String cpfOuNumero, String senha, String numero) {
        HabilitarActivity habilitar = loginToEnable(home, cpfOuNumero, senha);
        sendAndTypeCode(habilitar, numero, null);
        // Waits for the dialog that ends enablement; its message is left for the caller to check.
        waitDialog(habilitar);
        return habilitar;
    }
}
