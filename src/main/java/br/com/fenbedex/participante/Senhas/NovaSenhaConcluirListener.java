/*
 * Click handler that calls clickedConcluir on the NovaSenhaFragment it was built with, holding
 * that fragment for its whole lifetime.
 */
package br.com.fenbedex.participante.Senhas;

import android.view.View;

class NovaSenhaConcluirListener implements View.OnClickListener {
    final NovaSenhaFragment fragment;

    NovaSenhaConcluirListener(NovaSenhaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clickedConcluir();
    }
}
