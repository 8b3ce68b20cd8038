/*
 * Base for the promotion screens. It creates the shared ResourceParser in onCreate and manages an
 * error placeholder fragment in the contentConnection container. A connection failure makes the
 * container visible and switches in an ErrorServerFragment. A try-again click hides the container
 * and removes that fragment. Subclasses that reload on retry call super.tryAgainClicked first, so
 * the placeholder is gone before their new request starts.
 */
package br.com.fenbedex.participante.Promocoes;

import android.os.Bundle;
import android.view.View;

import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.Fragments.ErrorServerFragment;
import br.com.fenbedex.participante.Fragments.FragmentUtils;
import br.com.fenbedex.participante.Promocoes.Interfaces.BadConnectionListener;
import br.com.fenbedex.participante.Promocoes.Interfaces.TryAgainListener;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;

public class BasePromocoesActivity extends AnimationActivity implements
        BadConnectionListener, TryAgainListener {

    /**
     * Show and hide both use this tag, so hide removes the very fragment that show placed.
     */
    private final String TAG_PLACEHOLDER_ERROR_CONNECTION = "error_connection";
    protected ResourceParser resourceParser;

    @Override
    public View getAnimatedContainerView() {
        return null;
    }

    @Override
    public View getBackgroundView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceParser = new ResourceParser(this);
    }

    public void showErrorConnectionPlaceHolder() {
        findViewById(R.id.contentConnection).setVisibility(View.VISIBLE);
        FragmentUtils.switchFragment(TAG_PLACEHOLDER_ERROR_CONNECTION, R.id.contentConnection, this, ErrorServerFragment.newInstance());
    }

    public void hideErrorConnectionPlaceHolder() {
        findViewById(R.id.contentConnection).setVisibility(View.GONE);
        FragmentUtils.removingFragment(this, TAG_PLACEHOLDER_ERROR_CONNECTION);
    }

    @Override
    public void onConnectionFailure() {
        showErrorConnectionPlaceHolder();
    }

    @Override
    public void tryAgainClicked() {
        hideErrorConnectionPlaceHolder();
    }
}
