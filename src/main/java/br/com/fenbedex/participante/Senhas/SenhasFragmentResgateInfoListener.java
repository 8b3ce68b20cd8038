package br.com.fenbedex.participante.Senhas;

import android.view.View;

/**
 * Click handler that sets the given SenhasFragment's mResgate flag to true and then calls its
 * clickedInfo, so the flag is already set there.
 */
class SenhasFragmentResgateInfoListener implements View.OnClickListener {
    final SenhasFragment fragment;

    SenhasFragmentResgateInfoListener(SenhasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mResgate = true;
        fragment.clickedInfo();
    }


}
