/*
 * Robolectric tests for the dialog helpers, run against a host activity that logs every click and
 * cancel it receives into a list. open() shows a GenericDialogFragment through the host's fragment
 * manager, runs the main looper so the dialog is actually showing, and returns the newest dialog.
 * click() presses a button and runs the looper again so the callbacks fire before the next
 * assertion. Each test then compares the recorded events, or the view tree, with the exact outcome
 * it expects.
 */
package br.com.fenbedex.participante.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import br.com.fenbedex.participante.DefaultDialogWithButtonFragment;
import br.com.fenbedex.participante.DefaultDialogWithTwoButtonsFragment;
import br.com.fenbedex.participante.Fragments.FragmentUtils;
import br.com.fenbedex.participante.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** A screen like the redemption confirmation: it takes the dialogs' clicks and cancels. */
    public static class Host extends Activity implements GenericDialogFragment.ClickDialog, GenericDialogFragment.DismissDialogListener {
        /**
         * Events are kept in arrival order, so each assertion compares the whole sequence as one
         * string.
         */
        final List<String> events = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // showLoading and the fragment replace transactions target this id, so the container
            // must carry it before either is used.
            container.setId(R.id.contentConnection);
            setContentView(container);
        }

        @Override
        public void clickDialog(int id, int botao) {
            // A positive click on dialog 10 is logged as "click 10 -1", because the button
            // argument is the Dialog button constant.
            events.add("click " + id + " " + botao);
        }

        @Override
        public void dismiss() {
            events.add("dismiss");
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so its content container exists
     * before any test uses it.
     */
    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    private AlertDialog open(GenericDialogFragment dialog) {
        dialog.abrir(host.getFragmentManager());
        // Work posted by abrir runs only when the looper idles, so the dialog has to be fetched
        // after this call.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets the click's dismissal and its listener calls run before anything is asserted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void genericDialogReportsWhichButtonAndACancel() {
        final List<String> validator = new ArrayList<String>();
        GenericDialogFragment.ClickDialog listener = new GenericDialogFragment.ClickDialog() {
            @Override
            public void clickDialog(int id, int botao) {
                validator.add(id + " " + botao);
            }
        };
        // The first entry becomes the positive button (-1) and the second the negative button
        // (-2), as "[5 -1, 5 -2]" shows.
        int[] botoes = {android.R.string.ok, android.R.string.cancel};

        AlertDialog dialog = open(GenericDialogFragment.novoDialog(5, "Atenção", "Cidade diferente", botoes, listener));
        assertEquals("Cidade diferente", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, Dialog.BUTTON_POSITIVE);
        // A second dialog is opened because clicking a button dismisses an AlertDialog, so the
        // first one is gone.
        click(open(GenericDialogFragment.novoDialog(5, "Atenção", "Cidade diferente", botoes, listener)), Dialog.BUTTON_NEGATIVE);
        assertEquals("[5 -1, 5 -2]", validator.toString());

        // Without a listener the activity gets the click; a cancel tells it too.
        click(open(GenericDialogFragment.novoDialog(10, "Erro", "Falhou", new int[]{android.R.string.ok})), Dialog.BUTTON_POSITIVE);
        // Cancelling, rather than pressing a button, reaches only the host's dismiss(), so id 11
        // never appears as a click.
        open(GenericDialogFragment.novoDialog(11, "Erro", "Falhou", new int[]{android.R.string.ok})).cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("[click 10 -1, dismiss]", host.events.toString());
    }

    @Test
    public void loadingIsShownAnimatedAndHiddenAgain() {
        FragmentUtils.showLoading(FragmentUtils.LOADING_TAG, R.id.contentConnection, host);
        ShadowLooper.idleMainLooper();
        AnimationDrawable animation = (AnimationDrawable) host.findViewById(android.R.id.progress).getBackground();
        // The loading animation is expected to hold 16 frames and to be running as soon as the
        // loading view is shown.
        assertEquals(16, animation.getNumberOfFrames());
        assertTrue(animation.isRunning());

        FragmentUtils.hideLoading(host);
        ShadowLooper.idleMainLooper();
        // hideLoading takes the progress view out of the hierarchy, so the lookup finds nothing.
        assertNull(host.findViewById(android.R.id.progress));
    }

    @Test
    public void dialogFragmentsRunListenersSetAfterTheCommit() {
        final List<String> clicks = new ArrayList<String>();
        DefaultDialogWithButtonFragment one = DefaultDialogWithButtonFragment.newInstance("Sem conexão", "Tentar novamente");
        // The commit has not run yet, so the listener is set before the fragment has any view; the
        // click must still reach it once the view exists.
        host.getFragmentManager().beginTransaction().replace(R.id.contentConnection, one, "dialog").commit();
        one.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("retry");
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("Sem conexão", ((TextView) host.findViewById(R.id.default_dialog_with_button_message)).getText().toString());
        assertEquals("Tentar novamente", ((TextView) host.findViewById(R.id.default_dialog_with_button_button_label)).getText().toString());
        host.findViewById(R.id.default_dialog_with_button_button).performClick();

        DefaultDialogWithTwoButtonsFragment two = DefaultDialogWithTwoButtonsFragment.newInstance("Sair?", "Sim", "Não");
        host.getFragmentManager().beginTransaction().replace(R.id.contentConnection, two, "dialog").commit();
        // Here the order is reversed: the looper runs the commit first, and the listeners are set
        // on a fragment that already has its view.
        ShadowLooper.idleMainLooper();
        two.setTopButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("top");
            }
        });
        two.setBottomButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("bottom");
            }
        });
        host.findViewById(R.id.default_dialog_with_two_buttons_bottom_button).performClick();
        host.findViewById(R.id.default_dialog_with_two_buttons_top_button).performClick();
        // Each click is logged in the order it was made, and the bottom button is pressed before
        // the top one.
        assertEquals("[retry, bottom, top]", clicks.toString());
    }
}
