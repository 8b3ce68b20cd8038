/*
 * Shows the redemption success screen and returns the user to the parent activity together with
 * the campaign JSON it received. The campaign string from the intent is kept and added to the
 * parent intent, so the up arrow, the close menu item and Back all navigate up to the parent with
 * that campaign.
 */
package br.com.fenbedex.participante.Promocoes;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.Utils;

public class PromocoesSuccessActivity extends BasePromocoesActivity {

    public static final String TAG_JSON_CAMPAIGN = "json_campaign";
    private String jsonCampaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promocoes_success);
        this.jsonCampaign = getIntent().getStringExtra(TAG_JSON_CAMPAIGN);

        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.blue_text_color)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The close item is added to the menu only outside portrait.
        if (!Utils.isPortrait(getApplicationContext())) {
            getMenuInflater().inflate(R.menu.menu_promocoes_success, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
            // Home and close share one branch, so both navigate up in the same way.
            case R.id.success_close: {
                NavUtils.navigateUpTo(this, getParentActivityIntent());
                break;
            }
        }
        // true is returned for every item, whether or not it matched a case.
        return true;
    }

    @Nullable
    @Override
    public Intent getParentActivityIntent() {
        Intent intent = super.getParentActivityIntent();
        // The key jsonCampaign has the value of TAG_JSON_CAMPAIGN_SELECAO, not this class's own
        // TAG_JSON_CAMPAIGN.
        intent.putExtra("jsonCampaign", this.jsonCampaign);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, sending the user up to the parent with the
        // campaign extra.
        NavUtils.navigateUpTo(this, getParentActivityIntent());
    }
}
