package br.com.fenbedex.participante.Confirmacao;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.Crouton;

/**
 * Asks for the first 3 digits of the Fenbedex number; the activity checks them.
 */
public class ConfirmacaoFragment extends Fragment {

	private Crouton mCrouton;

	public static ConfirmacaoFragment newInstance() {
		return new ConfirmacaoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_confirmacao, container, false);
		mCrouton = (Crouton) view.findViewById(R.id.error);
		return view;
	}

	public void setOpaError(String mensagem) {
		mCrouton.makeText(getActivity(), mensagem, getString(R.string.opa));
	}
}
