/*
 * Click handler for the terms confirm button that forwards each tap to
 * TermosFragment.clickedConfirm, which passes only the first confirm on to the host.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.View;

class TermosConfirmClickListener implements android.view.View.OnClickListener
{

	final TermosFragment termosFragment;
	public TermosConfirmClickListener(TermosFragment fragment)
	{
		super();
		termosFragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
        termosFragment.clickedConfirm();
	}
}
