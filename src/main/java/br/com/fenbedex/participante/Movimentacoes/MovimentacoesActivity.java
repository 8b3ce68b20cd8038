/*
 * Shows the participant's points transactions as a list grouped by day, newest first, under a
 * header with the balance and expiring points. populateDados resets state and starts two web
 * service calls: buscarMovimentacoes fetches a page of transactions for the chosen type and
 * period, and buscarPontosAVencer fetches expiring points. addToList parses each transaction page
 * into per-type lists, then makeList merges, sorts and regroups everything into mMovimentacoes and
 * mMovimentacoesKeys, which MovAdapter reads by index. After the first page MovimentacoesFragment
 * is swapped in and setupList builds the header and adapter; later pages, requested from the
 * footer button, only refresh the adapter. The filter screen's result and the error dialog's retry
 * button both restart from populateDados, and static fields carry a non-empty result across a
 * configuration change.
 */
package br.com.fenbedex.participante.Movimentacoes;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import br.com.fenbedex.api.models.Movimentacao;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.DefaultDialogWithButtonFragment;
import br.com.fenbedex.participante.LoadingFragment;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.CustomExpandableListView;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import com.newrelic.agent.android.NewRelic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MovimentacoesFragment's listener interface; setupList is its callback and wires the
 * adapter and header onto the list view.
 */
