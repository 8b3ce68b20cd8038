package br.com.fenbedex.participante.Promocoes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Fragments.FragmentUtils;
import br.com.fenbedex.participante.Promocoes.Interfaces.TryAgainListener;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.GenericDialogFragment;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.ApplicationTextView;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromocoesActivity extends BasePromocoesActivity implements GenericDialogFragment.ClickDialog, TryAgainListener {

	// Chaves de parametros que serao passados como parametro na activity
	public static final String TAG_ID_CAMPAIGN = "idCampanha";
	public static final String TAG_JSON_CAMPAIGN = "jsonCampaign";

	/**
	 * This is static, so it is shared with any other instance and survives recreation. onDestroy
	 * clears it, and onCreate rebuilds it from the saved bundle.
	 */
	public static JSONObject mJsonCampanha;

	// Chaves para instancia da objetos instanceados nesta classe
	private final String TAG_JSON_INSTANCE_JSON_ARRAY_CAMPAIGN = "mJsonArrCampanha";
	private final String TAG_JSON_INSTANCE_JSON_CAMPAIGN = "mJsonCampanha";

	// Mapeamento das respostas dada por dialogProducao
	private final static int TAG_REQUEST = 1;
	private final static int TAG_ERROR_CONNECTION = 2;

	// Flag para verificar se os dados necessários para carregamento da view
	// foram carregados
	Boolean mCampanhaInfoLoaded = false;
	Boolean mCampanhaProdutosLoaded = false;

	// Objetos utilizados para carregamento da campanha
	private static JSONArray mJsonArrCampanha;
	String mIdCampanha;
	private String identifierCampaign;

	// ListView que carregará os produtos da campanha
	ListView listView;
	ListAdapter mAdapter;
	SharedPreferences mPreferences;

	private ImageLoader mImageLoader;

	private List<JSONObject> productsList;
	private View mHeaderView;
	JSONObject jsonObjectRequestCampaign;

	private final int PRODUCT_HAS_ZERO_POINTS = 0;

	private final int ITENS_PER_ROW_PORTRAIT = 2;
	private final int ITENS_PER_ROW_LANDSCAPE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promocoes);

		// The loading view is shown only on a fresh start. After recreation the content may come
		// from the saved bundle instead.
		if (!(mCampanhaInfoLoaded && mCampanhaProdutosLoaded) && savedInstanceState == null) {
			FragmentUtils.showLoading("loading", R.id.contentContainer, this);
		}

		// Recuperar valores salvos no savedInstanceState
		try {
			if (savedInstanceState != null) {
				// Both keys are restored together or not at all, matching onSaveInstanceState,
				// which writes them only when both are non-null.
				if (savedInstanceState.containsKey(TAG_JSON_INSTANCE_JSON_ARRAY_CAMPAIGN)
						&& savedInstanceState.containsKey(TAG_JSON_INSTANCE_JSON_CAMPAIGN)) {
					mJsonArrCampanha = new JSONArray(savedInstanceState
							.getString(TAG_JSON_INSTANCE_JSON_ARRAY_CAMPAIGN));
					mJsonCampanha = new JSONObject(savedInstanceState
							.getString(TAG_JSON_INSTANCE_JSON_CAMPAIGN));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Recuperacao e configuracao do mIdCampanha
		try {
			// The caller sends either the whole campaign JSON, which must contain idCampanha, or
			// just the idCampanha extra.
			if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(TAG_JSON_CAMPAIGN))) {
				jsonObjectRequestCampaign = new JSONObject(getIntent().getStringExtra(TAG_JSON_CAMPAIGN));
				mIdCampanha = jsonObjectRequestCampaign.getString(TAG_ID_CAMPAIGN);
			} else {
				identifierCampaign = getIntent().getExtras().getString(TAG_ID_CAMPAIGN);
				mIdCampanha = identifierCampaign;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// Configuracao de titulo da actionbar
		getActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(android.R.id.home).setPadding(15, 0, 5, 0);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));

		listView = (ListView) findViewById(R.id.list_view);
		mHeaderView = getLayoutInflater().inflate(R.layout.layout_header_promocoes, null);
		listView.addHeaderView(mHeaderView);

		if (mAdapter == null) {
			mAdapter = new ListAdapter(this);
			listView.setAdapter(mAdapter);
		}

		getDataCampaign();

	}

	/**
	 * Metodo que verifica se tem de fazer ou não a requisicao dos dados da campanha)
	 */
	private void getDataCampaign() {
		// When the campaign was restored from saved state, the list request is skipped and only
		// the products are fetched. Otherwise the campaign request fetches the products itself
		// once it succeeds.
		if (mJsonCampanha == null)
			getInfoCampanha();
		else {
			fillHeaderInfoCampanha(mJsonCampanha);
			getCampanhaProdutos();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning OK from the redemption screen reloads the data, since the balance and product
		// state may have changed. A screen opened with only the idCampanha extra keeps its id.
		if (resultCode == RESULT_OK && requestCode == TAG_REQUEST) {
			try {
				if (!TextUtils.isEmpty(getIntent().getStringExtra(TAG_JSON_CAMPAIGN))) {
					jsonObjectRequestCampaign = new JSONObject(getIntent().getStringExtra(TAG_JSON_CAMPAIGN));
					mIdCampanha = jsonObjectRequestCampaign.getString(TAG_ID_CAMPAIGN);
				}
				getDataCampaign();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				break;
			default:
				returnVal = super.onOptionsItemSelected(item);
				break;
		}
		return returnVal;
	}

	@Override
	public void clickDialog(int id, int acao) {
		// Only the positive button of the connection-error dialog retries. Any other dialog or
		// button closes the screen.
		if (id == TAG_ERROR_CONNECTION && acao == Dialog.BUTTON_POSITIVE) {
			getDataCampaign();
		} else
			finish();
	}

	@Override
	public void tryAgainClicked() {
		super.tryAgainClicked();
		getDataCampaign();
	}

	// MARK Metodos para gerenciar o layout da Activity de ofertas da home
	public static JSONObject getCampanhaRequestParams(SharedPreferences preferences) {
		JSONObject request = new JSONObject();
		JSONObject campanhaParticipante = new JSONObject();
		JSONObject campanha = new JSONObject();
		JSONObject tipoCampanha = new JSONObject();
		JSONObject canal = new JSONObject();
		JSONObject canalCanal = new JSONObject();
		JSONObject canalSubcanal = new JSONObject();
		JSONObject participante = new JSONObject();
		JSONObject propriedadesExecucao = new JSONObject();
		JSONObject paginacao = new JSONObject();

		try {
			// {"campanhaParticipante": {"campanha": {"tipoCampanha":
			// {"valorReferencia": "DESCONTO"}},"canal":
			// {"canal": {"valorReferencia": "MOBILE"},
			// "subcanal": {"valorReferencia": "Tablet"}},"participante":
			// {"numeroFenbedex": "xxxxxxxxxxx"}},"propriedadesExecucao": {"idInterface": "xxxx",
			// "paginacao": {"numeroPagina": "3",
			// "tamanhoPagina": "50"}}}
			tipoCampanha.put("valorReferencia", "DESCONTO");
			campanha.put("tipoCampanha", tipoCampanha);
			campanhaParticipante.put("campanha", campanha);

			canalCanal.put("valorReferencia", "MOBILE");
			canal.put("canal", canalCanal);
			canalSubcanal.put("valorReferencia", "Tablet");
			canal.put("subcanal", canalSubcanal);
			campanhaParticipante.put("canal", canal);

			participante.put("numeroFenbedex", preferences.getString("numeroFenbedex", ""));
			campanhaParticipante.put("participante", participante);

			propriedadesExecucao.put("idInterface", "1");
			paginacao.put("numeroPagina", "1");
			paginacao.put("tamanhoPagina", "100");
			propriedadesExecucao.put("paginacao", paginacao);

			request.put("campanhaParticipante", campanhaParticipante);
			request.put("propriedadesExecucao", propriedadesExecucao);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Metodo utilzado para carregar as informacoes da campanha na interface
	 * 
	 * @param jsonObject
	 */
	private void fillHeaderInfoCampanha(JSONObject jsonObject) {
		try {
			// Preenchendo o banner de participante
			mImageLoader.displayImage(jsonObject.getString("urlImagem"), ((ImageView) findViewById(R.id.image_view)));

			// Preenchendo o nome da promocao
			((CustomFontTextView) findViewById(R.id.nome_promocao)).setText(jsonObject.getString("nomeCampanha"));
			getActionBar().setTitle(jsonObject.getString("nomeCampanha"));

			// Preenchendo a data de expiracao da promocao
			String dataExpiracao = Utils.stringDateSimpleFormat(Utils.dateFromString(jsonObject
					.getString("dataFimVigencia")));
			((CustomFontTextView) findViewById(R.id.promocao_expira)).setText("Expira em " + dataExpiracao
					+ ". Corra!");

			// Preenchendo a descricao da promocao
			((CustomFontTextView) findViewById(R.id.descricao_promocao)).setText(jsonObject.getString("descricao"));

			findViewById(R.id.row_1).setVisibility(View.VISIBLE);
			// The second header row is shown only in portrait.
			if (mAdapter.isPortrait()) {
				findViewById(R.id.row_2).setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The flag is set even when parsing failed, so loading can still end.
		mCampanhaInfoLoaded = true;
	}

	/**
	 * Metodo utilizado para carregar no layout de produto a informacao desse prouto em especifico
	 * 
	 * @param view
	 * @param objProduct
	 */
	private void fillProductInfo(View view, JSONObject objProduct) {
		try {
			// Configurando tag e nome do produto
			view.setTag(objProduct.getString("idProduto"));

			((ApplicationTextView) view.findViewById(R.id.txt_produto)).setText(objProduct.getString("nomeProduto"));

			// Only the first SKU of each product is shown.
			JSONObject sku = objProduct.getJSONObject("skus").getJSONArray("sku").getJSONObject(0);

			/*** Configuracao da pontuacao Fenbedex ***/
			// Pontuacoes De/Por do produto
			int pontoDe = Integer.parseInt(sku.getJSONObject("precoDe").getString("pontos"));
			int pontoPor = Integer.parseInt(sku.getJSONObject("preco").getString("pontos"));

			// Setando "de" somente se os valores de/por não são iguais
			if (pontoDe == pontoPor)
				view.findViewById(R.id.ponto_de_container).setVisibility(View.INVISIBLE);
			else {
				((ApplicationTextView) view.findViewById(R.id.txt_pontos_de)).setText(NumberFormat.getNumberInstance(
						new Locale("pt", "BR")).format(Integer.parseInt(sku.getJSONObject("precoDe").getString("pontos")))
						+ " pontos Fenbedex");
			}

			((ApplicationTextView) view.findViewById(R.id.txt_pontos_por)).setText("por "
					+ NumberFormat.getNumberInstance(new Locale("pt", "BR")).format(
							Integer.parseInt(sku.getJSONObject("preco").getString("pontos"))) + " pontos Fenbedex");

			/*** Configuracao de faltam pontos/Ponte com quantia suficiente **/
			// Pontuacao nescessaria para resgatar a oferta
			Integer pontosNescessáriosResgate = Integer.parseInt(sku.getJSONObject("preco").getString("pontos"));

			// Setando informacoes do resgate
			boolean ifLogged = mPreferences.getBoolean("jaLogado", false);
			// The stored balance may contain dots as thousand separators, so they are removed
			// before parsing ("1.234" becomes 1234). A missing balance reads as "0".
			Double quantidadePontos = Double.parseDouble(mPreferences.getString("saldo", "0").replaceAll("\\.", ""));

			// The balance text and progress bar are filled only for a logged-in user.
			if (ifLogged) {
				Double falta = 0.;
				if (quantidadePontos >= pontosNescessáriosResgate) {
					((ApplicationTextView) view.findViewById(R.id.txt_pontos_faltam)).setText("Resgate agora!");
					((ImageView) view.findViewById(R.id.ico_resgate)).setVisibility(View.VISIBLE);
				} else {
					falta = pontosNescessáriosResgate - quantidadePontos;

					((ApplicationTextView) view.findViewById(R.id.txt_pontos_faltam)).setText((falta == 1.0 ? "Falta "
							: "Faltam ")
							+ NumberFormat.getNumberInstance(new Locale("pt", "BR")).format(falta)
							+ " "
							+ (falta == 1.0 ? "ponto" : "pontos"));
					((ImageView) view.findViewById(R.id.ico_resgate)).setVisibility(View.GONE);
				}
				// Fraction of the required points the user already holds, capped at 1: a balance
				// of 500 against a price of 2000 gives 0.25, and any balance at or above the price
				// gives 1. The denominator is never zero here because zero-point products are
				// dropped before they reach the adapter.
				float per = (float) (Math.min(quantidadePontos, pontosNescessáriosResgate) / (1F * pontosNescessáriosResgate));
				// The bar colour moves with progress: hue goes from 57 to 82, saturation from 1.0
				// to 0.68 and value from 1.0 to 0.65. At 0.25 this gives hue 63.25, saturation
				// 0.92 and value 0.9125.
				float h = 57 + per * 25.0F;
				float s = (100 - per * 32.0F) / 100;
				float v = (100 - per * 35.0F) / 100;
				float[] hsv = { h, s, v };

				// Definindo o valor da primeira barrar de progresso
				LinearLayout.LayoutParams progress1 = (LinearLayout.LayoutParams) view.findViewById(R.id.bar_perc1)
						.getLayoutParams();
				progress1.weight = per;
				((FrameLayout) view.findViewById(R.id.bar_perc1)).setLayoutParams(progress1);
				((FrameLayout) view.findViewById(R.id.bar_perc1)).setBackgroundColor(Color.HSVToColor(hsv));

				// Definindo o valor da segunda barra de progresso
				LinearLayout.LayoutParams progress2 = (LinearLayout.LayoutParams) view.findViewById(R.id.bar_perc2)
						.getLayoutParams();
				// The two weights always add up to 1, so the first bar takes the fraction per of
				// the row and the second takes the rest.
				progress2.weight = 1 - per;
			}

			// Carregando imagem do produto
			final ImageView image = (ImageView) view.findViewById(R.id.imgv_produto);
			mImageLoader.displayImage(objProduct.getString("urlImagem"), image);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// MARK Metodos para requisitas informacoes da campanha
	/**
	 * Metodo utilizado para fazer visualizar os detalhes das campanhas
	 */
	private void getInfoCampanha() {
		JSONObject bodyParams = getCampanhaRequestParams(mPreferences);
		resourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ListarCampanhasDisponiveisAPIRv1",
				bodyParams.toString(), this, new AbsResourceParser.ResourceParserHandler() {

					@Override
					public void onSuccess(Object resource) {
						try {
							JSONObject result = (JSONObject) resource;

							JSONArray jsonArrCampanhas = result.getJSONObject("campanhas").getJSONArray("campanha");

							for (int i = 0; i < jsonArrCampanhas.length(); i++) {
								// The field takes only the entry with a matching idCampanha. When
								// none matches, it keeps its previous value.
								if (jsonArrCampanhas.getJSONObject(i).getString("idCampanha").equals(mIdCampanha)) {
									mJsonCampanha = jsonArrCampanhas.getJSONObject(i);
									Log.d("Oferta", mJsonCampanha.toString());

									// Carregar a interface com as informacoes da campanha
									fillHeaderInfoCampanha(mJsonCampanha);
									break;
								}
							}
							// The empty array is set before the products request starts, so a
							// later info response does not start a second products request. The
							// products response then replaces it.
							if (mJsonArrCampanha == null) {
								mJsonArrCampanha = new JSONArray();
								getCampanhaProdutos();
							}

						} catch (JSONException e) {
							Log.e("Tag", e.getMessage());
							e.printStackTrace();
						}

						mCampanhaInfoLoaded = true;

						// The loading view is hidden only by whichever of the two requests
						// finishes last.
						if (mCampanhaProdutosLoaded)
							FragmentUtils.hideLoading(PromocoesActivity.this);
					}

					@Override
					public void onFailure(Throwable erro) {
						// The flag is set on failure too, so a products response arriving later
						// can still finish its part.
						mCampanhaInfoLoaded = true;
						FragmentUtils.hideLoading(PromocoesActivity.this);
						showErrorConnectionPlaceHolder();
					}
				});
	}

	/**
	 * Requisicacao dos produtos da campanha em especifico selecionado pelo usuario
	 */
	private void getCampanhaProdutos() {
		// The list stays hidden until the products request answers, whether it succeeds or fails.
		findViewById(R.id.list_view).setVisibility(View.GONE);
		JSONObject bodyParam = new JSONObject();
		JSONObject objCampanha = new JSONObject();
		JSONObject objCanal = new JSONObject();
		JSONObject objCanalCanal = new JSONObject();
		JSONObject objCanalOrigem = new JSONObject();
		JSONObject objCanalSubcanal = new JSONObject();
		JSONObject objPropExecucao = new JSONObject();
		JSONObject objPaginacao = new JSONObject();

		/*
		 * {"campanha": {"idCampanha": "xxxxxxx"
		 * },"canal": {"canal": { "valorReferencia": "MOBILE" } }"canalOrigem": {"subcanal": {"valorReferencia": "Tablet"}},
		 * "propriedadesExecucao": {"idInterface": "xxxxx","paginacao": { "numeroPagina": "2","tamanhoPagina": "25"}} }
		 */
		try {
			// Same channel and paging as the list request: the first 100 products of the campaign.
			objCampanha.put("idCampanha", mIdCampanha);
			objCanalCanal.put("valorReferencia", "MOBILE");
			objCanal.put("canal", objCanalCanal);
			objCanalSubcanal.put("valorReferencia", "Tablet");
			objCanalOrigem.put("subcanal", objCanalSubcanal);
			objPropExecucao.put("idInterface", "1");
			objPaginacao.put("numeroPagina", "1");
			objPaginacao.put("tamanhoPagina", "100");
			objPropExecucao.put("paginacao", objPaginacao);

			bodyParam.put("campanha", objCampanha);
			bodyParam.put("canal", objCanal);
			bodyParam.put("canalOrigem", objCanalOrigem);
			bodyParam.put("propriedadesExecucao", objPropExecucao);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		resourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ListarProdutosDisponiveisCampanhaAPIRv1",
				bodyParam.toString(), PromocoesActivity.this, new AbsResourceParser.ResourceParserHandler() {

					@Override
					public void onSuccess(Object resource) {
						productsList = new ArrayList<JSONObject>();
						findViewById(R.id.list_view).setVisibility(View.VISIBLE);
						try {
							JSONObject result = (JSONObject) resource;

							mJsonArrCampanha = result.getJSONObject("produtos").getJSONArray("produto");

							if (mJsonArrCampanha != null) {
								// Adicionando items ao adapter
								for (int i = 0; i < mJsonArrCampanha.length(); ++i) {
									int pontos = Integer.parseInt(mJsonArrCampanha.getJSONObject(i)
											.getJSONObject("skus").getJSONArray("sku").getJSONObject(0)
											.getJSONObject("preco").getString("pontos"));

									// Products priced at zero points are left out of the list.
									// Only the first SKU's price is checked.
									if (pontos != PRODUCT_HAS_ZERO_POINTS)
										productsList.add(mJsonArrCampanha.getJSONObject(i));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mAdapter.notifyDataSetChanged();
						findViewById(R.id.list_view).setVisibility(View.VISIBLE);
						mCampanhaProdutosLoaded = true;

						// The info request may still be pending here; in that case its own handler
						// hides the loading view.
						if (mCampanhaInfoLoaded)
							FragmentUtils.hideLoading(PromocoesActivity.this);

					}

					@Override
					public void onFailure(Throwable erro) {
						Log.d("Ofertas", erro.toString());
						findViewById(R.id.list_view).setVisibility(View.VISIBLE);
						mCampanhaProdutosLoaded = true;

						if (mCampanhaInfoLoaded)
							FragmentUtils.hideLoading(PromocoesActivity.this);

					}
				});
	}

	protected void onDestroy() {
		super.onDestroy();
		mJsonCampanha = null;
		mJsonArrCampanha = null;
	};

	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both JSON strings are saved only when both exist, so a restore never gets a campaign
		// without its products or the reverse.
		if (mJsonArrCampanha != null && mJsonCampanha != null) {
			outState.putString(TAG_JSON_INSTANCE_JSON_ARRAY_CAMPAIGN, mJsonArrCampanha
					.toString());
			outState.putString(TAG_JSON_INSTANCE_JSON_CAMPAIGN, mJsonCampanha.toString());
		}
	};

	public void onPromocaoClicked(View view) {
		// Clicks are ignored until both requests have finished, and when the campaign list had no
		// entry with this idCampanha.
		if (mCampanhaInfoLoaded && mCampanhaProdutosLoaded && mJsonCampanha != null) {
			try {
				// The search runs over the full product array, including the zero-point products
				// that the list hides.
				for (int i = 0; i < mJsonArrCampanha.length(); ++i) {
					if (view.getTag().equals(mJsonArrCampanha.getJSONObject(i).getString("idProduto"))) {
						Intent intent = new Intent(this, PromocoesResgateActivity.class);
						// The campaign and the product are handed over through static fields. Only
						// the original campaign JSON extra goes through the intent.
						PromocoesResgateActivity.mJsonCampanha = mJsonCampanha;
						PromocoesResgateActivity.mJsonCampanhaProduto = mJsonArrCampanha.getJSONObject(i);
						intent.putExtra(TAG_JSON_CAMPAIGN, getIntent().getStringExtra(TAG_JSON_CAMPAIGN));
						startActivityForResult(intent, TAG_REQUEST);

						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Adapter para listar os produtos de cada promocao disponivel.
	 */
	private class ListAdapter extends BaseAdapter {

		private Context mContext;

		public ListAdapter(Context c) {
			mContext = c;
		}

		/**
		 * Metodo utilizado para verificar se a tela esta sendo visualizada em posicao retrato ou paisagem
		 * 
		 * @return Retorna um booleano onde se TRUE equivale a array de 2 elementos e FALSE equivale a array de 3 elementos
		 */
		public Boolean isPortrait() {
			return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		};

		@Override
		public int getCount() {
			// Each list row holds several products, so the row count is the product count divided
			// by items per row, rounded up. For example, 5 products give 3 rows in portrait and 2
			// in landscape. A null list gives no rows.
			return productsList == null ? 0 : isPortrait() ? (int) Math.ceil(productsList.size()
					/ (1.0 * ITENS_PER_ROW_PORTRAIT)) : (int) Math.ceil(productsList.size()
					/ (1.0 * ITENS_PER_ROW_LANDSCAPE));
		}

		@Override
		public Object getItem(int pos) {
			// A single position does not identify one product because each row holds several. Use
			// getItem(pos, ancora) instead.
			return null;
		}

		/**
		 * Metodo usado para requisitar a ancora do item solicitado
		 * 
		 * @param pos
		 * @param ancora
		 * @return
		 */
		public JSONObject getItem(int pos, int ancora) {
			// Maps a row and a column slot to the flat product index. For example, row 2, slot 1
			// in portrait is index 5. Past the end of the list this returns null, so the caller
			// hides that slot.
			if (isPortrait())
				pos = ITENS_PER_ROW_PORTRAIT * pos + ancora;
			else
				pos = ITENS_PER_ROW_LANDSCAPE * pos + ancora;

			return pos < productsList.size() ? productsList.get(pos) : null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup viewGroup) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.layout_promocoes_row_item, viewGroup, false);

			Boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			final float scale = mContext.getResources().getDisplayMetrics().density;
			// 5dp converted to pixels: at density 2.0 this is 10px.
			int ITEM_1_2_PADDING = (int) (5 * scale);
			// Configura os paddings do primeiro e segundo item
			LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) view.findViewById(R.id.promocoes_row_item1).getLayoutParams();
			// Each side of a gap gets half of the spacing, so adjacent cards end up 10dp apart and
			// the outer edges get none.
			p1.setMargins(0, 0, ITEM_1_2_PADDING, 0);
			view.findViewById(R.id.promocoes_row_item1).setLayoutParams(p1);

			// Ajuste das configuracaoes da linha e preenchimento das informacoes de acordo com o layout
			if (portrait) {
				// Portrait rows show two cards, so the third slot is removed.
				view.findViewById(R.id.promocoes_row_item3).setVisibility(View.GONE);
				LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) view.findViewById(R.id.promocoes_row_item2)
						.getLayoutParams();
				p2.setMargins(ITEM_1_2_PADDING, 0, 0, 0);
				view.findViewById(R.id.promocoes_row_item2).setLayoutParams(p2);

				// Preenchendo informacoes do primeiro item
				JSONObject product = getItem(pos, 0);
				fillProductInfo(view.findViewById(R.id.promocoes_row_item1), product);

				// Preenchendo informacoes do segundo item
				product = getItem(pos, 1);
				if (product == null)
					view.findViewById(R.id.promocoes_row_item2).setVisibility(View.INVISIBLE);
				else {
					view.findViewById(R.id.promocoes_row_item2).setVisibility(View.VISIBLE);
					fillProductInfo(view.findViewById(R.id.promocoes_row_item2), product);
				}
			} else {
				view.findViewById(R.id.promocoes_row_item3).setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) view.findViewById(R.id.promocoes_row_item2)
						.getLayoutParams();
				p2.setMargins(ITEM_1_2_PADDING, 0, ITEM_1_2_PADDING, 0);
				view.findViewById(R.id.promocoes_row_item2).setLayoutParams(p2);

				LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) view.findViewById(R.id.promocoes_row_item3)
						.getLayoutParams();
				p3.setMargins(ITEM_1_2_PADDING, 0, 0, 0);
				view.findViewById(R.id.promocoes_row_item3).setLayoutParams(p3);

				// Preenchendo informacoes do primeiro item
				JSONObject product = getItem(pos, 0);
				fillProductInfo(view.findViewById(R.id.promocoes_row_item1), product);
				// Preenchendo informacoes do segundo item
				product = getItem(pos, 1);
				if (product == null)
					view.findViewById(R.id.promocoes_row_item2).setVisibility(View.INVISIBLE);
				else {
					view.findViewById(R.id.promocoes_row_item2).setVisibility(View.VISIBLE);
					fillProductInfo(view.findViewById(R.id.promocoes_row_item2), product);
				}
				// Preenchendo informacoes do terceiro item
				product = getItem(pos, 2);
				if (product == null)
					view.findViewById(R.id.promocoes_row_item3).setVisibility(View.INVISIBLE);
				else {
					view.findViewById(R.id.promocoes_row_item3).setVisibility(View.VISIBLE);
					fillProductInfo(view.findViewById(R.id.promocoes_row_item3), product);
				}
			}
			return view;
		}
	}
}
