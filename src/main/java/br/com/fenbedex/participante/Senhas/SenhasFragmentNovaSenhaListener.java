package br.com.fenbedex.participante.Senhas;

import android.view.View;

/**
 * Click handler that passes the fragment's mResgate flag to its listener's clickedNovaSenha, which
 * in SenhasActivity shows a confirmation dialog.
 */
class SenhasFragmentNovaSenhaListener implements View.OnClickListener {
    final SenhasFragment fragment;

    SenhasFragmentNovaSenhaListener(SenhasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.clickedNovaSenha(fragment.mResgate);
    }
}
