/*
 * Shows the CPF field and, on continue, applies two checks: the field's own pattern check, then
 * Utils.isValidCpf on the field's real value. Only when both pass does it give the CPF to the host
 * activity through OnFragmentInteractionCpfListener. Otherwise it shows an error in the Crouton.
 */
package br.com.fenbedex.participante.Cadastro;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.fenbedex.participante.Cadastro.Interfaces.OnFragmentInteractionCpfListener;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.Crouton;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import butterknife.ButterKnife;

/**
 * Sign-up, first step: the CPF. Continue hands a valid CPF (digits) to the host, which asks the
 * server whether it is already registered.
 */
public class CadastroCpfFragment extends Fragment {

    /**
     * These three fields are never assigned by this class's own code; onCreateView relies on them
     * being set once ButterKnife.bind returns, and unbind runs in onDestroyView.
     */
    Crouton error;
    ValidatedEditText registrarCpf;
    View btnContinuar;

    private OnFragmentInteractionCpfListener mListener;

    public static CadastroCpfFragment newInstance() {
        return new CadastroCpfFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener, or attaching fails with
        // ClassCastException.
        mListener = (OnFragmentInteractionCpfListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cadastro_cpf, container, false);
        ButterKnife.bind(this, view);
        btnContinuar.setOnClickListener(new CadastroCpfContinueListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after detach.
        mListener = null;
    }

    public boolean isFieldEmpty() {
        // Also true while no view exists yet.
        return registrarCpf == null || registrarCpf.isEmpty();
    }

    public void setOpaError(String message) {
        error.makeText(getActivity(), message, getString(R.string.opa));
    }

    public void clickedContinue() {
        // validateField runs first so that isValidationConfirmed reflects the current text.
        registrarCpf.validateField();
        if (registrarCpf.isValidationConfirmed() && Utils.isValidCpf(registrarCpf.getRealValue())) {
            mListener.clickedContinue(registrarCpf.getRealValue());
        } else {
            setOpaError(getString(R.string.verifyCPF));
        }
    }
}
