/*
 * Click handler for the terms checkbox that forwards each tap to
 * TermosFragment.checkboxTermoTapped, which enables the confirm button only while the box is
 * checked.
 */
package br.com.fenbedex.participante.Cadastro;

import android.view.View;

class TermosCheckboxClickListener implements android.view.View.OnClickListener
{
	public TermosCheckboxClickListener(TermosFragment fragment)
	{
		
		super();
		termosFragment = fragment;
	}
	
	final TermosFragment termosFragment;

	@Override
	public void onClick(View v)
	{
        termosFragment.checkboxTermoTapped();
	}
}
