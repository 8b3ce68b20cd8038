/*
 * Shows one campaign product and starts its redemption. onCreate reads the static campaign and
 * product JSON, which must already be set because it is read directly. From it, onCreate fills the
 * partner name and prices and disables the redeem button when a logged-in participant's balance is
 * below the price. getProduto then fetches the product detail via ConsultarProdutoCampanhaAPIRv1
 * and fills the name, image, SKUs and configuration list. A redeem click opens the SKU selection
 * screen when the product has several SKUs. Otherwise it loads the participant's address and opens
 * the address screen. Connection failures before the detail loads show the placeholder, and after
 * that an inline label.
 */
package br.com.fenbedex.participante.Promocoes;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Fragments.FragmentUtils;
import br.com.fenbedex.participante.Models.RequestEnderecoModel;
import br.com.fenbedex.participante.Promocoes.Adapters.ListAdapter;
import br.com.fenbedex.participante.Promocoes.Interfaces.TryAgainListener;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Validators.Address.AddressValidatorClass;
import br.com.fenbedex.participante.utils.JsonUtils;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.ApplicationTextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromocoesResgateActivity extends BasePromocoesActivity implements TryAgainListener {
	/**
	 * Fallback for campaign id, product id and numeroFenbedex when they can't be read, so the
	 * request is still sent.
	 */
	private static final String EMPTY = "";

    /**
     * More SKUs than this sends the user to the selection screen, and this count or fewer goes
     * straight to the address lookup.
     */
    private static final int PRODUCT_HAS_ONE_SKU = 1;
	/**
	 * Static and shared by every instance; onCreate and getProduto read these two objects, so they
	 * must be assigned before the activity starts.
	 */
	static JSONObject mJsonCampanha;
	static JSONObject mJsonCampanhaProduto;
	SharedPreferences mPreferences;
	private ImageLoader mImageLoader;
	/**
	 * Non-null means the product detail has loaded. onResgatarClick does nothing while it is null,
	 * and a parse failure before primeiroSku is read resets it to null.
	 */
	JSONObject mDetalheProduto;
	/**
	 * Filled only while still null, so later responses keep the first configuration list.
	 */
	JSONArray mConfiguracoes;
	JSONArray mSkus;
	ListAdapter mAdapter;
	ListView listView;
	String sku;
	/**
	 * Price in points of the first campaign SKU, as text, passed on to the address screen.
	 */
	String pontos;
	String urlImage;
	String primeiroSku;
    /**
     * True only when the participant is logged in and the balance covers the price.
     */
    boolean hasSaldo;
    RequestEnderecoModel enderecoUser;
    private Participante participante;
    /**
     * Set by the first successful detail response, and it decides how onConnectionFailure reports
     * a failure.
     */
    private boolean contentLoaded = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The redeem click disables the button, so it is re-enabled on return, but only when the
        // balance was enough.
        if(hasSaldo) {
            findViewById(R.id.btn_resgatar_promocoes).setEnabled(true);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promocoes_resgatar);

        ButterKnife.bind(this);

        ActionBar actionbar = getActionBar();
        findViewById(android.R.id.home).setPadding(15, 0, 5, 0);
        actionbar.setDisplayHomeAsUpEnabled(true);

        hasSaldo = false;
        listView = (ListView) findViewById(R.id.list_view);

        // The header is added only in portrait, so in landscape the list has no header view.
        if(Utils.isPortrait(getApplicationContext())) {
            View header = getLayoutInflater().inflate(R.layout.layout_promocoes_resgate_header, null);
            listView.addHeaderView(header);
        }

		findViewById(R.id.btn_resgatar_promocoes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The label exists only in some layouts, hence the null check; hiding it clears an
				// inline error left by an earlier failed attempt.
				if (findViewById(R.id.error_connection_label) != null) {
					findViewById(R.id.error_connection_label).setVisibility(View.GONE);
				}
				onResgatarClick(view);
			}
		});

		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		mImageLoader = ImageLoader.getInstance();
		// The singleton loader must be initialised before getProduto's success handler calls
		// displayImage.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));

		try {
			((ApplicationTextView) findViewById(R.id.txt_produto_parceiro)).setText(mJsonCampanhaProduto.getJSONObject("parceiro").getString("nomeParceiro").toUpperCase());

			// Only the first SKU of the campaign product sets the displayed prices and the balance
			// check.
			JSONObject sku = mJsonCampanhaProduto.getJSONObject("skus").getJSONArray("sku").getJSONObject(0);
			int pontosDe = Integer.parseInt(sku.getJSONObject("precoDe").getString("pontos"));
			int pontosPor = Integer.parseInt(sku.getJSONObject("preco").getString("pontos"));

			this.pontos = sku.getJSONObject("preco").getString("pontos");

			// Equal prices hide the "from" container, and INVISIBLE keeps its space in the layout.
			// With precoDe 6000 and preco 5000 the old price reads "6.000 pontos Fenbedex" under
			// pt-BR grouping.
			if (pontosDe == pontosPor) {
				findViewById(R.id.ponto_de_container).setVisibility(View.INVISIBLE);
			} else {
				((ApplicationTextView) findViewById(R.id.txt_pontos_de)).setText(NumberFormat.getNumberInstance(new Locale("pt", "BR")).format(Integer.parseInt(sku.getJSONObject("precoDe").getString("pontos"))) + " pontos Fenbedex");
			}

			((ApplicationTextView) findViewById(R.id.txt_pontos_por)).setText("por " + NumberFormat.getNumberInstance(new Locale("pt", "BR")).format(Integer.parseInt(sku.getJSONObject("preco").getString("pontos"))) + " pontos Fenbedex");

            Integer pontos = Integer.parseInt(sku.getJSONObject("preco").getString("pontos"));
            boolean jaLogado = mPreferences.getBoolean("jaLogado", false);
            // The balance is stored as text with dots as thousand separators, which are stripped
            // before parsing: "12.500" becomes 12500, and a missing value becomes 0.
            Double saldo = Double.parseDouble(mPreferences.getString("saldo", "0").replaceAll("\\.", ""));

            // Only a logged-in participant is checked. With balance 4000 and price 5000 the button
            // is disabled and half transparent (alpha 128 of 255), and hasSaldo stays false.
            if (jaLogado)
            {
                if (saldo < pontos) {
                    findViewById(R.id.btn_resgatar_promocoes).setEnabled(false);
                    findViewById(R.id.btn_resgatar_promocoes).getBackground().setAlpha(128);
                } else {
                    hasSaldo = true;
                }
            }

		} catch (JSONException e) {
			// A JSON error here is only printed, and the remaining fields of this block stay
			// unset, but the product request below still runs.
			e.printStackTrace();
		}

		if (mDetalheProduto == null) {
			getProduto();
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hands the launching intent back with RESULT_OK before closing, for a caller that
                // started this screen for a result.
                setResult(RESULT_OK,getIntent());
                this.finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

	private void getProduto()
	{
		// Normally already set by the base onCreate; otherwise a parser is created here with the
		// no-argument constructor.
		if (resourceParser == null) {
			resourceParser = new ResourceParser();
		}
		
		String idCampanha = EMPTY;
		String idProduto = EMPTY;
		
		// A missing id is printed and leaves EMPTY in its place.
		try {
			idCampanha = mJsonCampanha.getString("idCampanha");
			idProduto = mJsonCampanhaProduto.getString("idProduto");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
				
		// Body shape: participante.numeroFenbedex, produto.idProduto, campanha.idCampanha,
		// canal.canal and canal.subcanal valorReferencia, and propriedadesExecucao.idInterface.
		JSONObject json = new JSONObject();
        JSONObject jsonParticipante = new JSONObject();
        JSONObject jsonProduto = new JSONObject();
        JSONObject jsonCampanha = new JSONObject();
        JSONObject jsonCanal = new JSONObject();
        JSONObject jsonCanalCanal = new JSONObject();
        JSONObject jsonCanalSubcanal = new JSONObject();
        JSONObject jsonPropriedadesExecucao = new JSONObject();
		
		try {
            jsonParticipante.put("numeroFenbedex", mPreferences.getString("numeroFenbedex", EMPTY));
            jsonProduto.put("idProduto", idProduto);
            jsonCampanha.put("idCampanha", idCampanha);
            // Channel and subchannel are fixed values and don't depend on the device.
            jsonCanalCanal.put("valorReferencia", "MOBILE");
            jsonCanal.put("canal", jsonCanalCanal);

            jsonCanalSubcanal.put("valorReferencia", "Tablet");
            jsonCanal.put("subcanal", jsonCanalSubcanal);
            jsonPropriedadesExecucao.put("idInterface", "1");
            json.put("participante", jsonParticipante);
            json.put("produto", jsonProduto);
            json.put("campanha", jsonCampanha);
            json.put("canal", jsonCanal);
            json.put("propriedadesExecucao", jsonPropriedadesExecucao);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// Every path through the handler below hides this loading fragment again.
		FragmentUtils.showLoading("loading", R.id.contentContainer, this);

		resourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ConsultarProdutoCampanhaAPIRv1", json.toString(), this,
			new AbsResourceParser.ResourceParserHandler() {
				@Override
				public void onSuccess(Object resource)
				{
					Log.d("Oferta", resource.toString());
                    contentLoaded = true;
					try {						
						mDetalheProduto = ((JSONObject) resource).getJSONObject("produto");
						((ApplicationTextView) findViewById(R.id.txt_produto)).setText(mDetalheProduto.getString("nomeProduto"));
				
						mSkus = ((JSONObject) resource).getJSONObject("produto").getJSONObject("skus").getJSONArray("sku");						
						
						// Holds the first SKU entry as text; the address screen receives its idSku.
						sku = ((JSONObject) resource).getJSONObject("produto").getJSONObject("skus").getJSONArray("sku").getString(0);
						// If this read throws, primeiroSku stays null on a first load, which sends
						// the catch below to the error placeholder.
						primeiroSku = mSkus.getJSONObject(0).getString("idSku");
				
						GerenciadorPromocoes gerenciadorPromocoes = new GerenciadorPromocoes();					
						// The URL may be null when the image array can't be read, and it is still
						// passed to the loader and to the next screens.
						urlImage = gerenciadorPromocoes.getImageOfPromotion(mDetalheProduto);
						
						ImageView imgView = ((ImageView) findViewById(R.id.imgv_produto));						

						mImageLoader.displayImage(urlImage, imgView);
				
						if (mConfiguracoes == null){
							mConfiguracoes = new JSONArray();
							mConfiguracoes = mDetalheProduto.getJSONObject("configuracoesProduto").getJSONArray("configuracao");					
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
						// Without its name or its SKUs the product can't be redeemed, so it counts as
						// not loaded and the error placeholder offers a retry.
						if (primeiroSku == null) {
							mDetalheProduto = null;
							showErrorConnectionPlaceHolder();
							FragmentUtils.hideLoading(PromocoesResgateActivity.this);
							return;
						}
					}

					// The adapter is created only on the first successful response, and later
					// responses only notify it of changes.
					if (mAdapter == null) {
						mAdapter = new ListAdapter(mConfiguracoes, mDetalheProduto);
						listView.setAdapter(mAdapter);
					}

					mAdapter.notifyDataSetChanged();
					FragmentUtils.hideLoading(PromocoesResgateActivity.this );
				}

				@Override
				public void onFailure(Throwable throwable) {
					// Shows the full placeholder whatever contentLoaded is, unlike
					// onConnectionFailure.
					showErrorConnectionPlaceHolder();
					FragmentUtils.hideLoading(PromocoesResgateActivity.this);
				}
			});
	}

	@Override
	public void tryAgainClicked() {
		// super removes the placeholder first, then the detail is requested again.
		super.tryAgainClicked();
		getProduto();
	}

	public void onResgatarClick(View v)
	{
		if (mDetalheProduto != null) {

			// Disabled against repeated taps. An address failure or a connection failure after
			// loading re-enables it, and so does onResume when hasSaldo is true.
			findViewById(R.id.btn_resgatar_promocoes).setEnabled(false);

			// E.g. three SKUs open the selection screen with the campaign, product, detail and
			// image URL, while a single SKU goes to the address lookup.
			if (mSkus.length() > PRODUCT_HAS_ONE_SKU) //se tiver mais de um, pula pra próxima tela pra selecionar
			{
				Intent i = new Intent(this, PromocoesResgateSelecaoActivity.class);
				i.putExtra("jsonCampaign", mJsonCampanha.toString());
				i.putExtra("jsonProduto", mJsonCampanhaProduto.toString());
				i.putExtra("jsonDetailProduct", mDetalheProduto.toString());
				i.putExtra("urlImage", urlImage);
                // Portrait starts the selection screen plainly, and landscape starts it for a
                // result with request code 300.
                if(Utils.isPortrait(getApplicationContext())) {
				    startActivity(i);
                } else {
                    startActivityForResult(i, 300);
                }
			} else {
				getInfoParticipante(JsonUtils.getParamsRequestParticipante(getApplicationContext()));
			}
		}
	}

    private void getInfoParticipante(String json) {

        FragmentUtils.showLoading("loading", R.id.contentContainer, this);

        AddressValidatorClass addressValidatorClass = new AddressValidatorClass(this);
        // Kept in a local because inside the callback below "this" is the callback object, not the
        // activity.
        final Context context = this;

        addressValidatorClass.getParticipantAddress(json, this,  new AddressValidatorClass.AddressResponse() {
            @Override
            public void OnSuccess(RequestEnderecoModel endereco) {

                FragmentUtils.hideLoading(PromocoesResgateActivity.this);

                Intent intent = new Intent(context,PromocoesResgateAddressActivity.class);
                // "sku" carries the idSku of the only SKU (primeiroSku).
                intent.putExtra("sku",primeiroSku);
                intent.putExtra("pontos", pontos);
                intent.putExtra("jsonProduto", mJsonCampanhaProduto.toString());
                intent.putExtra("jsonDetailProduct", mDetalheProduto.toString());
                intent.putExtra("imgUrl", urlImage);
                intent.putExtra("endereco", endereco);
                intent.putExtra("jsonCampaign", mJsonCampanha.toString());

                startActivity(intent);
            }

            @Override
            public void OnFailure(String error) {
                FragmentUtils.hideLoading(PromocoesResgateActivity.this);
                createSimpleDialog(getString(R.string.atencao), error);
                // After the error dialog the user can tap redeem again.
                findViewById(R.id.btn_resgatar_promocoes).setEnabled(true);
            }
        });
    }

    private void createSimpleDialog(String title, String message){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The single neutral button only dismisses the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onConnectionFailure() {
        // Before the detail loads, the placeholder covers the screen. Afterwards the product stays
        // visible, the inline label shows instead, and the button is re-enabled for a retry.
        if(!contentLoaded) {
            super.onConnectionFailure();
        } else {
            findViewById(R.id.error_connection_label).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_resgatar_promocoes).setEnabled(true);
        }
    }
}
