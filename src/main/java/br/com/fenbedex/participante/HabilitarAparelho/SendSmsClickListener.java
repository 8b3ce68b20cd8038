/*
 * Click handler that asks the given SendSmsFragment to request an SMS, through getSms.
 */
package br.com.fenbedex.participante.HabilitarAparelho;

import android.view.View;

class SendSmsClickListener implements View.OnClickListener {

	final SendSmsFragment sendSmsFragment;
	
	public SendSmsClickListener(SendSmsFragment fragment) {
		sendSmsFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		sendSmsFragment.getSms();
	}
}
