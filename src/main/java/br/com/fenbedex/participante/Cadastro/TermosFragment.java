package br.com.fenbedex.participante.Cadastro;

import android.app.Activity;
import android.app.DialogFragment;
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

import br.com.fenbedex.api.APIError;
import br.com.fenbedex.api.ControlerAPI;
import br.com.fenbedex.api.listeners.OnUpdateParticipanteCommunicationResultListener;
import br.com.fenbedex.api.models.Term;
import br.com.fenbedex.api.models.Token;
import br.com.fenbedex.api.models.UpdateParticipanteResponse;
import br.com.fenbedex.participante.AppContext;
import br.com.fenbedex.participante.AppRequestQueue;
import br.com.fenbedex.participante.Fragments.FragmentUtils;
import br.com.fenbedex.participante.LoadingDialogFragment;
import br.com.fenbedex.participante.R;

/**
 * Terms acceptance step: the user ticks the checkbox, confirms, and the host activity continues
 * with the token once the server accepts the terms.
 */
public class TermosFragment extends Fragment{

	private OnFragmentInteractionListener mListener;

	private CheckBox mCheckBox;
	private TextView mTermText;
	private Button mConfirmButton;

    /**
     * mPutting is true while a request is in flight. mPutted is true after it succeeds. Together
     * they let confirm send only one request.
     */
    private boolean mPutting = false;
    private boolean mPutted = false;

    private Token mToken;

    public static final String BUNDLE_KEY_TOKEN = "token";
	
	public TermosFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment TermosFragment.
	 */
	public static TermosFragment newInstance(Token token) {
		TermosFragment fragment = new TermosFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_TOKEN, token);
        fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            // If the host does not implement the listener, mListener stays null and the success
            // path calls clickedContinue on it.
            if(activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            }
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_termos, container, false);
		final Bundle args = getArguments();

        // The token is the one passed to newInstance. Accepting the terms changes this object, and
        // the same object is handed to the listener.
        mToken = (Token) args.getSerializable(BUNDLE_KEY_TOKEN);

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
		// Ignored while a request is pending or after one has succeeded. A failure clears both
		// flags, so the user can confirm again.
		if(mPutting == false && mPutted == false) {
			DialogFragment loading = new LoadingDialogFragment();
			FragmentUtils.showDialogLoading(getActivity(), FragmentUtils.LOADING_TAG, loading, this);
			
			mPutting = true;
			// All three terms are marked accepted before the token is sent.
			mToken.terms = new Term();
			mToken.terms.cashAward = "SIM";
			mToken.terms.miles = "SIM";
			mToken.terms.tiers = "SIM";

			this.updateParticipantComunication();
			
			Log.i("Put Terms", "Put Terms");
		}
	}

    public interface OnFragmentInteractionListener {
    	void clickedContinue(Token token);
    }

	private void updateParticipantComunication(){
        ControlerAPI controlerAPI = new ControlerAPI(AppContext.context, AppRequestQueue.getRequestQueue());
        // The result arrives later through the listener registered on the returned request.
        controlerAPI.terms(mToken, getActivity()).setUpdateParticipanteCommunicationListener(mUpdateParticipanteCommunicationResultListener);
		mPutting = true;
	}

    private OnUpdateParticipanteCommunicationResultListener mUpdateParticipanteCommunicationResultListener = new OnUpdateParticipanteCommunicationResultListener() {
        @Override
        public void onUpdateParticipanteCommunicationSucess(final UpdateParticipanteResponse response) {
            mPutting = false;
            mPutted = true;

            // The host is notified only after the loading dialog is dismissed. If no dialog with
            // the tag is found, clickedContinue is never called.
            DialogFragment loading = FragmentUtils.hideDialogLoading(getActivity(), FragmentUtils.LOADING_TAG);
            if (loading != null){
                ((LoadingDialogFragment)loading).actionAfterDismiss(new LoadingDialogFragment.IIntentBeforeDismiss(){
                    @Override
                    public void onIntentBeforeDissmiss() {
                        mListener.clickedContinue(mToken);
                    }
                });
            }
        }

        @Override
        public void onUpdateParticipanteCommunicationFailure(final APIError apiError) {
            // Both flags are cleared so another tap on confirm sends a new request.
            mPutting = false;
            mPutted = false;

            DialogFragment loading = FragmentUtils.hideDialogLoading(getActivity(), FragmentUtils.LOADING_TAG);
            if (loading != null){
                ((LoadingDialogFragment)loading).dismissWihError(getString(R.string.cadastro_termos_error));
            }
        }
    };
}
