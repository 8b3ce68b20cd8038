/*
 * Hosts the address step of a promotion redemption. It reads the product, campaign, points, SKU
 * and address from its intent, builds a PromocoesResgateAddressFragment from them and places it in
 * the layout. Orientation picks the path: landscape also binds and fills a product panel beside
 * the fragment, while portrait shows the fragment alone in fragContainer. All state comes from
 * intent extras in init, which onCreate runs once after setting the content view.
 */
package br.com.fenbedex.participante.Promocoes;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;

import br.com.fenbedex.participante.Models.RequestEnderecoModel;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.ApplicationTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class PromocoesResgateAddressActivity extends BasePromocoesActivity {

    ImageLoader mImageLoader;
    ResourceParser mResourceParser;

    Fragment fragment;
    private String mFragTag;
    private RequestEnderecoModel enderecoModel;

    @Bind(R.id.imgv_produto)
    ImageView imgvProduto;
    @Bind(R.id.txt_produto)
    ApplicationTextView txtProduto;
    @Bind(R.id.txt_produto_parceiro)
    ApplicationTextView txtProdutoParceiro;
    @Bind(R.id.descricao)
    ApplicationTextView descricao;

    JSONObject jsonProduct;
    JSONObject jsonDetailProduct;
    JSONObject jsonCampaign;
    String sku, pontos;

    /**
     * Intent extra keys a caller must use when starting this screen. TAG_IMG_PRODUCT is read only
     * by the landscape panel.
     */
    public static final String TAG_SKU = "sku";
    public static final String TAG_PONTOS = "pontos";
    public static final String TAG_ENDERECO = "endereco";
    public static final String TAG_JSON_PRODUCT = "jsonProduto";
    public static final String TAG_IMG_PRODUCT = "imgUrl";
    public static final String TAG_JSON_DETAIL_PRODUCT = "jsonDetailProduct";
    public static final String TAG_JSON_CAMPAIGN = "jsonCampaign";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only takes effect before super.onCreate and setContentView, so the landscape
        // theme switch has to come first.
        if (!Utils.isPortrait(getApplicationContext())) {
            this.setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promocoes_resgatar_adress);
        init();
    }

    private void init() {
        try {
            mResourceParser = new ResourceParser();
            mImageLoader = ImageLoader.getInstance();

            mImageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));
            this.sku = getIntent().getStringExtra(TAG_SKU);
            this.pontos = getIntent().getStringExtra(TAG_PONTOS);
            this.enderecoModel = (RequestEnderecoModel) getIntent().getSerializableExtra(TAG_ENDERECO);
            // The three JSON extras are parsed in order. If one fails, the JSONException is caught
            // below and everything after it is skipped, including building and showing the
            // fragment.
            this.jsonProduct = new JSONObject(getIntent().getStringExtra(TAG_JSON_PRODUCT));
            this.jsonDetailProduct = new JSONObject(getIntent().getStringExtra(TAG_JSON_DETAIL_PRODUCT));
            this.jsonCampaign = new JSONObject(getIntent().getStringExtra(TAG_JSON_CAMPAIGN));
            // The detail and campaign objects go to the fragment as strings. jsonProduct itself
            // feeds only the landscape panel.
            this.fragment = PromocoesResgateAddressFragment.newInstance(this.sku, this.pontos, this.enderecoModel, this.jsonDetailProduct.toString(), jsonCampaign.toString());
            this.mFragTag = "resgate_adress";

            if (!Utils.isPortrait(getApplicationContext())) {
                // Views are bound only on this path, so imgvProduto and the text fields are null
                // in portrait and fillProductDetail runs only here.
                ButterKnife.bind(this);
                fillProductDetail();
                getFragmentManager().beginTransaction().replace(R.id.fragContainerAdress, this.fragment, mFragTag).commit();
            } else {
                switchToFragment(this.fragment, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the landscape product panel step by step. A missing key throws at that step and skips
     * the rest: with no "parceiro" object the product name is already shown, but the partner name,
     * description and image stay unset.
     */
    private void fillProductDetail() {
        findViewById(android.R.id.home).setPadding(15, 0, 5, 0);
        try {
            txtProduto.setText(jsonProduct.getString("nomeProduto"));
            txtProdutoParceiro.setText(jsonProduct.getJSONObject("parceiro").getString("nomeParceiro").toUpperCase());
            descricao.setText(Html.fromHtml(jsonDetailProduct.getString("descricaoCurta")));
            this.mImageLoader.displayImage(getIntent().getStringExtra(TAG_IMG_PRODUCT), imgvProduto);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces fragContainer with a fade; with addToBackStack true, Back can pop the transaction
     * under the same tag. The tag is cleared after commit, so a later call uses a null tag unless
     * it is set again.
     */
    private void switchToFragment(Fragment frag, boolean addToBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.fragContainer, frag, this.mFragTag);
        if (addToBackStack) {
            ft.addToBackStack(this.mFragTag);
        }
        ft.commit();
        this.mFragTag = null;
    }

    @Override
    public void tryAgainClicked() {
        super.tryAgainClicked();
    }
}
