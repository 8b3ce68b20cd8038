/*
 * Listens for checked-state changes on compound buttons on behalf of the
 * TempFiltroParceirosActivity passed to its constructor, and its callback takes no action.
 */
package br.com.fenbedex.participante.Parceiros;

import android.widget.CompoundButton;

class TempFiltroParceirosCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final TempFiltroParceirosActivity activity;

    TempFiltroParceirosCheckedChangeListener(TempFiltroParceirosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
