/*
 * Runs the final confirmation of a promotion redemption. The user enters a confirmation number,
 * ThreeDigitValidatorHelper checks it, and on success the order goes to the SubmeterPedidoAPIRv1
 * service over mutual SSL. An error code in the reply opens a dialog; a returned order is saved to
 * a JSON list in shared preferences and opens PromocoesSuccessActivity; any other reply opens a
 * generic error dialog. The confirm button is disabled for each attempt and re-enabled by
 * validation failure, network failure, clicking a TAG_DIALOG dialog or any dialog dismissal.
 */
package br.com.fenbedex.participante.Promocoes;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Fragments.FragmentUtils;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.GenericDialogFragment;
import br.com.fenbedex.participante.utils.JsonUtils;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.ThreeDigitValidatorHelper;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.ApplicationTextView;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromocoesResgateConfirmacaoActivity extends BasePromocoesActivity
        implements GenericDialogFragment.ClickDialog,
        GenericDialogFragment.DismissDialogListener {

    @Bind(R.id.confirm_fenbedex_number)
  ValidatedEditText confirmFenbedexNumber;
    @Bind(R.id.btn_promotion_confirm_product)
    ApplicationTextView btnPromotionConfirmProduct;
    @Bind(R.id.btn_promotion_confirm_back_product)
    ApplicationTextView btnPromotionConfirmBackProduct;
    @Bind(R.id.error_connection_label)
    FrameLayout errorConnectionLabel;

    Fragment fragment;
    String fragTag;

    /**
     * Dialog ids reported back in clickDialog. Only TAG_DIALOG re-enables the confirm button
     * there, because the validation error dialog (TAG_DIALOG_ERROR) already re-enables it when
     * opened.
     */
    private static final int TAG_DIALOG = 10;
    private static final int TAG_DIALOG_ERROR = 11;

    SharedPreferences preferences;
    ResourceParser resourceParser;

    JSONObject jsonProduct;
    JSONObject jsonCampaign;
    String sku, preco;

    /**
     * Intent extra keys. preco must hold a decimal integer such as "1500", because the saved order
     * stores Integer.parseInt(preco), here 1500.
     */
    public static final String TAG_SKU = "sku";
    public static final String TAG_PRECO = "preco";
    public static final String TAG_JSON_PRODUCT = "jsonProduct";
    public static final String TAG_JSON_CAMPAIGN = "jsonCampaign";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promocoes_resgatar_confirmacao);
        ButterKnife.bind(this);
        init();
        setListeners();
    }

    private void init() {
        this.sku = getIntent().getStringExtra(TAG_SKU);
        this.preco = getIntent().getStringExtra(TAG_PRECO);

        try {
            // A parse failure only prints the trace and leaves the field null. Campaign is parsed
            // first, so a bad campaign string also leaves jsonProduct unparsed.
            this.jsonCampaign = new JSONObject(getIntent().getStringExtra(TAG_JSON_CAMPAIGN));
            this.jsonProduct = new JSONObject(getIntent().getStringExtra(TAG_JSON_PRODUCT));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.resourceParser = new ResourceParser();
    }

    private void setListeners() {
        // Back finishes this activity without submitting anything.
        btnPromotionConfirmBackProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnPromotionConfirmProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                 String value = confirmFenbedexNumber.getText();
                // Disabling the tapped button first stops a second tap from starting another
                // validation or order while this one is pending.
                v.setEnabled(false);

                ThreeDigitValidatorHelper threeDigitValidatorHelper = new ThreeDigitValidatorHelper();
                // The validator answers through this callback. OnSuccess submits with the sku and
                // preco read in init; OnFailure shows an error dialog and re-enables the button at
                // once.
                threeDigitValidatorHelper.validateThreeDigit(PromocoesResgateConfirmacaoActivity.this,value, new ThreeDigitValidatorHelper.ThreeDigitValidationResponse() {
                    @Override
                    public void OnSuccess() {
                        submeterPedido(sku,preco);
                    }

                    @Override
                    public void OnFailure() {
                        GenericDialogFragment dialogFragment = GenericDialogFragment.novoDialog(
                                TAG_DIALOG_ERROR,
                                getString(R.string.error),
                                getString(R.string.validation_confirm_fenbedex_number_text),
                                new int[]{android.R.string.ok}
                        );
                        dialogFragment.abrir(getFragmentManager());
                        v.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Shows the loading overlay over contentContainer, sends the order and handles the reply in
     * the ResourceParser callbacks. The sku parameter shadows the field, but its only caller
     * passes the field itself.
     */
    private void submeterPedido(String sku, final String preco) {
        FragmentUtils.showLoading("loading", R.id.contentContainer,
                PromocoesResgateConfirmacaoActivity.this);


        String paramsSubmitOrder = JsonUtils.getParamsSubmitOrder(preferences, jsonProduct, jsonCampaign, sku);

        // Order parameters come from JsonUtils, built from the stored preferences, product,
        // campaign and SKU. The call uses the mutual-SSL connection type.
        this.resourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA,
                "SubmeterPedidoAPIRv1", paramsSubmitOrder, this,
                new AbsResourceParser.ResourceParserHandler() {
                    @Override
                    public void onSuccess(Object resource) {

                        try {
                            // The reply is cast to JSONObject and its keys are checked in order,
                            // so a reply carrying both "codigo" and "pedido" is handled as an
                            // error.
                            if (((JSONObject) resource).has("codigo")) {

                                // This is a substring test on the code's string form. Any code
                                // containing 412040 gets the unavailable-product message, and
                                // every other code gets the service-unavailable one. The button
                                // stays disabled until the dialog is clicked or dismissed.
                                if(((JSONObject) resource).get("codigo").toString().contains("412040")){
                                    GenericDialogFragment genericDialogFragment = GenericDialogFragment.novoDialog(
                                            TAG_DIALOG,
                                            getString(R.string.ops),
                                            getString(R.string.unavailable_product_text),
                                            new int [] {android.R.string.ok}

                                            );
                                    genericDialogFragment.abrir(getFragmentManager());
                                }else{

                                    GenericDialogFragment genericDialogFragment = GenericDialogFragment.novoDialog(
                                            TAG_DIALOG,
                                            getString(R.string.ops),
                                            getString(R.string.service_unavailable_product_text),
                                            new int [] {android.R.string.ok}
                                    );
                                    genericDialogFragment.abrir(getFragmentManager());
                                }

                            } else if (((JSONObject) resource).has("pedido")) {
                                SharedPreferences.Editor editor = preferences.edit();

                                // The server's order object is enriched before saving: product and
                                // partner names, the price as an integer, the initial status
                                // RECEBIDO, and the current time in epoch milliseconds.
                                JSONObject jsonObj = ((JSONObject) resource).getJSONObject("pedido");
                                jsonObj.put("nomeParceiro", jsonProduct.getJSONObject("parceiro").getString("nomeParceiro"));
                                jsonObj.put("nomeProduto", jsonProduct.getString("nomeProduto"));
                                jsonObj.put("precoProduto", Integer.parseInt(preco));
                                jsonObj.put("statusProduto", "RECEBIDO");
                                jsonObj.put("dataHoraPedido", System.currentTimeMillis());

                                JSONArray jsonArrPedidosLocal = new JSONArray();

                                // Orders accumulate in one JSON array string under pedidos_local.
                                // An existing array is read and appended to, otherwise a new one
                                // is started; two saved orders become three after this put.
                                if (preferences.contains("pedidos_local")) {
                                    jsonArrPedidosLocal = new JSONArray(preferences.getString("pedidos_local", ""));
                                }
                                jsonArrPedidosLocal.put(jsonObj);

                                editor.putString("pedidos_local", jsonArrPedidosLocal.toString());
                                // commit writes synchronously, so the list is stored before the
                                // success screen starts.
                                editor.commit();

                                FragmentUtils.hideLoading(PromocoesResgateConfirmacaoActivity.this);

                                Intent intent = new Intent(PromocoesResgateConfirmacaoActivity.this, PromocoesSuccessActivity.class);
                                intent.putExtra("json_campaign", jsonCampaign.toString());

                                startActivity(intent);
                                // Only portrait finishes this screen; in landscape it stays
                                // beneath the success activity.
                                if(Utils.isPortrait(getApplicationContext())) {
                                    finish();
                                }

                            } else {
                                // A reply with neither key is treated as a failed order.
                                FragmentUtils.hideLoading(PromocoesResgateConfirmacaoActivity.this);
                                GenericDialogFragment dialogFragment = GenericDialogFragment.novoDialog(
                                        TAG_DIALOG,
                                        getString(R.string.atencao),
                                        getString(R.string.error_with_order_text),
                                        new int[]{android.R.string.ok}
                                );
                                dialogFragment.abrir(getFragmentManager());

                            }

                        } catch (JSONException e) {
                            // A JSON error skips the rest of its branch, but the hideLoading below
                            // still runs for every reply.
                            e.printStackTrace();
                        }
                        FragmentUtils.hideLoading(PromocoesResgateConfirmacaoActivity.this);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A transport failure shows the inline connection error instead of a
                        // dialog and lets the user tap confirm again.
                        PromocoesResgateConfirmacaoActivity.this.errorConnectionLabel.setVisibility(View.VISIBLE);
                        btnPromotionConfirmProduct.setEnabled(true);
                        FragmentUtils.hideLoading(PromocoesResgateConfirmacaoActivity.this);
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View getAnimatedContainerView() {
        // Returns contentContainer, the same view the loading overlay is placed in.
        return this.findViewById(R.id.contentContainer);
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.whiteBg);
    }

    @Override
    public void clickDialog(int id, int botao) {
        switch (id) {
            case TAG_DIALOG:
                    btnPromotionConfirmProduct.setEnabled(true);
                break;
        }
    }

    @Override
    public void dismiss() {
        btnPromotionConfirmProduct.setEnabled(true);

    }
}
