/*
 * Pins a header view and the form fragment's crouton to the top of the visible area. Once the
 * scroll passes the top padding, both are translated down by the excess; otherwise they are reset
 * to 0.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.View;
import android.view.ViewTreeObserver;

import br.com.fenbedex.participante.widget.CustomScrollView;

class FormScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final RegularizarCadastroFragment fragment;

    final CustomScrollView scrollView;
    final View header;

    FormScrollListener(RegularizarCadastroFragment fragment, CustomScrollView scrollView, View header) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.header = header;
    }

    @Override
    public void onScrollChanged() {
        // Keep the header and crouton pinned to the top once scrolled past the padding
        if(scrollView.getScrollY() > scrollView.getPaddingTop()) {
            // Example: with padding 120 and scrollY 300, both views get a translation of 180.
            header.setTranslationY(scrollView.getScrollY()-scrollView.getPaddingTop());
            fragment.mCrouton.setTranslationY(scrollView.getScrollY()-scrollView.getPaddingTop());
        } else {
            header.setTranslationY(0);
            fragment.mCrouton.setTranslationY(0);
        }
    }
}
