package br.com.fenbedex.participante.Senhas;

import android.view.View;

/**
 * Click handler that clears the given SenhasFragment's mResgate flag and then calls its
 * clickedInfo, so the flag is already false there.
 */
class SenhasFragmentAcessoInfoListener implements View.OnClickListener {
    final SenhasFragment fragment;

    SenhasFragmentAcessoInfoListener(SenhasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mResgate = false;
        fragment.clickedInfo();
    }


}
