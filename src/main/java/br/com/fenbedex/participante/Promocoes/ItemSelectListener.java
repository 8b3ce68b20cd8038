/*
 * Handles taps on the list in the redeem selection fragment by marking the tapped position as
 * selected in the fragment's adapter and asking the list to redraw so the new selection shows.
 */
package br.com.fenbedex.participante.Promocoes;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemClickListener{
    final PromocoesResgateSelecaoFragment fragment;

    ItemSelectListener(PromocoesResgateSelecaoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        fragment.adapter.setSelectedIndex(position);
        fragment.adapter.notifyDataSetChanged();
    }
}
