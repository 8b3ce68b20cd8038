/*
 * One-shot layout listener for a CustomScrollView: on the first global layout it removes itself,
 * then clears all padding when the first child is shorter than the scroll view.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.ViewTreeObserver;

import br.com.fenbedex.participante.widget.CustomScrollView;

class CadastroPaddingResetListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CadastroFragment fragment;
    final CustomScrollView scrollView;

    CadastroPaddingResetListener(CadastroFragment fragment, CustomScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters before changing padding, so layouts that follow do not run this check again.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (scrollView.getChildAt(0).getHeight() < scrollView.getHeight()) {
            scrollView.setPadding(0, 0, 0, 0);
        }
    }

}
