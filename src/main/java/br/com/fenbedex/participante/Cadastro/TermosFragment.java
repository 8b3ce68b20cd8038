package br.com.fenbedex.participante.Cadastro;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.fenbedex.participante.R;

/**
 * Terms acceptance step: the user ticks the checkbox and confirms; the host then sends the
 * acceptance with the registration.
 */
public class TermosFragment extends Fragment{

	private OnFragmentInteractionListener mListener;

	private CheckBox mCheckBox;
	private TextView mTermText;
	private Button mConfirmButton;

    /**
     * mPutted is true once confirm was handed to the host, so confirm registers only once.
     */
    private boolean mPutting = false;
    private boolean mPutted = false;
	
	public TermosFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment TermosFragment.
	 */
	public static TermosFragment newInstance() {
		TermosFragment fragment = new TermosFragment();
		return fragment;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            // A host that does not implement the listener is rejected here.
            mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_termos, container, false);

		mCheckBox = (CheckBox)view.findViewById(R.id.cadastro_termos_checkbox);
		mCheckBox.setOnClickListener(new TermosCheckboxClickListener(this));

		mTermText = (TextView)view.findViewById(R.id.cadastro_termos_terms);
		// Without a movement method, links in the HTML warning text would show but could not be
		// tapped.
		mTermText.setMovementMethod(LinkMovementMethod.getInstance());

		mTermText.setText(Html.fromHtml(getActivity().getString(R.string.cadastro_termos_warning)), TextView.BufferType.SPANNABLE);
		mConfirmButton = (Button)view.findViewById(R.id.cadastro_termos_confirm_button);

		mConfirmButton.setOnClickListener(new TermosConfirmClickListener(this));

		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference avoids keeping the detached activity alive. Any callback arriving
		// after this finds the listener null.
		mListener = null;
	}

	/**
	 * Enables the confirm button only while the terms checkbox is checked.
	 */
	public void checkboxTermoTapped() {
        if(mCheckBox.isChecked()){
            mConfirmButton.setEnabled(true);
        }
        else{
            mConfirmButton.setEnabled(false);
        }
	}
	
	public void clickedConfirm(){
		// Ignored after the first confirm: the host then registers, acceptance included. Ignored
		// too once the fragment is detached.
		if(mPutting == false && mPutted == false && mListener != null) {
			mPutted = true;
			mListener.clickedConfirm();

			Log.i("Put Terms", "Put Terms");
		}
	}

    public interface OnFragmentInteractionListener {
    	void clickedConfirm();
    }
}
