package br.com.fenbedex.participante.Cadastro;

import android.view.View;

/**
 * Forwards confirm taps to the fragment, which starts the terms request.
 */
class TermosConfirmClickListener implements android.view.View.OnClickListener
{

	final TermosFragment termosFragment;
	public TermosConfirmClickListener(TermosFragment p1)
	{
		super();
		termosFragment = p1;
	}

	@Override
	public void onClick(View v)
	{
        termosFragment.clickedConfirm();
	}
}
