/*
 * Runs once after the first layout of the documents scroll view. It then removes all of the view's
 * padding when the scrolled content is shorter than the viewport.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.ViewTreeObserver;

import br.com.fenbedex.participante.widget.CustomScrollView;

class DocumentsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final RegularizarCadastroDocumentsFragment fragment;

    final CustomScrollView scrollView;

    DocumentsLayoutListener(RegularizarCadastroDocumentsFragment fragment, CustomScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public void onGlobalLayout() {
        // Ensure we only get called once
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Example: a 900 px child in a 1200 px scroll view gets zero padding, so no empty space is
        // left to scroll through.
        if(scrollView.getChildAt(0).getHeight() < scrollView.getHeight()) {
            scrollView.setPadding(0, 0, 0, 0);
        }
    }
}
