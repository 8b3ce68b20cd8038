/*
 * Shows the e-mail edit form. newInstance stores the current e-mail in the arguments, and
 * onCreateView puts it in the field on first creation only. The host reports server errors through
 * setOpaError once the view exists.
 */
package br.com.fenbedex.participante.MeusDados;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.Crouton;
import br.com.fenbedex.participante.widget.ValidatedEditText;

/**
 * The e-mail form, filled with the current e-mail; the field checks it with email_format_regex.
 */
public class EditarEmailFragment extends Fragment {

	private static final String ARG_EMAIL = "email";

	private Crouton mCrouton;

	public static EditarEmailFragment newInstance(String email) {
		EditarEmailFragment fragment = new EditarEmailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_EMAIL, email);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_editar_email, container, false);
		mCrouton = (Crouton) view.findViewById(R.id.error);
		String email = getArguments().getString(ARG_EMAIL);
		// On recreation the field restores what the user typed, so the argument is not written
		// again; a null e-mail leaves the field empty.
		if (savedInstanceState == null && email != null) {
			((ValidatedEditText) view.findViewById(R.id.edit_email_value)).setText(email);
		}
		return view;
	}

	/**
	 * Needs onCreateView to have run first, since mCrouton is only set there.
	 */
	public void setOpaError(String mensagem) {
		mCrouton.makeText(getActivity(), mensagem, getString(R.string.opa));
	}
}
