/*
 * Keeps a header view and the documents fragment's crouton stuck to the top of the visible area
 * once the scroll view moves past its top padding. It does this by translating both views down by
 * the distance scrolled beyond that padding, and resets them to 0 otherwise.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.View;
import android.view.ViewTreeObserver;

import br.com.fenbedex.participante.widget.CustomScrollView;

class DocumentsScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final RegularizarCadastroDocumentsFragment fragment;

    final CustomScrollView scrollView;
    final View header;

    DocumentsScrollListener(RegularizarCadastroDocumentsFragment fragment, CustomScrollView scrollView, View header) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.header = header;
    }

    @Override
    public void onScrollChanged() {
        // Keep the header and crouton pinned to the top once scrolled past the padding
        if(scrollView.getScrollY() > scrollView.getPaddingTop()) {
            // Example: with a top padding of 120 and scrollY 200, both shift by 80; at scrollY 120
            // or less both rest at 0.
            header.setTranslationY(scrollView.getScrollY()-scrollView.getPaddingTop());
            fragment.mCrouton.setTranslationY(scrollView.getScrollY()-scrollView.getPaddingTop());
        } else {
            header.setTranslationY(0);
            fragment.mCrouton.setTranslationY(0);
        }
    }
}
