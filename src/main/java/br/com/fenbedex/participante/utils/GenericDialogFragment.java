/*
 * Builds an AlertDialog from its arguments and routes button clicks by dialog id. novoDialog packs
 * the id, title, message and button string ids into the arguments and may attach a listener. abrir
 * shows the dialog under a tag derived from the id, and onCreateDialog reads the arguments back.
 * The listener is kept only in a field, not in the arguments, so a dialog the system recreates
 * falls back to the activity.
 */
package br.com.fenbedex.participante.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * An alert with a title, a message and one or two buttons (string ids). A click reaches the
 * ClickDialog given, or else the activity when it is one: the first button as
 * Dialog.BUTTON_POSITIVE, the second as Dialog.BUTTON_NEGATIVE. A cancel (back, or a tap outside)
 * tells the activity when it is a DismissDialogListener.
 */
public class GenericDialogFragment extends DialogFragment {

	private static final String ARG_ID = "id";
	private static final String ARG_TITULO = "titulo";
	private static final String ARG_MENSAGEM = "mensagem";
	private static final String ARG_BOTOES = "botoes";

	private ClickDialog mListener;

	public interface ClickDialog {
		void clickDialog(int id, int botao);
	}

	public interface DismissDialogListener {
		void dismiss();
	}

	public GenericDialogFragment() {
	}

	/**
	 * Without a listener, clicks reach the activity only if it implements ClickDialog.
	 */
	public static GenericDialogFragment novoDialog(int id, String titulo, String mensagem, int[] botoes) {
		return novoDialog(id, titulo, mensagem, botoes, null);
	}

	public static GenericDialogFragment novoDialog(int id, String titulo, String mensagem, int[] botoes, ClickDialog listener) {
		GenericDialogFragment dialog = new GenericDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ID, id);
		args.putString(ARG_TITULO, titulo);
		args.putString(ARG_MENSAGEM, mensagem);
		args.putIntArray(ARG_BOTOES, botoes);
		dialog.setArguments(args);
		dialog.mListener = listener;
		return dialog;
	}

	public void abrir(FragmentManager fragmentManager) {
		// The tag is "dialog_" plus the id, for example "dialog_7", so a shown dialog can be found
		// by its id.
		show(fragmentManager, "dialog_" + getArguments().getInt(ARG_ID));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int id = getArguments().getInt(ARG_ID);
		int[] botoes = getArguments().getIntArray(ARG_BOTOES);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClickDialog listener = mListener;
				// The activity is looked up at click time, so the current activity is used even
				// after recreation.
				if (listener == null && getActivity() instanceof ClickDialog) {
					listener = (ClickDialog) getActivity();
				}
				if (listener != null) {
					// Passing the id lets one listener serve several dialogs.
					listener.clickDialog(id, which);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(ARG_TITULO))
				.setMessage(getArguments().getString(ARG_MENSAGEM));
		// A null or empty array gives a dialog with no buttons, and entries past the second are
		// ignored.
		if (botoes != null && botoes.length > 0) {
			builder.setPositiveButton(botoes[0], click);
		}
		if (botoes != null && botoes.length > 1) {
			builder.setNegativeButton(botoes[1], click);
		}
		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (getActivity() instanceof DismissDialogListener) {
			((DismissDialogListener) getActivity()).dismiss();
		}
	}
}
