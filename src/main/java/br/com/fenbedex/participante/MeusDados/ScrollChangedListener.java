/*
 * Keeps the fragment's header and crouton pinned while its scroll view scrolls past the top
 * padding, by translating them down by the extra scroll.
 */
package br.com.fenbedex.participante.MeusDados;

import android.view.ViewTreeObserver;

class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

    final EditarInformacoesPessoaisFragment fragment;

    ScrollChangedListener(EditarInformacoesPessoaisFragment editarInformacoesPessoaisFragment) {
        fragment = editarInformacoesPessoaisFragment;
    }

    @Override
    public void onScrollChanged() {
        // For example, with a padding of 40 and scrollY 100, both views are translated by 60. At
        // or below the padding they return to 0.
        if (fragment.mScroll.getScrollY() > fragment.mScroll.getPaddingTop()) {
            fragment.mHeader.setTranslationY(fragment.mScroll.getScrollY() - fragment.mScroll.getPaddingTop());
            fragment.mCrouton.setTranslationY(fragment.mScroll.getScrollY() - fragment.mScroll.getPaddingTop());
        } else {
            fragment.mHeader.setTranslationY(0);
            fragment.mCrouton.setTranslationY(0);
        }
    }
}