public class MovimentacoesActivity extends AnimationActivity
        implements MovimentacoesFragment.OnFragmentInteractionListener {

    /**
     * Request code sent to the filter screen and the result code it must return; onActivityResult
     * applies a new filter only when both match and data is present.
     */
    public static final int MOVIMENTACOES_FILTRO_REQUEST = 100;
    public static final int MOVIMENTACOES_FILTRO_RESPONSE = 200;
    //Strings used to determine which request to use on web service.
    private final String TODOS = "";
    /**
     * These strings are compared against each transaction's tipoTransacao valorReferencia in
     * addToList and in MovAdapter. The same strings are sent as the type filter in requests, so
     * the request values and the parsed values must agree.
     */
    private final String ACUMULO = "ACUMULO";
    private final String RESGATE = "RESGATE";
    private final String REEMBOLSO = "REEMBOLSO";
    private final String ESTORNO = "ESTORNO";
    //Number of days added to today's date to obtain the end of the search period.
    private final int PONTOS_A_VENCER_DATE_INTERVAL = 2;
    /**
     * Scratch field that addToList overwrites with each parsed transaction's promotion id.
     */
    String bonificacoes, idPromocao;
    /**
     * Points value of accumulations that are not shown in the list.
     */
    private static String ZERO_PONTOS = "0";
    /**
     * These statics outlive the activity instance. onDestroy fills them only when the activity is
     * recreated for a configuration change, and the next onCreate consumes and clears them.
     */
    private static TiposMovimentacao mSavedTipo;
    private static PeriodosMovimentacao mSavedPeriodo;
    private static LinkedHashMap<String, ArrayList<Movimentacao>> mSavedMovimentacoes;
    private static ArrayList<String> mSavedMovimentacoesKeys;
    private static HashMap<String, String> mSavedNumerosTransacao;
    private static HashMap<String, Boolean> mSavedIndicadoresResgateProduto;
    private static ArrayList<PontoAVencer> mSavedPontosAVencer;
    /**
     * Static and created lazily by whichever fetch runs first, so every instance of this activity
     * shares one parser.
     */
    private static ResourceParser mResourceParser;
    /**
     * Recomputed after each transaction page: it is true only when the page came back full, and
     * that makes setLista show the load-more footer.
     */
    private boolean withFooter = false;
    private TiposMovimentacao mTipo;
    private PeriodosMovimentacao mPeriodo;
    /**
     * The yyyy-MM-dd bounds are computed in populateDados from mPeriodo and reused for every page
     * of the same search.
     */
    private String dataInicio;
    private String dataFim;
    private Context mContext;
    private CustomExpandableListView mListView;
    private MovAdapter mAdapter;
    //Footer view of the list.
    private View btnView;
    //Header view of the list.
    private View mHeaderView;
    //Variables used to ensure request group when calling all requests;
    private boolean mFinishedLoadingAcumulos = false;
    private boolean mFinishedLoadingResgates = false;
    private boolean mFinishedLoadingReembolsos = false;
    private boolean mFinishedLoadingEstornos = false;
    //Used to store/filter through the list.
    private ArrayList<Movimentacao> mAcumulos;
    private ArrayList<Movimentacao> mResgates;
    private ArrayList<Movimentacao> mReembolsos;
    private ArrayList<Movimentacao> mEstornos;
    private ArrayList<PontoAVencer> mPontosAVencer;
    /**
     * Created once per activity instance and reused whenever goToListFrag swaps it back in.
     */
    private MovimentacoesFragment mMovimentacoesFragment;

    //Numbers used to make the request to the web service
    private int mPagina;
    //This shared preference should hold the current participant's login number.
    private SharedPreferences mPreferences;

    /**
     * Groups transactions by their dd/MM/yyyy day in newest-first insertion order. MovAdapter
     * receives this same instance, so when makeList refills it the adapter reads the new contents.
     */
    private LinkedHashMap<String, ArrayList<Movimentacao>> mMovimentacoes;
    //As the data is stored on a map, we need to have the keys stored if order to
    //then construct our list.
    private ArrayList<String> mMovimentacoesKeys;
    /**
     * Both maps are keyed by a transaction's date string followed by its partner name, and a later
     * transaction with the same pair replaces the earlier entry. The first map holds
     * numeroTransacao; the second holds whether a RESGATE is a product redemption.
     */
    private HashMap<String, String> mNumerosTransacao;
    private HashMap<String, Boolean> mIndicadoresResgateProduto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names this screen's interaction in New Relic monitoring.
        NewRelic.setInteractionName("Tela Movimentações");
        setContentView(R.layout.activity_movimentacoes);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mContext = this;
        // Starts with fresh containers; the restore branch below replaces them with the cached
        // ones.
        mMovimentacoes = new LinkedHashMap<String, ArrayList<Movimentacao>>();
        mMovimentacoesKeys = new ArrayList<String>();
        // A non-null static cache means onDestroy saved a loaded result during a configuration
        // change. Without one, the screen starts from the default filter (all types over two
        // years) and fetches.
        if(mSavedMovimentacoes == null){
            mTipo = TiposMovimentacao.TODOS;
            mPeriodo = PeriodosMovimentacao.PERIODO2ANOS;
            populateDados();

        }
        else{
            // Reuses the cached result with no network call. mPagina keeps its default 0 here, so
            // showListOrPlaceholder takes the goToListFrag path.
            mTipo = mSavedTipo;
            mPeriodo = mSavedPeriodo;
            mMovimentacoes = mSavedMovimentacoes;
            mMovimentacoesKeys = mSavedMovimentacoesKeys;
            mNumerosTransacao = mSavedNumerosTransacao;
            mIndicadoresResgateProduto = mSavedIndicadoresResgateProduto;
            mPontosAVencer = mSavedPontosAVencer;
            // Clearing the cache makes it single-use, so a later fresh creation fetches again.
            mSavedMovimentacoes = null;
            mSavedMovimentacoesKeys = null;
            mSavedNumerosTransacao  = null;
            mSavedIndicadoresResgateProduto = null;
            mSavedPontosAVencer = null;
            showListOrPlaceholder();
        }

        // If a fragment tagged loading or dialog is already attached, the content container's
        // background is dropped.
        if(getFragmentManager().findFragmentByTag("loading") != null || getFragmentManager().findFragmentByTag("dialog") != null){
            findViewById(R.id.contentContainer).setBackground(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a recreation caches, and an empty result is not cached, so the next onCreate fetches
        // again.
        if(isChangingConfigurations() && mMovimentacoes != null && !mMovimentacoes.isEmpty()){
            mSavedTipo = mTipo;
            mSavedPeriodo = mPeriodo;
            mSavedMovimentacoes = mMovimentacoes;
            mSavedMovimentacoesKeys = mMovimentacoesKeys;
            mSavedNumerosTransacao = mNumerosTransacao;
            mSavedIndicadoresResgateProduto = mIndicadoresResgateProduto;
            mSavedPontosAVencer = mPontosAVencer;
        }
    }

    /**
     * Used to introduce all of the variables and components necessary to obtain the requested information and to make the calls to services.
     **/
    private void populateDados() {
        // The loading fragment fills listParent until a response swaps in the list or an error
        // dialog. The dialog background set here is removed again by goToListFrag and
        // goToPlaceholderFrag.
        LoadingFragment loading = LoadingFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.listParent, loading).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        findViewById(R.id.listParent).setBackgroundResource(R.drawable.dialog_container_bg);
        // New per-type lists discard every page loaded for the previous filter; makeList later
        // rebuilds the grouped map from them.
        mResgates = new ArrayList<Movimentacao>();
        mAcumulos = new ArrayList<Movimentacao>();
        mReembolsos = new ArrayList<Movimentacao>();
        mEstornos = new ArrayList<Movimentacao>();
        mPontosAVencer = new ArrayList<PontoAVencer>();

        dataInicio = null;
        dataFim = null;
        // Both bounds use yyyy-MM-dd. The end is today plus PONTOS_A_VENCER_DATE_INTERVAL days, so
        // transactions dated up to two days ahead fall inside the search.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar dataAtual = Calendar.getInstance();
        dataAtual.add(Calendar.DATE, PONTOS_A_VENCER_DATE_INTERVAL);
        dataFim = sdf.format(dataAtual.getTime());
        // The start moves back by calendar months or years, not days. For example, PERIODO90DIAS
        // subtracts three months, which spans 89 to 92 days depending on the months crossed.
        switch (mPeriodo) {
            case PERIODO30DIAS:
                dataAtual = Calendar.getInstance();
                dataAtual.add(Calendar.MONTH, -1);
                dataInicio = sdf.format(dataAtual.getTime());
                break;
            case PERIODO60DIAS:
                dataAtual = Calendar.getInstance();
                dataAtual.add(Calendar.MONTH, -2);
                dataInicio = sdf.format(dataAtual.getTime());
                break;
            case PERIODO90DIAS:
                dataAtual = Calendar.getInstance();
                dataAtual.add(Calendar.MONTH, -3);
                dataInicio = sdf.format(dataAtual.getTime());
                break;
            case PERIODO1ANO:
                dataAtual = Calendar.getInstance();
                dataAtual.add(Calendar.YEAR, -1);
                dataInicio = sdf.format(dataAtual.getTime());
                break;
            case PERIODO2ANOS:
                dataAtual = Calendar.getInstance();
                dataAtual.add(Calendar.YEAR, -2);
                dataInicio = sdf.format(dataAtual.getTime());
                break;
        }
        mNumerosTransacao = new HashMap<String, String>();
        mIndicadoresResgateProduto = new HashMap<String, Boolean>();
        // Paging restarts at 1. Each cleanly parsed transaction page increments it, and
        // showListOrPlaceholder uses it to tell the first page from later ones.
        mPagina = 1;
        // A new footer is inflated for every search. Its button requests the next page using the
        // current mTipo, dataInicio and dataFim.
        btnView = View.inflate(this, R.layout.activity_parceiros_list_footer, null);
        btnView.setVisibility(View.VISIBLE);
        View btn = btnView.findViewById(R.id.parceiros_list_footer_button);
        CustomFontTextView btnText = (CustomFontTextView) btnView.findViewById(R.id.parceiros_list_footer_message);
        btnText.setText(getResources().getString(R.string.footerBtn));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the footer text with a running progress animation until setLista
                // restores the text after the next page arrives, or removes the footer.
                btnView.findViewById(R.id.parceiros_list_footer_message).setVisibility(View.GONE);
                View progress = btnView.findViewById(R.id.parceiros_list_footer_progress);
                progress.setVisibility(View.VISIBLE);
                ((AnimationDrawable)progress.getBackground()).start();
                buscarMovimentacoesTipo(mTipo);
            }
        });
        //Depending on the type chosen, it calls a different 'buscarMovimentacoes' with the respective type.
        buscarMovimentacoesTipo(mTipo);

        // Only the first page of expiring points is requested here; PontosAVencerActivity loads the rest.
        buscarPontosAVencer(1);
    }

    private void buscarMovimentacoesTipo(TiposMovimentacao tipo) {
        switch (tipo) {
            case TODOS:
                buscarMovimentacoes(mPagina, TODOS, dataInicio, dataFim, btnView);
                break;
            case ACUMULO:
                buscarMovimentacoes(mPagina, ACUMULO, dataInicio, dataFim, btnView);
                break;
            case RESGATE:
                buscarMovimentacoes(mPagina, RESGATE, dataInicio, dataFim, btnView);
                break;
            case REEMBOLSO:
                buscarMovimentacoes(mPagina, REEMBOLSO, dataInicio, dataFim, btnView);
                break;
            case ESTORNO:
                buscarMovimentacoes(mPagina, ESTORNO, dataInicio, dataFim, btnView);
                break;
        }
    }

    /**
     * Fetches points expiring between today and two years ahead and appends them to
     * mPontosAVencer. The header reads that list when it is built and when this reply arrives.
     */
    public void buscarPontosAVencer(int pagina) {
        // Uses the shared static parser, creating it if no fetch has done so yet.
        if (mResourceParser == null) mResourceParser = new ResourceParser();

        JSONObject json = new JSONObject();
        JSONObject jsonParticipante = new JSONObject();
        JSONObject jsonPeriodo = new JSONObject();
        JSONObject jsonPropriedadesExecucao = new JSONObject();
        JSONObject jsonPaginacao = new JSONObject();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // The period runs from today to the same day two years ahead, each date given a fixed
        // T03:00:00.000+0000 time, and pages hold 10 items.
        String dataInicio = formatter.format(cal.getTime()) + "T03:00:00.000+0000";
        cal.add(Calendar.YEAR, 2);
        String dataFim = formatter.format(cal.getTime()) + "T03:00:00.000+0000";

        // A JSONException while building the body is only printed, and the request is still sent
        // with whatever was put before it.
        try {
            jsonParticipante.put("numeroFenbedex", mPreferences.getString("numeroFenbedex", ""));
            jsonPeriodo.put("dataInicio", dataInicio);
            jsonPeriodo.put("dataFim", dataFim);
            jsonPropriedadesExecucao.put("idInterface", "1");
            jsonPaginacao.put("numeroPagina", pagina);
            jsonPaginacao.put("tamanhoPagina", "10");
            jsonPropriedadesExecucao.put("paginacao", jsonPaginacao);


            json.put("indicadorTotalizadores", "false");
            json.put("participante", jsonParticipante);
            json.put("periodo", jsonPeriodo);
            json.put("propriedadesExecucao", jsonPropriedadesExecucao);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply arrives through the handler. A null resource is ignored, and a JSONException
        // partway through the array keeps the points already appended.
        mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ListarExpiracaoPontosAPIRv1", json.toString(), this, new AbsResourceParser.ResourceParserHandler() {
            @Override
            public void onSuccess(final Object resource) {
                if(resource != null){
                    try {
                        // Expects the array at pontos.pontos. Points are stored as strings taken
                        // from optInt, so a missing value becomes "0". getJSONObject throws when
                        // transacaoRef, parceiro, valor, produtoFidelidade or tipoProduto is
                        // absent, which ends the loop at that entry.
                        JSONArray arrayPontos = ((JSONObject)resource).getJSONObject("pontos").getJSONArray("pontos");
                        for(int i = 0; i < arrayPontos.length(); i++){
                            PontoAVencer pontoAVencer = new PontoAVencer();
                            JSONObject transacao = arrayPontos.getJSONObject(i);

                            pontoAVencer.setParceiro(transacao.getJSONObject("transacaoRef").getJSONObject("parceiro").optString("nomeParceiro", ""));
                            pontoAVencer.setData(transacao.optString("dataVencimento", ""));
                            pontoAVencer.setNomeProduto(transacao.getJSONObject("transacaoRef").optString("descricaoTransacao", ""));
                            pontoAVencer.setPontos(String.valueOf(transacao.getJSONObject("valor").optInt("pontos", 0)));
                            pontoAVencer.setSituacaoTransacao(transacao.getJSONObject("transacaoRef").optString("dataHoraOrigemTransacao", ""));
                            pontoAVencer.setTipoTransacao(transacao.getJSONObject("transacaoRef").getJSONObject("produtoFidelidade").getJSONObject("tipoProduto").optString("valorReferencia", ""));

                            mPontosAVencer.add(pontoAVencer);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Refreshes the header only if setupList has already built it; otherwise
                    // setupList reads the filled list itself when it builds the header.
                    if (mHeaderView != null) setupPontosAVencer();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure replaces the list area with the retry dialog, and its button reruns
                // all of populateDados.
                createDialogWithButtonFragment(getString(R.string.connection_error));
            }
        });

    }

    /**
     * The logic behind each web service call is basically the same.
     * First we obtain the JSON from the web service through the resource parser.
     * Then if response indicates there are more items to load, we configure a flag.
     * Finally we create the list.
     **/
    private void buscarMovimentacoes(int pagina, final String tipo, String dataInicio, String dataFim, final View btnView) {
        if (mResourceParser == null) mResourceParser = new ResourceParser();

        JSONObject json = new JSONObject();
        JSONObject jsonTransacao = new JSONObject();
        JSONObject jsonTipoTransacao = new JSONObject();
        JSONObject jsonParticipante = new JSONObject();
        JSONObject jsonPeriodo = new JSONObject();
        JSONObject jsonPropriedadesExecucao = new JSONObject();
        JSONObject jsonPaginacao = new JSONObject();

        try {
            // Page size is 20 here, and onSuccess treats a page of exactly 20 items as a sign that
            // more exist.
            jsonPropriedadesExecucao.put("idInterface", "1");
            jsonPaginacao.put("numeroPagina", pagina);
            jsonPaginacao.put("tamanhoPagina", "20");
            jsonPropriedadesExecucao.put("paginacao", jsonPaginacao);
            if (!tipo.equals(TODOS)) {
                jsonTipoTransacao.put("valorReferencia", tipo);
                jsonTransacao.put("tipoTransacao", jsonTipoTransacao);
            }
            jsonPeriodo.put("dataInicio", dataInicio);
            jsonPeriodo.put("dataFim", dataFim);
            // The participant number comes from shared preferences and defaults to an empty
            // string.
            jsonParticipante.put("numeroFenbedex", mPreferences.getString("numeroFenbedex", ""));
            jsonTransacao.put("participante", jsonParticipante);
            json.put("transacao", jsonTransacao);
            json.put("periodo", jsonPeriodo);
            json.put("propriedadesExecucao", jsonPropriedadesExecucao);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ListarTransacoesParticipanteAPIRv1", json.toString(), mContext, new AbsResourceParser.ResourceParserHandler() {
            @Override
            public void onSuccess(final Object resource) {
                // Parsing comes first, so entries from a partly parsed page are already in the
                // per-type lists even when the steps below return early.
                boolean parsed = addToList(tipo, resource);
                try {
                    // Example: a page of 20 transactions sets withFooter and a page of 7 clears
                    // it. A missing transacoes or transacao key shows the generic error and
                    // returns before mPagina advances.
                    JSONArray check = ((JSONObject) resource).getJSONObject("transacoes").getJSONArray("transacao");
                    if ((check != null) && (check.length() == 20)) withFooter = true;
                    else withFooter = false;
                } catch (JSONException e) {
                    withFooter = false;
                    createDialogWithButtonFragment(getString(R.string.concatenated_default_error_message));
                    return;
                }
                // A transaction that failed to parse leaves addToList's error dialog in place.
                if (!parsed) return;
                {
                    if (tipo.equals(ACUMULO)) mFinishedLoadingAcumulos = true;
                    else if (tipo.equals(RESGATE)) mFinishedLoadingResgates = true;
                    else if (tipo.equals(REEMBOLSO)) mFinishedLoadingReembolsos = true;
                    else if (tipo.equals(ESTORNO)) mFinishedLoadingEstornos = true;
                    else if(tipo.equals("")) {
                        mFinishedLoadingAcumulos = true;
                        mFinishedLoadingResgates = true;
                        mFinishedLoadingReembolsos = true;
                        mFinishedLoadingEstornos = true;
                    }
                }
                // mPagina moves past the page just received, so after the first page it reads 2,
                // which showListOrPlaceholder treats as the first load.
                mPagina++;
                makeList();
            }

            @Override
            public void onFailure(Throwable e) {
                // Clearing withFooter makes a later setLista remove the load-more footer.
                createDialogWithButtonFragment(getString(R.string.connection_error));
                withFooter = false;
            }
        });
    }

    /**
     * Parses one page of transactions into the per-type lists and the per-transaction lookup maps.
     * A JSONException mid-page keeps the entries already added, shows an error and returns false.
     */
    private boolean addToList(String tipo, Object resource) {
        // org.json's getJSONObject throws for a missing key rather than returning null, so a
        // missing transacoes object reaches the catch.
        try {
            if (((JSONObject) resource).getJSONObject("transacoes") != null) {
                JSONArray transacoes = ((JSONObject) resource).getJSONObject("transacoes").getJSONArray("transacao");
                JSONObject transacao;
                for (int i = 0; i < transacoes.length(); i++) {
                    ArrayList<Movimentacao> lista = null;
                    Movimentacao mov = new Movimentacao();
                    transacao = transacoes.getJSONObject(i);
                    String data = transacao.getString("dataHoraCriacao");
                    Utils.stringDateFormat(data);
                    // Points are formatted with Brazilian grouping: 1500 becomes "1.500" and 0
                    // stays "0", which is the form isAcumuloWithValueZero compares with
                    // ZERO_PONTOS.
                    mov.setPontos(NumberFormat.getInstance(new Locale("pt", "BR")).format(Integer.parseInt(transacao.getJSONObject("totalTransacao").getString("pontos"))));
                    mov.setData(transacao.getString("dataHoraCriacao"));
                    mov.setSituacaoTransacao(transacao.getJSONObject("situacaoTransacao").optString("valorReferencia", ""));
                    mov.setTipoTransacao(transacao.getJSONObject("tipoTransacao").optString("valorReferencia", ""));
                    mov.setParceiro(transacao.getJSONObject("parceiro").getJSONObject("dadosCadastraisPj").optString("nomeFantasia", ""));
                    mov.setNomeProduto(transacao.getJSONObject("produtoFidelidade").optString("nomeProduto", ""));
                    // An empty or absent idPromocao leaves the bonus flag unset. Otherwise the row
                    // shows the bonus text and opens MovimentacoesCompostasActivity when tapped.
                    bonificacoes = transacao.getJSONObject("promocaoRelacionada").optString("idPromocao", "");
                    if(bonificacoes != null && !bonificacoes.equals("")){
                        mov.setHasBonificacoes(true);
                        mov.setIdPromocao(bonificacoes);
                    }
                    // A type other than the four known ones goes into a throwaway list, so it is
                    // never shown, but it still gets entries in both lookup maps below.
                    if (mov.getTipoTransacao().equals(ACUMULO)) {
                        lista = mAcumulos;
                    } else if (mov.getTipoTransacao().equals(RESGATE)) {
                        lista = mResgates;
                    } else if (mov.getTipoTransacao().equals(REEMBOLSO)) {
                        lista = mReembolsos;
                    } else if (mov.getTipoTransacao().equals(ESTORNO)) {
                        lista = mEstornos;
                    }
                    if (lista == null) {
                        lista = new ArrayList<Movimentacao>();
                    }
                    // ACUMULO entries worth "0" points are not stored in the lists, though their
                    // lookup entries are still recorded.
                    if(!isAcumuloWithValueZero(mov)) lista.add(mov);
                    mNumerosTransacao.put(mov.getData() + mov.getParceiro(), transacao.getString("numeroTransacao"));
                    Boolean isResgateProduto = false;
                    if (mov.getTipoTransacao().equals(RESGATE)) {
                        // A RESGATE counts as a product redemption only when its product type is
                        // PRODUTO and tipoPedido reads "{}". optString renders a non-string value
                        // through toString, so an empty JSON object matches. For such a
                        // redemption, a missing itemPedido or pedidoReferencia throws and ends the
                        // page.
                        if (transacao.getJSONObject("produtoFidelidade").getJSONObject("tipoProduto").optString("valorReferencia", "").equals("PRODUTO")) {
                            if (transacao.getJSONObject("itemPedido").getJSONObject("pedidoReferencia").optString("tipoPedido", "").equals("{}")) {
                                isResgateProduto = true;
                            }
                        }
                    }
                    mIndicadoresResgateProduto.put(mov.getData() + mov.getParceiro(), isResgateProduto);
                }
            }
        } catch (JSONException e) {
            // The dialog replaces the list area, and entries already parsed from this page stay in
            // the per-type lists.
            createDialogWithButtonFragment(getString(R.string.json_error));
            return false;
        }
        return true;
    }

    /**
     * Merges the four per-type lists in type order, then sorts them so the result does not depend
     * on that order.
     */
    private void makeList() {
        ArrayList<Movimentacao> movimentacoes = new ArrayList<Movimentacao>();
        movimentacoes.addAll(mAcumulos);
        movimentacoes.addAll(mResgates);
        movimentacoes.addAll(mReembolsos);
        movimentacoes.addAll(mEstornos);
        // Comparing the second argument against the first gives newest first; Utils.dateFromString
        // parses both date strings on every comparison.
        Collections.sort(movimentacoes, new Comparator<Movimentacao>() {
            @Override
            public int compare(Movimentacao movimentacao, Movimentacao movimentacao2) {
                return Utils.dateFromString(movimentacao2.getData()).compareTo(Utils.dateFromString(movimentacao.getData()));
            }
        });
        //The lists hold every page loaded so far, so the grouped map is rebuilt from scratch.
        mMovimentacoes.clear();
        mMovimentacoesKeys.clear();
        // Because the input is sorted, day keys are first seen in descending order, and the
        // LinkedHashMap and mMovimentacoesKeys keep that order for MovAdapter's index lookups.
        // Example: transactions on two days give two keys, with the later day at index 0.
        for (Movimentacao mov : movimentacoes) {
            DateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
            String dateStr = formatDate.format(Utils.dateFromString(mov.getData()));
            ArrayList<Movimentacao> list;
            if (mMovimentacoes.containsKey(dateStr)) {
                list = mMovimentacoes.get(dateStr);
            } else {
                list = new ArrayList<Movimentacao>();
                mMovimentacoesKeys.add(dateStr);
                mMovimentacoes.put(dateStr, list);
            }
//			If it is a 'Acumulo' with value '0', we don't add it to the list
            if(!isAcumuloWithValueZero(mov)) list.add(mov);
        }
        showListOrPlaceholder();
    }

    /**
     * mPagina is 2 right after the first page, so the fragment is attached and setupList builds
     * the adapter; from the second page on (mPagina 3 or more) only setLista refreshes the
     * existing adapter. A restored instance has mPagina 0 and also takes the fragment path.
     */
    private void showListOrPlaceholder(){
        if(mPagina > 2){
            setLista();
        }
        else {
            goToListFrag();
        }
    }

    /** Makes sure the list frag is active. **/
    private void goToListFrag() {
        findViewById(R.id.listParent).setBackground(null);
        // Keeps the fragment instance, so each later swap reuses it.
        if(mMovimentacoesFragment == null){
            mMovimentacoesFragment = MovimentacoesFragment.newInstance();
        }
        getFragmentManager().beginTransaction().replace(R.id.listParent, mMovimentacoesFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }
    /**
     * Puts the empty-state placeholder fragment into listParent and drops the loading background.
     */
    private void goToPlaceholderFrag() {
        findViewById(R.id.listParent).setBackground(null);
        MovimentacoesPlaceholderFragment placeholder = MovimentacoesPlaceholderFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.listParent, placeholder).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * Creates a new MovAdapter on every call over the shared map. The header is built only while
     * the list reports no header view.
     */
    @Override
    public void setupList() {
        mListView = (CustomExpandableListView) findViewById(R.id.movimentacoes_list_view);
        mAdapter = new MovAdapter(mMovimentacoes);
        mListView.setAdapter(mAdapter);
        if (mListView.getHeaderView() == null) {
            // The balance and next expiry come from shared preferences. Missing values show an
            // empty balance, "-" for the date and "- pontos" for the amount.
            mHeaderView = View.inflate(this, R.layout.layout_movimentacoes_header, null);
            ((CustomFontTextView)mHeaderView.findViewById(R.id.pontos)).setText(mPreferences.getString("saldo", "") + " pontos");
            ((CustomFontTextView)mHeaderView.findViewById(R.id.expirePontosTitle)).setText(getString(R.string.pointsToExpire) + " "
                    + mPreferences.getString("data_proximo_vencimento","-"));
            ((CustomFontTextView)mHeaderView.findViewById(R.id.expirePontos)).setText(mPreferences.getString("pontos_proxima_expiracao", "- pontos"));
            // Runs before addHeaderView so the indicator and click target are set on first
            // display; a later expiring-points reply runs it again.
            setupPontosAVencer();
            mListView.addHeaderView(mHeaderView);

        }
        // With no data the divider is removed, since MovAdapter then shows a single placeholder
        // row.
        if ((mMovimentacoesKeys == null || mMovimentacoesKeys.isEmpty()) || (mMovimentacoes == null || mMovimentacoes.isEmpty())){
            mListView.setDivider(null);
        }
        setLista();
    }

    /**
     * Runs when the header is built and again when the expiring points arrive, whichever comes
     * first. While the list is empty the indicator is hidden and the row stays unclickable.
     */
    private void setupPontosAVencer() {
        LinearLayout pontosAVencer = (LinearLayout) mHeaderView.findViewById(R.id.pontosAVencer);
        // A null list takes this branch as well as any non-empty one. The click reads
        // mPontosAVencer when tapped, so points appended after setup are passed too.
        if(mPontosAVencer == null || mPontosAVencer.size() != 0){
            mHeaderView.findViewById(R.id.pontosAVencerIndicator).setVisibility(View.VISIBLE);
            pontosAVencer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MovimentacoesActivity.this, PontosAVencerActivity.class);
                    intent.putExtra("pontosAVencer", mPontosAVencer);
                    startActivity(intent);
                }
            });
        }
        else{
            mHeaderView.findViewById(R.id.pontosAVencerIndicator).setVisibility(View.GONE);
            pontosAVencer.setClickable(false);
        }
    }

    /**
     * The footer appears only after a full page. Checking the footer count prevents duplicate
     * footers across pages, and restoring the text and stopping the animation undoes the footer
     * button's click state.
     */
    private void setLista() {
        if (withFooter) {
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(btnView);
            }
            btnView.findViewById(R.id.parceiros_list_footer_message).setVisibility(View.VISIBLE);
            View progress = btnView.findViewById(R.id.parceiros_list_footer_progress);
            progress.setVisibility(View.GONE);
            ((AnimationDrawable)progress.getBackground()).stop();
        } else {
            mListView.removeFooterView(btnView);
        }
        // Later pages change data under an existing adapter, so the adapter is notified through
        // runOnUiThread. On the first page setupList has just built the adapter, so a layout
        // request is enough.
        if (mPagina > 2) {
            runOnUiThread(new Runnable() {
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mListView.requestLayout();
        }
    }

    /**
     * Opens the filter screen with the current type and period as Serializable enum extras; the
     * choice comes back through onActivityResult.
     */
    public void filterClicked(View v) {
        Intent intent = new Intent(this, MovimentacoesFiltroActivity.class);
        intent.putExtra("tipo", mTipo);
        intent.putExtra("periodo", mPeriodo);
        startActivityForResult(intent, MOVIMENTACOES_FILTRO_REQUEST);
    }

    @Override
    public View getAnimatedContainerView() {
        return findViewById(R.id.listParent);
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.movimentacoes_white_background);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MOVIMENTACOES_FILTRO_REQUEST){
            if(resultCode == MOVIMENTACOES_FILTRO_RESPONSE){
                if(data != null){
                    // Empties the map the adapter holds before populateDados starts the new search
                    // from page 1.
                    mMovimentacoes.clear();
                    mMovimentacoesKeys.clear();
                    mTipo = (TiposMovimentacao) data.getSerializableExtra("tipo");
                    mPeriodo = (PeriodosMovimentacao) data.getSerializableExtra("periodo");
                    populateDados();
                }
            }
        }
    }
    /**
     * Compares against the pt-BR formatted points string, so only an exact "0" matches.
     */
    private boolean isAcumuloWithValueZero(Movimentacao mov){
        return mov.getTipoTransacao().equals(ACUMULO) && mov.getPontos().equals(ZERO_PONTOS);
    }

    /**
     * Replaces whatever is in listParent, including the loading fragment or the list. The retry
     * button restarts from populateDados with the current filter, so page counting and the
     * per-type lists start over.
     */
    private void createDialogWithButtonFragment(String message){
        DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(message, getString(R.string.tryAgain));
        getFragmentManager().beginTransaction().replace(R.id.listParent, dialog).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                populateDados();
            }
        });
    }

    public enum TiposMovimentacao {
        TODOS,
        ACUMULO,
        RESGATE,
        REEMBOLSO,
        ESTORNO,
    }

    /**
     * Search windows; populateDados turns each one into a start date by subtracting calendar
     * months or years.
     */
    public enum PeriodosMovimentacao {
        PERIODO30DIAS,
        PERIODO60DIAS,
        PERIODO90DIAS,
        PERIODO1ANO,
        PERIODO2ANOS,
    }

    /**
     * Holds row views in the item view's tag, so a recycled row skips the findViewById lookups.
     */
    private class Holder {
        CustomFontTextView timeTextView;
        CustomFontTextView titleTextView;
        CustomFontTextView descriptionTextView;
        CustomFontTextView trackOrderTextView;
        CustomFontTextView informationTextView;
        View typeContainerView;
        CustomFontTextView typeTitleTextView;
        CustomFontTextView typePointsTextView;
    }

    /**
     * Reads groups by index through the outer mMovimentacoesKeys and rows through the map it was
     * given, which is the activity's mMovimentacoes. emptyList is fixed at construction: if the
     * map was empty then, the adapter reports one group with one placeholder row.
     */
    private class MovAdapter extends BaseExpandableListAdapter {
        HashMap<String, ArrayList<Movimentacao>> movimentacoes;
        boolean emptyList;

        public MovAdapter(HashMap<String, ArrayList<Movimentacao>> map) {
            movimentacoes = map;
            emptyList = movimentacoes.isEmpty();
        }

        @Override
        public int getGroupCount() {
            return emptyList ? 1 : mMovimentacoesKeys.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return emptyList ? 1 : mMovimentacoes.get(mMovimentacoesKeys.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return movimentacoes.get(mMovimentacoesKeys.get(groupPosition));
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return movimentacoes.get(mMovimentacoesKeys.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Encodes group and row in one id; for example, group 2 and row 5 give 2005.
            return (groupPosition * 1000) + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids follow position, so they change whenever grouping shifts.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            // Group views are inflated fresh each time, ignoring the recycled view, and each group
            // is expanded as it is drawn, so days do not stay collapsed.
            view = View.inflate(MovimentacoesActivity.this, R.layout.layout_movimentacoes_group_header, null);
            if(emptyList){
                view.setBackgroundColor(Color.WHITE);
            }
            else {
                ((CustomFontTextView) view.findViewById(android.R.id.text1)).setText(mMovimentacoesKeys.get(groupPosition));
            }
            ((ExpandableListView) viewGroup).expandGroup(groupPosition);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            // In the empty case the placeholder layout is the only row, inflated without a Holder
            // tag.
            if(emptyList){
                view = View.inflate(MovimentacoesActivity.this, R.layout.fragment_movimentacoes_placeholder, null);
            }
            else {
                ArrayList<Movimentacao> list = movimentacoes.get(mMovimentacoesKeys.get(groupPosition));
                final Movimentacao mov = list.get(childPosition);
                Holder holder;
                if (view == null) {
                    view = View.inflate(MovimentacoesActivity.this, R.layout.layout_movimentacao_item, null);
                    holder = new Holder();
                    holder.timeTextView = (CustomFontTextView) view.findViewById(R.id.time);
                    holder.titleTextView = (CustomFontTextView) view.findViewById(android.R.id.title);
                    holder.descriptionTextView = (CustomFontTextView) view.findViewById(R.id.description);
                    holder.trackOrderTextView = (CustomFontTextView) view.findViewById(R.id.trackOrder);
                    holder.typeContainerView = view.findViewById(R.id.typeContainer);
                    holder.typeTitleTextView = (CustomFontTextView) holder.typeContainerView.findViewById(R.id.typeTitle);
                    holder.typePointsTextView = (CustomFontTextView) holder.typeContainerView.findViewById(R.id.typePoints);
                    holder.informationTextView = (CustomFontTextView) view.findViewById(R.id.item_promocao_bonus);
                    view.setTag(holder);
                } else {
                    holder = (Holder) view.getTag();
                }

                // Shows only the time, since the day is in the group header.
                DateFormat timeFormat = new SimpleDateFormat("HH:mm");
                holder.timeTextView.setText(timeFormat.format(Utils.dateFromString(mov.getData())));
                holder.titleTextView.setText(mov.getParceiro());
                holder.descriptionTextView.setText(mov.getNomeProduto());
                holder.timeTextView.setVisibility(View.VISIBLE);
                holder.trackOrderTextView.setVisibility(View.GONE);
                String type = mov.getTipoTransacao();
                if (type.equals(ACUMULO)) {
                    holder.typeContainerView.setBackground(getResources().getDrawable(R.drawable.movimentacoes_acumulo_bg));
                    holder.typeTitleTextView.setText(getResources().getString(R.string.acumulo));
                } else if (type.equals(RESGATE)) {
                    holder.typeContainerView.setBackground(getResources().getDrawable(R.drawable.movimentacoes_resgate_bg));
                    holder.typeTitleTextView.setText(getResources().getString(R.string.resgate));
                } else if (type.equals(REEMBOLSO)) {
                    // REEMBOLSO shares the ESTORNO background but keeps its own label.
                    holder.typeContainerView.setBackground(getResources().getDrawable(R.drawable.movimentacoes_estorno_bg));
                    holder.typeTitleTextView.setText(getResources().getString(R.string.reembolso));
                } else if (type.equals(ESTORNO)) {
                    holder.typeContainerView.setBackground(getResources().getDrawable(R.drawable.movimentacoes_estorno_bg));
                    holder.typeTitleTextView.setText(getResources().getString(R.string.estorno));
                }
                holder.typePointsTextView.setText(mov.getPontos());
                // A recycled row keeps its old listener, so the else branch turns clicking off
                // again. Only rows with a promotion id open the composed-transactions screen.
                if(mov.getHasBonificacoes() != null && mov.getHasBonificacoes() == true){
                    holder.informationTextView.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.movimentacao_cell).setClickable(true);

                    view.findViewById(R.id.movimentacao_cell).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putString("idPromocao", mov.getIdPromocao());
                            Intent intent = new Intent(MovimentacoesActivity.this, MovimentacoesCompostasActivity.class);
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.informationTextView.setVisibility(View.GONE);
                    view.findViewById(R.id.movimentacao_cell).setClickable(false);
                }
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The list itself does not select rows; taps reach only the cell listener set in
            // getChildView.
            return false;
        }
    }
}
