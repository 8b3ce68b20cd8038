/*
 * Builds the phone edit form from a serialized Participante in the arguments. It writes the home
 * and mobile phones into their fields on first creation only, and shows server errors through the
 * crouton once the view exists.
 */
package br.com.fenbedex.participante.MeusDados;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.Crouton;
import br.com.fenbedex.participante.widget.ValidatedEditText;

/**
 * The phones form, filled with the participant's home and mobile numbers (area code and number,
 * shown through the fields' masks).
 */
public class EditarTelefoneFragment extends Fragment {

	private static final String ARG_PARTICIPANTE = "participante";

	private Crouton mCrouton;

	public static EditarTelefoneFragment newInstance(Participante participante) {
		EditarTelefoneFragment fragment = new EditarTelefoneFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARTICIPANTE, participante);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_editar_telefone, container, false);
		mCrouton = (Crouton) view.findViewById(R.id.error);
		Participante participante = (Participante) getArguments().getSerializable(ARG_PARTICIPANTE);
		// Skipped on recreation so what the user typed is kept; a null participant leaves both
		// fields empty.
		if (savedInstanceState == null && participante != null) {
			setTelefone(view, R.id.meus_dados_editar_telefone_residencial_value, participante.getTelefoneResidencial());
			setTelefone(view, R.id.meus_dados_editar_telefone_celular_value, participante.getTelefoneCelular());
		}
		return view;
	}

	private static void setTelefone(View view, int id, Telefone telefone) {
		// A null phone or an empty local number leaves the field untouched. Area code and number
		// are joined with no separator, so area code 11 and number 912345678 give 11912345678.
		if (telefone != null && telefone.getNumeroLocal() != null && !telefone.getNumeroLocal().isEmpty()) {
			((ValidatedEditText) view.findViewById(id)).setText(telefone.getCodigoArea() + telefone.getNumeroLocal());
		}
	}

	public void setOpaError(String mensagem) {
		mCrouton.makeText(getActivity(), mensagem, getString(R.string.opa));
	}
}
