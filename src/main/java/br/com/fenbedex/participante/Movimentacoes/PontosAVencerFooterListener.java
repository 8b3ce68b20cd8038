/*
 * Handles taps on a PontosAVencerFragment list footer. It hides the footer message, shows and
 * starts the progress animation, and asks the fragment to load page mPagina through the fragment's
 * own fields.
 */
package br.com.fenbedex.participante.Movimentacoes;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import br.com.fenbedex.participante.R;

class PontosAVencerFooterListener implements View.OnClickListener {
    final PontosAVencerActivity.PontosAVencerFragment fragment;

    PontosAVencerFooterListener(PontosAVencerActivity.PontosAVencerFragment fragment) {
        this.fragment = fragment;
    }

    // Swaps the footer message for the loading animation and fetches the current page
    @Override
    public void onClick(View v) {
        fragment.btnView.findViewById(R.id.parceiros_list_footer_message).setVisibility(View.GONE);
        View progress = fragment.btnView.findViewById(R.id.parceiros_list_footer_progress);
        progress.setVisibility(View.VISIBLE);
        ((AnimationDrawable) progress.getBackground()).start();
        fragment.buscarPontosAVencer(fragment.mPagina);
    }
}
