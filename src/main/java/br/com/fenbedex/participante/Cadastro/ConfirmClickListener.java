/*
 * Forwards a click on the view it is set on to the registration form fragment's confirm handler.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final RegularizarCadastroFragment fragment;

    ConfirmClickListener(RegularizarCadastroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.clickedConfirm();
    }
}
