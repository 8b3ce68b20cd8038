/*
 * Builds the personal data edit form from a serialized Participante kept in the arguments. The CEP
 * focus listener is held in a plain field, not in the arguments, so it reaches the CEP field only
 * if it is set before onCreateView runs. A recreated instance gets it back through setCepListener.
 * The spinners are filled from string arrays, and the host reads and sets them through the estado
 * and sexo methods; the scroll listener reaches the header and crouton through package-visible
 * fields.
 */
package br.com.fenbedex.participante.MeusDados;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.fenbedex.api.models.Endereco;
import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.Crouton;
import br.com.fenbedex.participante.widget.CustomFontCheckBox;
import br.com.fenbedex.participante.widget.CustomFontTextView;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * The personal data form, filled from the participant: birth date, sex, address and opt-ins.
 * Leaving the CEP field calls the listener the activity hands in; the activity reads the fields
 * by id.
 */
public class EditarInformacoesPessoaisFragment extends Fragment {

	private static final String ARG_PARTICIPANTE = "participante";

	/**
	 * Not kept across recreation; it is null until newInstance or setCepListener sets it, and a
	 * null value leaves the CEP field with no listener.
	 */
	private View.OnFocusChangeListener mCepListener;
	private Spinner mSexo;
	private Spinner mEstado;
	/** Read by ScrollChangedListener, which keeps header and crouton in view while scrolling. */
	View mScroll;
	View mHeader;
	Crouton mCrouton;

	public static EditarInformacoesPessoaisFragment newInstance(Participante participante, View.OnFocusChangeListener cepListener) {
		EditarInformacoesPessoaisFragment fragment = new EditarInformacoesPessoaisFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARTICIPANTE, participante);
		fragment.setArguments(args);
		fragment.mCepListener = cepListener;
		return fragment;
	}

	/** Binds the listener of the activity that shows a restored instance; its view is made after this. */
	public void setCepListener(View.OnFocusChangeListener cepListener) {
		mCepListener = cepListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_editar_info, container, false);
		mScroll = view.findViewById(R.id.editar_info_scroll);
		mHeader = view.findViewById(R.id.header);
		mCrouton = (Crouton) view.findViewById(R.id.error);
		// Registered on the view tree of the scroll view, so it is called for scroll changes in
		// that tree while the view lives.
		mScroll.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangedListener(this));

		// Adapters are set before preencher runs, since setSelection and setSelectedEstado index
		// into them.
		mSexo = (Spinner) view.findViewById(R.id.meus_dados_editar_info_sexo);
		mSexo.setAdapter(adapter(R.array.opcoes_sexo));
		mEstado = (Spinner) view.findViewById(R.id.meus_dados_editar_info_estado_value);
		mEstado.setAdapter(adapter(R.array.opcoes_estado));

		ValidatedEditText cep = (ValidatedEditText) view.findViewById(R.id.meus_dados_editar_info_cep_value);
		// Attached to the inner EditText, where focus enters and leaves. The field's value is read
		// at this moment, so setting the listener later does not reach this view.
		cep.getEditText().setOnFocusChangeListener(mCepListener);

		// The form is filled once; after a recreation the views restore what the user typed.
		if (savedInstanceState == null) {
			preencher(view, (Participante) getArguments().getSerializable(ARG_PARTICIPANTE));
		}
		return view;
	}

	/**
	 * Spinner adapter over a string-array resource, using the platform's default item and
	 * drop-down layouts.
	 */
	private ArrayAdapter<CharSequence> adapter(int arrayId) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), arrayId,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Expects a non-null participant. Only present values are written, so a null birth date,
	 * address or address part leaves the layout's default.
	 */
	private void preencher(View view, Participante participante) {
		if (participante.getDataNascimento() != null) {
			((CustomFontTextView) view.findViewById(R.id.meus_dados_editar_info_data_nascimento))
					.setText(new SimpleDateFormat("dd/MM/yyyy").format(participante.getDataNascimento()));
		}
		// Any sex other than FEMININO, including null, selects position 0.
		mSexo.setSelection(participante.getSexo() == Participante.SEXO.FEMININO ? 1 : 0);
		Endereco endereco = participante.getEndereco();
		if (endereco != null) {
			setText(view, R.id.meus_dados_editar_info_cep_value, endereco.getCEP());
			setText(view, R.id.meus_dados_editar_info_logradouro_value, endereco.getLogradouro());
			setText(view, R.id.meus_dados_editar_info_numero_value, endereco.getNumero());
			setText(view, R.id.meus_dados_editar_info_complemento_value, endereco.getComplemento());
			setText(view, R.id.meus_dados_editar_info_bairro_value, endereco.getBairro());
			setText(view, R.id.meus_dados_editar_info_cidade_value, endereco.getCidade());
			// The null check is on getEstado, while the selection uses getEstadoString.
			if (endereco.getEstado() != null) {
				setSelectedEstado(endereco.getEstadoString());
			}
		}
		((CustomFontCheckBox) view.findViewById(R.id.checkbox_info_email)).setChecked(participante.getOptinEmail());
		((CustomFontCheckBox) view.findViewById(R.id.checkbox_info_sms)).setChecked(participante.getOptinSms());
	}

	/**
	 * Skips null text, so a value that is not present does not overwrite the field.
	 */
	private static void setText(View view, int id, String text) {
		if (text != null) {
			((ValidatedEditText) view.findViewById(id)).setText(text);
		}
	}

	/**
	 * Selects the state whose code is uf; an unknown code selects the empty entry.
	 */
	public void setSelectedEstado(String uf) {
		List<String> estados = Arrays.asList(getResources().getStringArray(R.array.opcoes_estado));
		// indexOf returns -1 for an unknown or null code, and Math.max turns that into 0. A code
		// at position 5 of opcoes_estado selects 5.
		mEstado.setSelection(Math.max(estados.indexOf(uf), 0));
	}

	/**
	 * Turns user selection of the state on or off; the selection can still change through
	 * setSelectedEstado.
	 */
	public void setEstadoInteraction(boolean enabled) {
		mEstado.setEnabled(enabled);
	}

	/** The selected state's code, "" when none is selected. */
	public String getSelectedEstado() {
		// getSelectedItem is null when nothing can be selected, for example with an empty adapter.
		Object estado = mEstado.getSelectedItem();
		return estado == null ? "" : estado.toString();
	}

	/** opcoes_sexo lists Masculino, then Feminino. */
	public Participante.SEXO getSelectedSexo() {
		return mSexo.getSelectedItemPosition() == 1 ? Participante.SEXO.FEMININO : Participante.SEXO.MASCULINO;
	}

	/**
	 * Needs the view to exist, since mCrouton is set in onCreateView.
	 */
	public void setOpaError(String mensagem) {
		mCrouton.makeText(getActivity(), mensagem, getString(R.string.opa));
	}
}
