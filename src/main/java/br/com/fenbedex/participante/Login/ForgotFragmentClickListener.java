/*
 * Forwards clicks on a view to the ForgotFragment it was built with by calling that fragment's
 * clickedRecover method.
 */
package br.com.fenbedex.participante.Login;

import android.view.View;

class ForgotFragmentClickListener implements View.OnClickListener
{
    final ForgotFragment forgotFragment;

    ForgotFragmentClickListener(ForgotFragment fragment)
    {
        forgotFragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        forgotFragment.clickedRecover();
    }
}
