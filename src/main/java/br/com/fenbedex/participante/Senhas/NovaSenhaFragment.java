/*
 * Collects the current, new and confirmation passwords, checks them in order and hands them to the
 * host activity. newInstance stores only the resgate flag in the arguments. onAttach requires the
 * activity to implement OnFragmentInteractionListener, and onCreateView reads the flag and binds
 * the three fields. The Concluir button's listener calls clickedConcluir. That method stops at the
 * first failing check, marks the field and reports the message through setOpaError; if every check
 * passes, it calls alterarSenha.
 */
package br.com.fenbedex.participante.Senhas;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.ValidatedEditText;

/**
 * Form to change the access or the redemption password: current, new and confirmation. The new
 * password is checked against the rules of its kind before the host sends it.
 */
public class NovaSenhaFragment extends Fragment {

    private static final String ARG_RESGATE = "resgate";

    /**
     * Read from the arguments in onCreateView. True selects the redemption rules and messages,
     * false the access ones.
     */
    private boolean mResgate;
    private OnFragmentInteractionListener mListener;

    private ValidatedEditText mSenhaAtual;
    private ValidatedEditText mNovaSenha;
    private ValidatedEditText mConfirmarNovaSenha;

    public static NovaSenhaFragment newInstance(boolean resgate, SharedPreferences preferences) {
        NovaSenhaFragment fragment = new NovaSenhaFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_RESGATE, resgate);
        fragment.setArguments(args);
        return fragment;
    }

    public NovaSenhaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the activity, so a host lacking the interface
            // fails when attached rather than at the first click.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nova_senha, container, false);
        mResgate = getArguments().getBoolean(ARG_RESGATE);

        mSenhaAtual = (ValidatedEditText) view.findViewById(R.id.senhaAtual);
        mNovaSenha = (ValidatedEditText) view.findViewById(R.id.novaSenha);
        mConfirmarNovaSenha = (ValidatedEditText) view.findViewById(R.id.confirmarNovaSenha);
        view.findViewById(R.id.concluir).setOnClickListener(new NovaSenhaConcluirListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no detached activity is held. clickedConcluir and showError use it without a
        // null check, so they must only run while the fragment is attached.
        mListener = null;
    }

    void clickedConcluir() {
        String atual = mSenhaAtual.getText();
        String nova = mNovaSenha.getText();
        String confirmacao = mConfirmarNovaSenha.getText();

        // Only emptiness is checked for the current password; whether it is correct is left to the
        // host.
        if (atual.length() == 0) {
            showError(mSenhaAtual, R.string.senhaAtualErrada);
            return;
        }
        // The result is a string resource id, and 0 means the new password passes its rules.
        int erro = mResgate ? erroSenhaResgate(nova) : erroSenhaAcesso(nova);
        if (erro != 0) {
            showError(mNovaSenha, erro);
            return;
        }
        // The confirmation is compared last, so a mismatch is reported only once the new password
        // itself is valid.
        if (!nova.equals(confirmacao)) {
            showError(mConfirmarNovaSenha,
                    mResgate ? R.string.confirmacaoResgateErrada : R.string.confirmacaoAcessoErrada);
            return;
        }
        // The confirmation is passed along too, although at this point it always equals nova.
        mListener.alterarSenha(mResgate, atual, nova, confirmacao);
    }

    private void showError(ValidatedEditText field, int message) {
        field.setError(true);
        mListener.setOpaError(getString(message));
    }

    /** Access password: 8 or more characters, with a lowercase letter and a digit. */
    private static int erroSenhaAcesso(String senha) {
        // Checks run in this order and only the first failure is returned. For example, "abcdefg1"
        // passes, "abc1" fails on length, and "ABCDEFG1" fails on the lowercase check.
        if (senha.length() < 8) return R.string.senha_erro_conter_menos_8caracteres;
        if (!senha.matches(".*[a-z].*")) return R.string.senha_erro_conter_minusculo;
        if (!senha.matches(".*[0-9].*")) return R.string.senha_erro_conter_numero;
        return 0;
    }

    /** Redemption password: 5 digits, not all equal and not in sequence. */
    private static int erroSenhaResgate(String senha) {
        // Digits are checked before length, so "12a" reports non-digits rather than the wrong
        // length. An empty string matches [0-9]* and then fails on length.
        if (!senha.matches("[0-9]*")) return R.string.senha_erro_conter_somente_numeros;
        if (senha.length() != 5) return R.string.senha_erro_conter_menos_5caracteres;
        // Each flag stays true only if every step between neighbouring digits is 0, +1 or -1
        // respectively. "11111" is iguais, "12345" crescente and "54321" decrescente; "13579" has
        // steps of 2, so it passes.
        boolean iguais = true, crescente = true, decrescente = true;
        for (int i = 1; i < senha.length(); i++) {
            int diferenca = senha.charAt(i) - senha.charAt(i - 1);
            iguais &= diferenca == 0;
            crescente &= diferenca == 1;
            decrescente &= diferenca == -1;
        }
        if (iguais) return R.string.senha_erro_numeros_iguais;
        if (crescente || decrescente) return R.string.senha_erro_numeros_sequenciais;
        return 0;
    }

    public interface OnFragmentInteractionListener {
        void alterarSenha(boolean resgate, String senhaAtual, String novaSenha, String confirmacao);

        void setOpaError(String error);
    }
}
