/*
 * Lets the user choose between the access and the redemption password, then request or change the
 * chosen one. The choice lives in mResgate, and clickedInfo redraws the selection and button
 * labels from it. The fields are package-visible so the listener classes built with this fragment
 * can reach them. The host activity must implement OnFragmentInteractionListener, whose callbacks
 * receive the flag.
 */
package br.com.fenbedex.participante.Senhas;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.fenbedex.participante.R;

/**
 * First screen of SenhasActivity: the user picks the access or the redemption password with the
 * info buttons, then asks for a new one or changes it.
 */
public class SenhasFragment extends Fragment {

    /** True when the redemption password is the one picked; the access password by default. */
    boolean mResgate = false;
    /**
     * Set only while attached, and null after onDetach.
     */
    OnFragmentInteractionListener mListener;

    private View mAcessoInfoButton;
    private View mResgateInfoButton;
    private Button mBtnNovaSenha;
    private Button mBtnAlterarSenha;

    /**
     * Returns a new fragment with no arguments; param1 and param2 are not stored.
     */
    public static Fragment newInstance(String param1, String param2) {
        return new SenhasFragment();
    }

    public SenhasFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity named, so a host without the interface fails at attach
            // time.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_senhas, container, false);

        mAcessoInfoButton = view.findViewById(R.id.acessoInfoButton);
        mResgateInfoButton = view.findViewById(R.id.resgateInfoButton);
        mBtnNovaSenha = (Button) view.findViewById(R.id.btnNovaSenha);
        mBtnAlterarSenha = (Button) view.findViewById(R.id.btnAlterarSenha);

        mAcessoInfoButton.setOnClickListener(new SenhasFragmentAcessoInfoListener(this));
        mResgateInfoButton.setOnClickListener(new SenhasFragmentResgateInfoListener(this));
        mBtnNovaSenha.setOnClickListener(new SenhasFragmentNovaSenhaListener(this));
        mBtnAlterarSenha.setOnClickListener(new SenhasFragmentAlterarSenhaListener(this));

        // Called after all four views are bound, because clickedInfo uses them. With mResgate
        // false, this selects the access button and gives both action buttons the access labels.
        clickedInfo();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Marks the picked password and names it on both action buttons.
     */
    void clickedInfo() {
        // Exactly one of the two info buttons is selected at any time, matching mResgate.
        mAcessoInfoButton.setSelected(!mResgate);
        mResgateInfoButton.setSelected(mResgate);
        mBtnNovaSenha.setText(mResgate ? R.string.solicitarSenhaResgate : R.string.solicitarSenhaAcesso);
        mBtnAlterarSenha.setText(mResgate ? R.string.alterarSenhaResgate : R.string.alterarSenhaAcesso);
    }

    public interface OnFragmentInteractionListener {
        void clickedNovaSenha(boolean resgate);

        void clickedAlterarSenha(boolean resgate);
    }
}
