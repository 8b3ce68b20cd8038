package br.com.fenbedex.participante.Cadastro;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.Crouton;
import br.com.fenbedex.participante.widget.CustomScrollView;
import br.com.fenbedex.participante.widget.ValidatedEditText;

/**
 * Registration fix, first step: the contact data to be written into the e-mail.
 */
public class RegularizarCadastroFragment extends Fragment {

    Crouton mCrouton;

    private ValidatedEditText mEmail, mResidencial, mCelular;
    private OnFragmentInteractionListener mListener;

    public static RegularizarCadastroFragment newInstance() {
        return new RegularizarCadastroFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regularizar_cadastro, container, false);
        mCrouton = (Crouton) view.findViewById(R.id.error);
        mEmail = (ValidatedEditText) view.findViewById(R.id.regularizar_cadastro_email);
        mResidencial = (ValidatedEditText) view.findViewById(R.id.regularizar_cadastro_tel_residencial);
        mCelular = (ValidatedEditText) view.findViewById(R.id.regularizar_cadastro_tel_celular);

        CustomScrollView scroll = (CustomScrollView) view.findViewById(R.id.scroll);
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new FormLayoutListener(this, scroll));
        scroll.getViewTreeObserver().addOnScrollChangedListener(new FormScrollListener(this, scroll, view.findViewById(R.id.header)));

        view.findViewById(R.id.regularizar_cadastro_btn_concluir).setOnClickListener(new ConfirmClickListener(this));
        return view;
    }

    /**
     * The e-mail and at least one phone are required, each matching its pattern.
     */
    public void clickedConfirm() {
        if (mEmail.isEmpty() || (mResidencial.isEmpty() && mCelular.isEmpty())) {
            mCrouton.makeText(getActivity(), getString(R.string.fillAllFields), getString(R.string.opa));
            return;
        }
        boolean valido = true;
        for (ValidatedEditText campo : new ValidatedEditText[]{mEmail, mResidencial, mCelular}) {
            if (!campo.isEmpty()) {
                campo.validateField();
                valido &= campo.isValidationConfirmed();
            }
        }
        if (!valido) {
            mCrouton.makeText(getActivity(), getString(R.string.verifyFields), getString(R.string.opa));
            return;
        }
        RegularizarCadastroDataHolder holder = new RegularizarCadastroDataHolder();
        holder.email = mEmail.getText().trim();
        holder.residencial = mResidencial.getText();
        holder.celular = mCelular.getText();
        mListener.clickedConfirm(holder);
    }

    public static class RegularizarCadastroDataHolder {
        String celular, residencial, email;
    }

    public interface OnFragmentInteractionListener {
        void clickedConfirm(RegularizarCadastroDataHolder holder);
    }
}
