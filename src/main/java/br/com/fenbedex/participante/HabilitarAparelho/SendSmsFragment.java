package br.com.fenbedex.participante.HabilitarAparelho;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.CustomFontCheckBox;

import java.util.HashMap;
import java.util.Map;

/**
 * First step of enabling the device: pick one of the participant's phones and have the code sent
 * by SMS or by a call.
 */
public class SendSmsFragment extends Fragment {

	HashMap<CustomFontCheckBox, Telefone> mPhonesHash = new HashMap<CustomFontCheckBox, Telefone>();
	private OnFragmentInteractionListener mListener;
	private View mGetSms;

	public static Fragment newInstance() {
		return new SendSmsFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (OnFragmentInteractionListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_send_sms, container, false);
		LinearLayout phones = (LinearLayout) view.findViewById(R.id.phoneNumbersLL);
		mGetSms = view.findViewById(R.id.getSms);
		View getCall = view.findViewById(R.id.getCall);
		mPhonesHash.clear();

		if (HabilitarActivity.mTelefones == null || HabilitarActivity.mTelefones.isEmpty()) {
			view.findViewById(R.id.no_contact_text).setVisibility(View.VISIBLE);
			mGetSms.setEnabled(false);
			getCall.setEnabled(false);
		} else {
			for (Telefone telefone : HabilitarActivity.mTelefones) {
				CustomFontCheckBox checkBox = new CustomFontCheckBox(getActivity());
				checkBox.setText(telefone.getTelephoneFormatted());
				checkBox.setOnClickListener(new SendSmsPhoneClickListener(this));
				phones.addView(checkBox);
				mPhonesHash.put(checkBox, telefone);
			}
		}
		mGetSms.setOnClickListener(new SendSmsClickListener(this));
		getCall.setOnClickListener(new SendSmsCallClickListener(this));
		return view;
	}

	private Telefone checkedPhone() {
		for (Map.Entry<CustomFontCheckBox, Telefone> entry : mPhonesHash.entrySet()) {
			if (entry.getKey().isChecked()) return entry.getValue();
		}
		mListener.setError(getString(R.string.fillOnePhone));
		return null;
	}

	void getSms() {
		Telefone telefone = checkedPhone();
		if (telefone != null) mListener.getSms(telefone);
	}

	void getCall() {
		Telefone telefone = checkedPhone();
		if (telefone != null) mListener.getCall(telefone);
	}

	/**
	 * Only a mobile phone can receive an SMS; any phone can take the call.
	 */
	void verifyTypeTelephone(Telefone telefone) {
		mGetSms.setEnabled("CELULAR".equalsIgnoreCase(telefone.getTipoTelefone()));
	}

	public interface OnFragmentInteractionListener {
		void getSms(Telefone telefone);

		void getCall(Telefone telefone);

		void setError(String message);

		void setOpaError(String message);
	}
}
