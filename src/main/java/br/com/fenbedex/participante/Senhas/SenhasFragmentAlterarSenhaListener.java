package br.com.fenbedex.participante.Senhas;

import android.view.View;

/**
 * Click handler that passes the fragment's current mResgate flag to its listener's
 * clickedAlterarSenha; SenhasActivity opens NovaSenhaFragment there.
 */
class SenhasFragmentAlterarSenhaListener implements View.OnClickListener {
    final SenhasFragment fragment;
    SenhasFragmentAlterarSenhaListener(SenhasFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.mListener.clickedAlterarSenha(fragment.mResgate);
    }
}
