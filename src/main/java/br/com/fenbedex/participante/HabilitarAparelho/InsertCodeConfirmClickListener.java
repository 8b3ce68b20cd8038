/*
 * Confirm-button handler that forwards each click to InsertCodeFragment.clickedConfirm on the
 * fragment given at construction.
 */
package br.com.fenbedex.participante.HabilitarAparelho;

import android.view.View;

class InsertCodeConfirmClickListener implements android.view.View.OnClickListener
{

	final InsertCodeFragment insertCodeFragment;
	public InsertCodeConfirmClickListener(InsertCodeFragment fragment)
	{
		super();
		insertCodeFragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
        insertCodeFragment.clickedConfirm();
	}
}
