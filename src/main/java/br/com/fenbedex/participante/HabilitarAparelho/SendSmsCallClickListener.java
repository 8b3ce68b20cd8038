/*
 * Click handler that asks the given SendSmsFragment to request a voice call, through getCall.
 */
package br.com.fenbedex.participante.HabilitarAparelho;

import android.view.View;

class SendSmsCallClickListener implements View.OnClickListener {

	final SendSmsFragment sendSmsFragment;
	
	public SendSmsCallClickListener(SendSmsFragment fragment){
		sendSmsFragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		sendSmsFragment.getCall();
	}

}
