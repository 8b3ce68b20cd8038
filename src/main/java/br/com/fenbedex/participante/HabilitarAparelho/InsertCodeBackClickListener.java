/*
 * Back-button handler that pops the back stack of the given InsertCodeFragment's FragmentManager
 * at once, returning to the previous step.
 */
package br.com.fenbedex.participante.HabilitarAparelho;

import android.view.View;

class InsertCodeBackClickListener implements View.OnClickListener
{

	final InsertCodeFragment insertCodeFragment;
	public InsertCodeBackClickListener(InsertCodeFragment fragment)
	{
		super();
		insertCodeFragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
        insertCodeFragment.getFragmentManager().popBackStackImmediate();
	}
}
