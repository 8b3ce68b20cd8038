package br.com.fenbedex.participante.HabilitarAparelho;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import java.util.Locale;

/**
 * Second step of enabling the device: type the code that was sent, within its validity.
 */
public class InsertCodeFragment extends Fragment {

	/** How long the code sent is valid. */
	private static final long VALIDITY = 5 * 60 * 1000L;
	/** Times the participant may leave this step and come back before asking for a new code. */
	private static final int MAX_ERRORS = 3;

	private OnFragmentInteractionListener mListener;
	private ValidatedEditText mCode;
	private TextView mTimer;
	private CountDownTimer mCountDown;
	private int mContadorErro;
	private boolean mExpired;

	public static InsertCodeFragment newInstance() {
		return new InsertCodeFragment();
	}

	public void setContadorErro(int contadorErro) {
		mContadorErro = contadorErro;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (OnFragmentInteractionListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_insert_code, container, false);
		mCode = (ValidatedEditText) view.findViewById(R.id.authorizationCode);
		mTimer = (TextView) view.findViewById(R.id.timerDisplay);
		view.findViewById(R.id.text4).setOnClickListener(new InsertCodeConfirmClickListener(this));
		view.findViewById(R.id.text3).setOnClickListener(new InsertCodeResendClickListener(this));
		view.findViewById(R.id.btnBack).setOnClickListener(new InsertCodeBackClickListener(this));

		mCountDown = new CountDownTimer(VALIDITY, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds = millisUntilFinished / 1000;
				mTimer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
			}

			@Override
			public void onFinish() {
				mExpired = true;
				mTimer.setText(R.string.authTimeoutSubtitle);
			}
		}.start();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mCountDown.cancel();
	}

	void clickedConfirm() {
		String code = mCode.getText() == null ? "" : mCode.getText().trim();
		if (mExpired) {
			mListener.setError(getString(R.string.authTimeoutSubtitle));
		} else if (mContadorErro >= MAX_ERRORS) {
			mListener.setOpaError(getString(R.string.errorLimit));
		} else if (code.length() == 0) {
			mListener.setError(getString(R.string.fillAuthCode));
		} else {
			mListener.confirm(code);
		}
	}

	void clickedResendCode() {
		mListener.resendCode();
	}

	public interface OnFragmentInteractionListener {
		void confirm(String code);

		void resendCode();

		void setError(String message);

		void setOpaError(String message);
	}
}
