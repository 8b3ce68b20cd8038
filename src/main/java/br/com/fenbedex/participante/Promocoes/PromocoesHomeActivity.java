/*
 * Lists the campaigns available to the participant in a grid. onCreate sets the layout, binds the
 * views and runs init before getCampanhas. getCampanhas shows a loading fragment and calls
 * ListarCampanhasDisponiveisAPIRv1 with parameters built from the default preferences. On success
 * the campanhas.campanha array feeds the grid adapter, and the count goes into the header text. A
 * parse error or a request failure hides the loading fragment and shows the base class's error
 * placeholder. Try again removes the placeholder and repeats the request.
 */
package br.com.fenbedex.participante.Promocoes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Fragments.FragmentUtils;
import br.com.fenbedex.participante.Promocoes.Adapters.GridCampaignAdapter;
import br.com.fenbedex.participante.Promocoes.Interfaces.TryAgainListener;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.JsonUtils;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromocoesHomeActivity extends BasePromocoesActivity implements TryAgainListener {

    @Bind(R.id.grid_campaigns)
    GridView gridCampaigns;
    @Bind(R.id.txt_offers_availables)
    CustomFontTextView txtOffersAvailables;
    private SharedPreferences preferences;
    private JSONArray jsonCampaigns;
    /**
     * Declared here as well as in the base class, so this class's requests use this instance,
     * which init creates.
     */
    private ResourceParser resourceParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_promocoes);
        // Binding must follow setContentView, because the bound views exist only once the layout
        // is inflated.
        ButterKnife.bind(this);
        init();
        // init has to run first, because the request reads preferences and resourceParser, and
        // both are assigned there.
        getCampanhas();
    }

    private void init() {
        this.resourceParser = new ResourceParser(this);

        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getString(R.string.title_campanha));
        }
    }

    private void getCampanhas() {
        FragmentUtils.showLoading("loading", R.id.contentContainer, this);

        // Starts empty only until a successful response, which replaces the whole array in
        // setupCampaigns.
        if (jsonCampaigns == null) {
            jsonCampaigns = new JSONArray();
        }

        JSONObject json = JsonUtils.getCampanhaRequestParams(preferences);

        resourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ListarCampanhasDisponiveisAPIRv1", json.toString(), this, new AbsResourceParser.ResourceParserHandler() {
            @Override
            public void onSuccess(Object resource) {
                try {
                    // A missing campanhas or campanha key throws here, which sends the handler to
                    // the catch and so to the error placeholder instead of the grid.
                    setupCampaigns((JSONObject) resource);
                    FragmentUtils.hideLoading(PromocoesHomeActivity.this);
                } catch (JSONException e) {
                    FragmentUtils.hideLoading(PromocoesHomeActivity.this);
                    showErrorConnectionPlaceHolder();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                FragmentUtils.hideLoading(PromocoesHomeActivity.this);
                showErrorConnectionPlaceHolder();
            }
        });
    }

    private void setupCampaigns(JSONObject resource) throws JSONException {
        jsonCampaigns = resource.getJSONObject("campanhas").getJSONArray("campanha");
        gridCampaigns.setAdapter(new GridCampaignAdapter(PromocoesHomeActivity.this,
                jsonCampaigns));

        // The campaign count fills the string's format argument, e.g. an array of 4 entries
        // formats title_offers_available with 4, and the text then becomes visible.
        txtOffersAvailables.setText(getString(R.string.title_offers_available, jsonCampaigns.length()));
        txtOffersAvailables.setVisibility(View.VISIBLE);
    }

    @Override
    public void tryAgainClicked() {
        // super hides the placeholder first, and then the request shows the loading fragment
        // again.
        super.tryAgainClicked();
        getCampanhas();
    }
}
