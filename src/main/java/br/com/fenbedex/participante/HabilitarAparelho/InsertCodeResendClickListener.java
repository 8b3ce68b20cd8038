/*
 * Resend-button handler that forwards each click to InsertCodeFragment.clickedResendCode on the
 * fragment given at construction.
 */
package br.com.fenbedex.participante.HabilitarAparelho;

import android.view.View;

class InsertCodeResendClickListener implements android.view.View.OnClickListener
{

	final InsertCodeFragment insertCodeFragment;
	public InsertCodeResendClickListener(InsertCodeFragment fragment)
	{
		super();
		insertCodeFragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
        insertCodeFragment.clickedResendCode();
	}
}
