package br.com.fenbedex.participante.HabilitarAparelho;

import android.view.View;

/**
 * Back navigation pops synchronously. It does nothing when the back stack is empty.
 */
class InsertCodeBackClickListener implements View.OnClickListener
{

	final InsertCodeFragment insertCodeFragment;
	public InsertCodeBackClickListener(InsertCodeFragment p1)
	{
		super();
		insertCodeFragment = p1;
	}

	@Override
	public void onClick(View v)
	{
        insertCodeFragment.getFragmentManager().popBackStackImmediate();
	}
}
