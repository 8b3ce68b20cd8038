/*
 * Shows the redeem selection screen for one promotion product. It reads the product, product
 * detail and campaign JSON from the launching intent and hosts a selection fragment built from the
 * detail; in landscape it also fills a header with the product's image, name, partner and short
 * description. When the fragment reports a choice through selectProductClick, the sku and points
 * are stored and the participant's address is requested. On success these values, the JSON, the
 * image URL and the address go to the address activity; on failure an error label appears and the
 * fragment's redeem button is enabled again.
 */
package br.com.fenbedex.participante.Promocoes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import br.com.fenbedex.participante.Fragments.FragmentUtils;
import br.com.fenbedex.participante.Models.RequestEnderecoModel;
import br.com.fenbedex.participante.Promocoes.Interfaces.SelectProductListener;
import br.com.fenbedex.participante.Promocoes.Interfaces.TryAgainListener;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Validators.Address.AddressValidatorClass;
import br.com.fenbedex.participante.utils.GenericDialogFragment;
import br.com.fenbedex.participante.utils.JsonUtils;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.ApplicationTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class PromocoesResgateSelecaoActivity extends BasePromocoesActivity implements
        SelectProductListener,
        GenericDialogFragment.DismissDialogListener,
        TryAgainListener {

    public static final String TAG_JSON_DETAIL_PRODUCT_SELECAO = "jsonDetailProduct";
    public static final String TAG_JSON_CAMPAIGN_SELECAO = "jsonCampaign";
    public static final String TAG_URL_IMAGE = "urlImage";
    public static final String TAG_FRAGMENT_PROMOCAO_RESGATE = "fragment_promocao_resgate";
    public static final String TAG_JSON_PRODUCT_SELECAO = "jsonProduto";
    /**
     * Kept so it can be stored in onSaveInstanceState and have its redeem button enabled again
     * after a failed address request.
     */
    PromocoesResgateSelecaoFragment fragment;
    private FragmentManager mFragmentManager;
    JSONObject mDetalheProduto;
    JSONObject mJsonCampanha;
    SharedPreferences mPreferences;
    /**
     * Set by selectProductClick just before the address request and read in its success callback,
     * so they must be assigned first.
     */
    String sku;
    String pontos;
    JSONObject mJsonCampanhaProduto;
    private ImageLoader mImageLoader;
    /**
     * Tag given to the fragment placed by the next switchToFragment call.
     */
    private String mFragTag;
    private String imgUrl;
    @Bind(R.id.txt_produto)
    ApplicationTextView txtProduto;
    @Bind(R.id.txt_produto_parceiro)
    ApplicationTextView txtProdutoParceiro;
    @Bind(R.id.descricao)
    ApplicationTextView descricao;
    @Bind(R.id.imgv_produto)
    ImageView imgvProduto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme depends on orientation and is set before super.onCreate and setContentView, so
        // the dialog style or the full app theme applies to the inflated layout.
        chooseTheme();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promocoes_resgatar_selecao);

        mFragmentManager = getFragmentManager();

        resourceParser = new ResourceParser();

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));


        try {
            // Each extra is read as a JSON object string; on a JSONException the trace is printed
            // and the remaining assignments are skipped.
            this.mJsonCampanhaProduto = new JSONObject(getIntent().getStringExtra(TAG_JSON_PRODUCT_SELECAO));
            this.mDetalheProduto = new JSONObject(getIntent().getStringExtra(TAG_JSON_DETAIL_PRODUCT_SELECAO));
            this.mJsonCampanha = new JSONObject(getIntent().getStringExtra(TAG_JSON_CAMPAIGN_SELECAO));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On first creation a new fragment is built from the detail JSON; after recreation the
        // instance stored in onSaveInstanceState under TAG_FRAGMENT_PROMOCAO_RESGATE is fetched
        // instead.
        if (savedInstanceState == null) {
            fragment = PromocoesResgateSelecaoFragment.newInstance(this.mDetalheProduto.toString());

        } else {
            fragment = (PromocoesResgateSelecaoFragment) getFragmentManager().getFragment(savedInstanceState, TAG_FRAGMENT_PROMOCAO_RESGATE);
        }

        // Set right before the switch, because switchToFragment uses this tag for replace and then
        // clears it.
        mFragTag = "resgate_selecao";
        switchToFragment(fragment, false);


        // The header views are bound and filled only outside portrait; in portrait the bound
        // fields stay unset.
        if (!Utils.isPortrait(getApplicationContext())) {

            ButterKnife.bind(this);
            findViewById(android.R.id.home).setPadding(15, 0, 5, 0);

            try {

                // An image URL passed in the intent is used as given; otherwise
                // GerenciadorPromocoes derives one from the product detail. The result is also
                // forwarded to the address activity.
                this.imgUrl = getIntent().getStringExtra(TAG_URL_IMAGE) == null ?
                        new GerenciadorPromocoes().getImageOfPromotion(this.mDetalheProduto) :
                        getIntent().getStringExtra(TAG_URL_IMAGE);

                this.txtProduto.setText(mJsonCampanhaProduto.getString("nomeProduto"));

                // The partner name comes from the nested parceiro object and is shown in upper
                // case.
                this.txtProdutoParceiro.setText(
                        mJsonCampanhaProduto.getJSONObject("parceiro")
                                .getString("nomeParceiro").toUpperCase()
                );

                // descricaoCurta is parsed as HTML before being shown.
                this.descricao.setText(Html.fromHtml(this.mDetalheProduto.getString("descricaoCurta")));

                mImageLoader.displayImage(imgUrl, this.imgvProduto);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void chooseTheme() {
        if (Utils.isPortrait(getApplicationContext()))
            setTheme(R.style.Theme_FenbedexDialogActivity);
        else
            setTheme(R.style.AppTheme);
    }

    /**
     * Replaces whatever is in fragContainer with a fade; with addToBackStack false, as in
     * onCreate, no back stack entry is recorded.
     */
    private void switchToFragment(Fragment frag, boolean addToBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.fragContainer, frag, mFragTag);
        if (addToBackStack)
            ft.addToBackStack(mFragTag);
        ft.commit();

        // Cleared so the tag set for one switch is not reused by a later one.
        mFragTag = null;
    }

    /**
     * Shows a loading indicator over contentContainer, then asks AddressValidatorClass for the
     * participant's address using the given request parameters; each callback hides the indicator
     * before doing anything else.
     */
    private void request(String json) {
        FragmentUtils.showLoading("loading", R.id.contentContainer, this);
        AddressValidatorClass addressValidatorClass = new AddressValidatorClass(this);
        final Context activity = this;
        addressValidatorClass.getParticipantAddress(json, this, new AddressValidatorClass.AddressResponse() {
            @Override
            public void OnSuccess(RequestEnderecoModel response) {
                FragmentUtils.hideLoading(PromocoesResgateSelecaoActivity.this);

                Intent i = new Intent(activity, PromocoesResgateAddressActivity.class);

                // The keys jsonProduto, jsonDetailProduct and jsonCampaign have the same values as
                // this class's TAG_ constants, while sku, pontos, imgUrl and endereco are literals
                // only.
                i.putExtra("sku", sku);
                i.putExtra("pontos", pontos);
                i.putExtra("jsonProduto", mJsonCampanhaProduto.toString());
                i.putExtra("jsonDetailProduct", mDetalheProduto.toString());
                i.putExtra("imgUrl", imgUrl);
                i.putExtra("endereco", response);
                i.putExtra("jsonCampaign", mJsonCampanha.toString());

                startActivity(i);

                // In portrait this screen closes once the address screen starts; otherwise it
                // remains open beneath it.
                if (Utils.isPortrait(activity)) {
                    finish();
                }

            }

            @Override
            public void OnFailure(String error) {
                FragmentUtils.hideLoading(PromocoesResgateSelecaoActivity.this);
                // The error label is shown and the redeem button enabled again so another attempt
                // can be made.
                findViewById(R.id.error_connection_label).setVisibility(View.VISIBLE);
                fragment.enableRedeemButton();

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current fragment in the bundle so onCreate can fetch the same instance after
        // recreation instead of building a new one.
        getFragmentManager().putFragment(outState, TAG_FRAGMENT_PROMOCAO_RESGATE, fragment);
    }

    @Override
    public View getAnimatedContainerView() {
        return findViewById(R.id.contentContainer);
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.whiteBg);
    }


    public void onCancelarClicked(View view) {
        finish();
    }

    /**
     * Stores the chosen sku and points before starting the address request, whose success callback
     * forwards them; the request parameters are built by JsonUtils from the application context.
     */
    @Override
    public void selectProductClick(String sku, String pontosToUse) {
        this.sku = sku;
        this.pontos = pontosToUse;
        request(JsonUtils.getParamsRequestParticipante(getApplicationContext()));
    }

    /**
     * Dismissing the generic dialog closes this activity as well.
     */
    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void tryAgainClicked() {
        super.tryAgainClicked();
    }
}
