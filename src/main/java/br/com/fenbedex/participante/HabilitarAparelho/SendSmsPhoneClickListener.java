/*
 * Makes the phone checkboxes in SendSmsFragment.mPhonesHash act as a single choice.
 */
package br.com.fenbedex.participante.HabilitarAparelho;

import android.view.View;

import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.participante.widget.CustomFontCheckBox;

class SendSmsPhoneClickListener implements android.view.View.OnClickListener {

    final SendSmsFragment sendSmsFragment;

    public SendSmsPhoneClickListener(SendSmsFragment fragment) {
        sendSmsFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The view must be a CustomFontCheckBox, and it is matched by reference; a box that is not
        // in the map leaves every box unchecked.
        CustomFontCheckBox clickedCheckbox = (CustomFontCheckBox) v;
        for (CustomFontCheckBox cb : sendSmsFragment.mPhonesHash.keySet()) {
            if (clickedCheckbox != cb) {
                cb.setChecked(false);
            } else {
                Telefone tel = sendSmsFragment.mPhonesHash.get(cb);
                sendSmsFragment.verifyTypeTelephone(tel);
                // The tap has already toggled the box, so checking it again here keeps a tapped
                // selected box selected instead of clearing it.
                cb.setChecked(true);
            }
        }
    }
}
