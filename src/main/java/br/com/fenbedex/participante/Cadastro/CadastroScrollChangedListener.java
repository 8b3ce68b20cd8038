/*
 * Keeps a header and the fragment's mCrouton pinned at the visible top once a CustomScrollView
 * scrolls past its top padding. Both are shifted down by the scroll beyond that padding and reset
 * to zero otherwise.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.View;
import android.view.ViewTreeObserver;

import br.com.fenbedex.participante.widget.CustomScrollView;

class CadastroScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

    final CadastroFragment fragment;
    final CustomScrollView scrollView;
    final View header;

    CadastroScrollChangedListener(CadastroFragment fragment, CustomScrollView scrollView,
                                  View header) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.header = header;
    }

    @Override
    public void onScrollChanged() {
        // With top padding 200 and scrollY 350, both views move down 150. At scrollY 200 or less
        // they stay at 0.
        if (scrollView.getScrollY() > scrollView.getPaddingTop()) {
            header.setTranslationY(scrollView.getScrollY() - scrollView.getPaddingTop());
            fragment.mCrouton.setTranslationY(scrollView.getScrollY() - scrollView.getPaddingTop());
        } else {
            header.setTranslationY(0f);
            fragment.mCrouton.setTranslationY(0f);
        }
    }

}
