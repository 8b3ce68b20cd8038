/*
 * Click listener that forwards every click on its view to the stored CadastroFragment's
 * clickedContinue, ignoring which view fired.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.View;

class CadastroContinueListener implements View.OnClickListener {

    final CadastroFragment fragment;

    CadastroContinueListener(CadastroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.clickedContinue();
    }

}
