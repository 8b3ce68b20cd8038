package br.com.fenbedex.participante.Login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.ValidatedEditText;

/**
 * Recovery of the access password (CPF and e-mail) or of the Fenbedex number (CPF or e-mail).
 */
public class ForgotFragment extends Fragment {

	public enum ForgotWhat {
		PASSWORD, FENBEDEX_NUMBER
	}

	private static final String ARG_WHAT = "forgotWhat";
	private static final String ARG_CPF_TYPED = "cpfTyped";

	private OnFragmentInteractionListener mListener;
	private ForgotWhat mWhat;
	private ValidatedEditText mCpf;
	private ValidatedEditText mEmail;

	public static ForgotFragment newInstance(int ordinal) {
		ForgotFragment fragment = new ForgotFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_WHAT, ordinal);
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
		View view = inflater.inflate(R.layout.fragment_forgot, container, false);
		mWhat = ForgotWhat.values()[getArguments().getInt(ARG_WHAT)];
		mCpf = (ValidatedEditText) view.findViewById(R.id.cpfField);
		mEmail = (ValidatedEditText) view.findViewById(R.id.registeredEmailField);
		TextView title = (TextView) view.findViewById(android.R.id.title);
		TextView recover = (TextView) view.findViewById(R.id.recoverButton);

		if (mWhat == ForgotWhat.PASSWORD) {
			title.setText(R.string.forgotPasswordTitle);
			recover.setText(R.string.recoverPassword);
			// The password needs both fields, so there is no "or" between them.
			view.findViewById(R.id.orText).setVisibility(View.GONE);
			String cpf = getArguments().getString(ARG_CPF_TYPED);
			if (cpf != null && savedInstanceState == null) mCpf.getEditText().setText(cpf);
		} else {
			title.setText(R.string.forgotNumberTitle);
			recover.setText(R.string.recoverNumber);
		}
		recover.setOnClickListener(new ForgotFragmentClickListener(this));
		return view;
	}

	void clickedRecover() {
		String cpf = mCpf.getRealValue() == null ? "" : mCpf.getRealValue().trim();
		String email = mEmail.getText() == null ? "" : mEmail.getText().trim();

		if (mWhat == ForgotWhat.PASSWORD) {
			if (cpf.length() == 0 || email.length() == 0) {
				mListener.setError(getString(R.string.fillAllFields));
			} else if (valid(cpf, email)) {
				mListener.clickedRecoverPass(cpf, email);
			}
		} else if (cpf.length() == 0 && email.length() == 0) {
			mListener.setError(getString(R.string.fillOneField));
		} else if (cpf.length() > 0 && email.length() > 0) {
			mListener.setError(getString(R.string.fillOnlyOneField));
		} else if (valid(cpf, email)) {
			mListener.clickedRecoverNumber(cpf, email);
		}
	}

	/**
	 * Checks the fields that were filled, showing the error of the first bad one.
	 */
	private boolean valid(String cpf, String email) {
		if (cpf.length() > 0 && !Utils.isValidCpf(cpf)) {
			mCpf.setError(true);
			mListener.setError(getString(R.string.verifyCPF));
			return false;
		}
		if (email.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			mEmail.setError(true);
			mListener.setError(getString(R.string.verifyEmail));
			return false;
		}
		return true;
	}

	public interface OnFragmentInteractionListener {
		void clickedRecoverNumber(String cpf, String email);

		void clickedRecoverPass(String cpf, String email);

		void setError(String message);

		void setOpaError(String message);
	}
}
