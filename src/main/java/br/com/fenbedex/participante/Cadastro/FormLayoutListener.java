/*
 * Does the same one-shot check for the form's scroll view: after the first layout, padding is
 * removed when the content is shorter than the view.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.ViewTreeObserver;

import br.com.fenbedex.participante.widget.CustomScrollView;

class FormLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final RegularizarCadastroFragment fragment;

    final CustomScrollView scrollView;

    FormLayoutListener(RegularizarCadastroFragment fragment, CustomScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public void onGlobalLayout() {
        // Ensure we only get called once
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Example: a child height of 900 against a view height of 1200 clears all four paddings.
        if(scrollView.getChildAt(0).getHeight() < scrollView.getHeight()) {
            scrollView.setPadding(0, 0, 0, 0);
        }
    }
}
