package br.com.fenbedex.participante.Login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.ValidatedEditText;

/**
 * Login form: CPF or Fenbedex number, access password and "keep me logged in".
 */
public class LoginFragment extends Fragment {

	private static final String ARG_ENROLLMENT = "enrollmentFeito";
	private static final String ARG_CPF = "cpf";

	private OnFragmentInteractionListener mListener;
	private ValidatedEditText mLogin;
	private ValidatedEditText mSenha;
	private CheckBox mManterLogado;

	public static LoginFragment newInstance(boolean enrollmentFeito, String cpf) {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_ENROLLMENT, enrollmentFeito);
		args.putString(ARG_CPF, cpf);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (OnFragmentInteractionListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		mLogin = (ValidatedEditText) view.findViewById(R.id.cpfOrNumberField);
		mSenha = (ValidatedEditText) view.findViewById(R.id.accessPasswordField);
		mManterLogado = (CheckBox) view.findViewById(R.id.login_termos_checkbox);

		String cpf = getArguments().getString(ARG_CPF);
		if (cpf != null && savedInstanceState == null) mLogin.getEditText().setText(cpf);
		// An enabled device keeps the participant logged in unless unchecked.
		if (savedInstanceState == null) mManterLogado.setChecked(getArguments().getBoolean(ARG_ENROLLMENT));

		view.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedLogin();
			}
		});
		return view;
	}

	void clickedLogin() {
		String numero = mLogin.getRealValue() == null ? "" : mLogin.getRealValue().trim();
		String senha = mSenha.getText();
		if (numero.length() == 0 || senha == null || senha.length() == 0) {
			mListener.setError(getString(R.string.fillAllFields));
			return;
		}
		mListener.login(numero, senha, mManterLogado.isChecked());
	}

	public interface OnFragmentInteractionListener {
		void login(String numero, String senha, boolean manterLogado);

		void setError(String message);

		void setOpaError(String message);
	}
}
