/*
 * Fills the read-only personal data screen from a serialized Participante and a ready-made address
 * line, both kept in the arguments. Every text goes through setText, which turns null into an
 * empty string. Each phone goes through setTelefone, which also hides the rows of a phone with no
 * number.
 */
package br.com.fenbedex.participante.MeusDados;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.participante.R;

import java.text.SimpleDateFormat;

/**
 * Read-only view of the participant: name, number, sex, birth date, address, e-mail and phones,
 * with the three edit entries (android:onClick="editarClicked" of the activity).
 */
public class MeusDadosFragment extends Fragment {

	private static final String ARG_PARTICIPANTE = "participante";
	private static final String ARG_ENDERECO = "endereco";

	public static MeusDadosFragment newInstance(Participante participante, String enderecoCompleto) {
		MeusDadosFragment fragment = new MeusDadosFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARTICIPANTE, participante);
		args.putString(ARG_ENDERECO, enderecoCompleto);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_meus_dados, container, false);
		// Expects a non-null participant, since its getters are called directly.
		Participante participante = (Participante) getArguments().getSerializable(ARG_PARTICIPANTE);

		setText(view, R.id.meus_dados_numero_fenbedex, participante.getNumeroFenbedex());
		setText(view, R.id.meus_dados_nome, participante.getNome() + " " + participante.getSobrenome());
		// opcoes_sexo lists Masculino, then Feminino.
		setText(view, R.id.meus_dados_sexo, getResources().getStringArray(R.array.opcoes_sexo)[
				participante.getSexo() == Participante.SEXO.FEMININO ? 1 : 0]);
		// Checked before formatting, since format needs a date; null shows as empty text.
		setText(view, R.id.meus_dados_data_nascimento, participante.getDataNascimento() == null ? ""
				: new SimpleDateFormat("dd/MM/yyyy").format(participante.getDataNascimento()));
		// The full address line is built by the caller and shown as given.
		setText(view, R.id.meus_dados_endereco, getArguments().getString(ARG_ENDERECO));
		// Without an address only the CEP row is blanked; the address line still comes from the
		// argument.
		setText(view, R.id.meus_dados_cep, participante.getEndereco() == null ? "" : participante.getEndereco().getCEP());
		setText(view, R.id.meus_dados_email, participante.getEmail());
		setTelefone(view, R.id.meus_dados_telefone_residencial, R.id.meus_dados_value_telefone_residencial,
				participante.getTelefoneResidencial());
		setTelefone(view, R.id.meus_dados_telefone_celular, R.id.meus_dados_value_telefone_celular,
				participante.getTelefoneCelular());
		return view;
	}

	private static void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text == null ? "" : text);
	}

	/**
	 * A phone without a number hides its label and value.
	 */
	private static void setTelefone(View view, int labelId, int valueId, Telefone telefone) {
		boolean temNumero = telefone != null && telefone.getNumeroLocal() != null && !telefone.getNumeroLocal().isEmpty();
		// GONE takes the rows out of the layout, so the rows below move up instead of leaving a
		// gap.
		view.findViewById(labelId).setVisibility(temNumero ? View.VISIBLE : View.GONE);
		view.findViewById(valueId).setVisibility(temNumero ? View.VISIBLE : View.GONE);
		if (temNumero) {
			// Formats as "(area) number": area code 11 and number 912345678 give "(11) 912345678".
			setText(view, valueId, "(" + telefone.getCodigoArea() + ") " + telefone.getNumeroLocal());
		}
	}
}
