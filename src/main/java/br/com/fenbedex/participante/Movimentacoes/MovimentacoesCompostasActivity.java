/*
 * Shows a participant's point transactions for one promotion, grouped by calendar day in an
 * expandable list, and loads them from a remote service one page of 10 at a time. onCreate either
 * restores state that a previous instance left in static fields during onDestroy, or calls
 * populateDados, which resets the per-type lists, computes a date window, builds a "load more"
 * footer and sends the first request through buscarMovimentacoes. Each successful response is
 * parsed by addToList into one list per transaction type. makeList then merges those lists, sorts
 * them newest first, regroups them by dd/MM/yyyy and calls showListOrPlaceholder. That method
 * swaps in MovimentacoesFragment after the first page and only refreshes the adapter after later
 * pages. Any error replaces the list area with a dialog whose button restarts loading from
 * populateDados.
 */
package br.com.fenbedex.participante.Movimentacoes;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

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
import com.newrelic.agent.android.instrumentation.Trace;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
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
 * Implements the fragment's interaction listener through setupList, which binds the expandable
 * list to the grouped data held here.
 */
public class MovimentacoesCompostasActivity extends AnimationActivity implements MovimentacoesFragment.OnFragmentInteractionListener {

    /**
     * withFooter is set from each response and read by setLista; saveList decides in onDestroy
     * whether the loaded data is stashed in the static fields.
     */
    private boolean withFooter = false, isNameSetted = false, saveList = false;
    private String dataInicio, dataFim;

    private boolean mFinishedLoadingAcumulos = false;
    private boolean mFinishedLoadingResgates = false;
    private boolean mFinishedLoadingReembolsos = false;
    private boolean mFinishedLoadingEstornos = false;

    private SharedPreferences mPreferences;
    private Context mContext;
    /**
     * Static, so one parser instance is shared by every instance of this screen;
     * buscarMovimentacoes creates it lazily on first use.
     */
    private static ResourceParser mResourceParser;

    /**
     * Insertion order matters: makeList inserts days in newest-first order, and mMovimentacoesKeys
     * holds the same keys in the same order so the adapter can index groups by position.
     */
    private LinkedHashMap<String, ArrayList<Movimentacao>> mMovimentacoes;
    private ArrayList<String> mMovimentacoesKeys;
    private MovimentacoesFragment mMovimentacoesFragment;

    private MovAdapter mAdapter;
    /**
     * Hold every transaction from all pages fetched since the last populateDados, one list per
     * type; makeList rebuilds the grouped map from them on each page.
     */
    private ArrayList<Movimentacao> mAcumulos, mResgates, mReembolsos, mEstornos;
    private ArrayList<PontoAVencer> mPontosAVencer;
    private View btnView, mHeaderView;
    private HashMap<String, String> mNumerosTransacao;
    private HashMap<String, Boolean> mIndicadoresResgateProduto;
    /**
     * Next page number to request; populateDados sets it to 1 and each successful response
     * increments it.
     */
    private int mPagina;
    private PeriodosMovimentacao mPeriodo;
    private TiposMovimentacao mTipo;
    String nomePromocao, totalPontos;

    private CustomExpandableListView mListView;

    /**
     * The empty filter means no valorReferencia is added to the request, so every type is
     * returned.
     */
    private final String TODOS = "";
    private final String ACUMULO = "ACUMULO";
    private final String RESGATE = "RESGATE";
    private final String REEMBOLSO = "REEMBOLSO";
    private final String ESTORNO = "ESTORNO";

    /**
     * Written in onDestroy and read in onCreate so a new instance can reuse data without fetching
     * again; only mSavedMovimentacoes being non-null triggers the restore.
     */
    private static PeriodosMovimentacao mSavedPeriodo;
    private static TiposMovimentacao mSavedTipo;
    private static LinkedHashMap<String, ArrayList<Movimentacao>> mSavedMovimentacoes;
    private static ArrayList<String> mSavedMovimentacoesKeys;
    private static HashMap<String, String> mSavedNumerosTransacao;
    private static HashMap<String, Boolean> mSavedIndicadoresResgateProduto;
    private static String savedNomePromocao;
    private static String savedTotalPontos;
    private static ArrayList<PontoAVencer> mSavedPontosAVencer;


    @Trace(metricName = "Time Event")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewRelic.setInteractionName("Tela Movimentações Compostas");
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mContext = this;
        mMovimentacoes = new LinkedHashMap<>();
        mMovimentacoesKeys = new ArrayList<>();
        setContentView(R.layout.activity_movimentacoes_compostas);

        // A non-null saved map means a previous instance stashed its data, so it is reused and no
        // request is sent.
        if (mSavedMovimentacoes == null) {
            mTipo = TiposMovimentacao.TODOS;
            mPeriodo = PeriodosMovimentacao.PERIODO2ANOS;
            populateDados();
        } else {
            mTipo = mSavedTipo;
            mPeriodo = mSavedPeriodo;
            mMovimentacoes = mSavedMovimentacoes;
            mMovimentacoesKeys = mSavedMovimentacoesKeys;
            mNumerosTransacao = mSavedNumerosTransacao;
            mIndicadoresResgateProduto = mSavedIndicadoresResgateProduto;
            mPontosAVencer = mSavedPontosAVencer;

            nomePromocao = savedNomePromocao;
            totalPontos = savedTotalPontos;

            // The saved references are cleared so that the next new instance fetches fresh data
            // unless this one stashes again; type and period are left set but are only read
            // alongside a non-null map.
            mSavedMovimentacoes = null;
            mSavedMovimentacoesKeys = null;
            mSavedNumerosTransacao = null;
            mSavedIndicadoresResgateProduto = null;
            mSavedPontosAVencer = null;

            savedNomePromocao = null;
            savedTotalPontos = null;

            // In a restored instance mPagina is still 0, so this always takes the fragment path
            // rather than refreshing an existing list.
            showListOrPlaceholder();
        }

        /*We don't want background for the placeholder fragment
        * If when started, we are displaying the loading fragment,
        * or the above method is called and the list is not showing,
        * then the placeholder is the one showing, so the background must be removed
        * */
        if (getFragmentManager().findFragmentByTag("loading") != null ||
                getFragmentManager().findFragmentByTag("dialog") != null) {
            findViewById(R.id.contentContainer).setBackground(null);
        }
    }

    /**
     * Prepara a lista de acordo com o período e o tipo selecionado
     */
    @Trace(metricName = "Customized View")
    @Override
    public void setupList() {
        // A new adapter is built on each call. It captures whether the map is empty at that
        // moment, so the placeholder versus list choice is fixed until setupList runs again.
        mListView = (CustomExpandableListView) findViewById(R.id.movimentacoes_list_view);
        mAdapter = new MovAdapter(mMovimentacoes);
        mListView.setAdapter(mAdapter);

        // The header is added only once, because the same list view can be set up again after the
        // fragment is replaced.
        if (mListView.getHeaderView() == null) {
            mHeaderView = View.inflate(this, R.layout.layout_movimentacoes_compostas_header, null);
            mListView.addHeaderView(mHeaderView);
        }

        // With nothing to show, the single placeholder row is drawn without a divider.
        if (mMovimentacoesKeys == null || mMovimentacoesKeys.isEmpty() || mMovimentacoes == null || mMovimentacoes.isEmpty()) {
            mListView.setDivider(null);
        }

        // setLista needs mListView and btnView to exist, so it runs after the adapter is attached.
        setLista();
        setPontosAndNomeMovimentacao();
    }

    /**
     * Atualiza a lista ou mostra o fragment da lista, de acordo com a página atual
     */
    private void showListOrPlaceholder() {
        // mPagina has already been incremented when this runs: after the first page it is 2, so
        // the fragment is shown; after the second it is 3, so only the existing list is refreshed.
        if (mPagina > 2) {
            setLista();
        } else {
            goToListFrag();
        }
    }

    private void setLista() {
        // The footer is shown only when the last response held exactly 10 transactions. Its
        // spinner is stopped and its message restored here, undoing what the footer click did.
        if (withFooter) {
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(btnView);
            }
            btnView.findViewById(R.id.parceiros_list_footer_message).setVisibility(View.VISIBLE);
            View progress = btnView.findViewById(R.id.parceiros_list_footer_progress);
            progress.setVisibility(View.GONE);
            ((AnimationDrawable) progress.getBackground()).stop();
        } else {
            mListView.removeFooterView(btnView);
        }

        // Past the first page the adapter is told that the rebuilt map has changed. On the first
        // page the fragment has just been created, so a layout request is enough.
        if (mPagina > 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mListView.requestLayout();
        }
    }

    private void goToListFrag() {
        // The loading background set in populateDados is removed before the list fragment appears.
        findViewById(R.id.listParent).setBackground(null);
        // The fragment is created only once per activity instance, so later calls replace the
        // container with the same instance.
        if (mMovimentacoesFragment == null)
            mMovimentacoesFragment = MovimentacoesFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.listParent, mMovimentacoesFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Data is stashed only when saveList is true and at least one transaction was grouped;
        // back presses and configuration changes set saveList to false.
        if (saveList &&
                mMovimentacoes != null &&
                !mMovimentacoes.isEmpty()) {
            mSavedTipo = mTipo;
            mSavedPeriodo = mPeriodo;
            mSavedMovimentacoes = mMovimentacoes;
            mSavedMovimentacoesKeys = mMovimentacoesKeys;
            mSavedNumerosTransacao = mNumerosTransacao;
            mSavedIndicadoresResgateProduto = mIndicadoresResgateProduto;
            mSavedPontosAVencer = mPontosAVencer;
            if (nomePromocao != null && totalPontos != null) {
                savedNomePromocao = nomePromocao;
                savedTotalPontos = totalPontos;
            }
        }
    }

    /**
     * Restarts loading from page 1. It shows the loading fragment, clears the per-type lists and
     * transaction maps, and recomputes the date window from the current mPeriodo.
     */
    private void populateDados() {
        LoadingFragment loading = LoadingFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.listParent, loading)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
        findViewById(R.id.listParent).setBackgroundResource(R.drawable.dialog_container_bg);

        mResgates = new ArrayList<>();
        mAcumulos = new ArrayList<>();
        mReembolsos = new ArrayList<>();
        mEstornos = new ArrayList<>();
        mPontosAVencer = new ArrayList<>();
        dataInicio = null;
        dataFim = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        //Data final: hoje +2 dias
        Calendar dataFinal = Calendar.getInstance();
        // The end date is two days after the current date, formatted as yyyy-MM-dd like the start
        // date.
        dataFinal.add(Calendar.DAY_OF_MONTH, +2);
        dataFim = sdf.format(dataFinal.getTime());

        // Periods are counted in calendar months or years, not days. For example, PERIODO30DIAS
        // started on 31 March gives a start in late February, because Calendar clamps to the
        // shorter month.
        switch (mPeriodo) {
            case PERIODO30DIAS:
                Calendar calendar30 = Calendar.getInstance();
                calendar30.add(Calendar.MONTH, -1);
                dataInicio = sdf.format(calendar30.getTime());
                break;
            case PERIODO60DIAS:
                Calendar calendar60 = Calendar.getInstance();
                calendar60.add(Calendar.MONTH, -2);
                dataInicio = sdf.format(calendar60.getTime());
                break;
            case PERIODO90DIAS:
                Calendar calendar90 = Calendar.getInstance();
                calendar90.add(Calendar.MONTH, -3);
                dataInicio = sdf.format(calendar90.getTime());
                break;
            case PERIODO1ANO:
                Calendar calendarUm = Calendar.getInstance();
                calendarUm.add(Calendar.YEAR, -1);
                dataInicio = sdf.format(calendarUm.getTime());
                break;
            case PERIODO2ANOS:
                Calendar calendarDois = Calendar.getInstance();
                calendarDois.add(Calendar.YEAR, -2);
                dataInicio = sdf.format(calendarDois.getTime());
                break;
        }

        mNumerosTransacao = new HashMap<>();
        mIndicadoresResgateProduto = new HashMap<>();
        mPagina = 1;

        //footer
        btnView = View.inflate(this, R.layout.activity_parceiros_list_footer, null);
        btnView.setVisibility(View.VISIBLE);
        View btn = btnView.findViewById(R.id.parceiros_list_footer_button);
        ((CustomFontTextView) btnView.findViewById(R.id.parceiros_list_footer_message)).setText(getResources().getString(R.string.footerBtn));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.findViewById(R.id.parceiros_list_footer_message).setVisibility(View.GONE);
                View progress = btnView.findViewById(R.id.parceiros_list_footer_progress);
                progress.setVisibility(View.VISIBLE);
                ((AnimationDrawable) progress.getBackground()).start();
                buscarMovimentacoesTipo(mTipo);
            }
        });
        // The first page is requested immediately; its response drives the rest of the flow.
        buscarMovimentacoesTipo(mTipo);
    }

    //Consulta o servico chamando o buscarMovimentacoes() passando o tipo de acordo com o escolhido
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
     * Builds the request body: propriedadesExecucao carries idInterface and paginacao (page number
     * and a page size of 10), and transacao carries the participant number from preferences and
     * the promotion id from the intent extras. The result is handed to the parser asynchronously.
     */
    private void buscarMovimentacoes(int pagina, final String tipo, String dataInicio, String dataFim, View btnView) {

        if (mResourceParser == null)
            mResourceParser = new ResourceParser();

        JSONObject json = new JSONObject();
        JSONObject jsonTransacao = new JSONObject();
        JSONObject jsonPromocaoRelacionada = new JSONObject();
        JSONObject jsonTipoTransacao = new JSONObject();
        JSONObject jsonParticipante = new JSONObject();
        JSONObject jsonPeriodoVigencia = new JSONObject();
        JSONObject jsonPropriedadesExecucao = new JSONObject();
        JSONObject jsonPaginacao = new JSONObject();

        Bundle b = getIntent().getExtras();

        try {

            jsonPropriedadesExecucao.put("idInterface", "1");
            jsonPaginacao.put("numeroPagina", pagina);
            jsonPaginacao.put("tamanhoPagina", "10");
            jsonPropriedadesExecucao.put("paginacao", jsonPaginacao);

            if (!tipo.equals(""))
                jsonTipoTransacao.put("valorReferencia", tipo);

            jsonParticipante.put("numeroFenbedex", mPreferences.getString("numeroFenbedex", ""));
            jsonTransacao.put("participante", jsonParticipante);
            String idPromocao = mPreferences.getString("idPromocao", "");
            jsonPromocaoRelacionada.put("idPromocao", b.getString("idPromocao"));
            jsonTransacao.put("promocaoRelacionada", jsonPromocaoRelacionada);
            // Requests the totalizers, so the response carries totalizadorAcumuloPontos, which
            // addToList reads.
            json.put("indicadorTotalizadores", true);
            json.put("transacao", jsonTransacao);
            json.put("propriedadesExecucao", jsonPropriedadesExecucao);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the mutual-SSL connection type. The handler runs when the service answers and
        // drives parsing, the footer state and the next page number.
        mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ListarTransacoesParticipanteAPIRv1", json.toString(), mContext, new AbsResourceParser.ResourceParserHandler() {
            @Override
            public void onSuccess(Object resource) {
                // Parsing runs before the footer check, so partial results from a page are already
                // in the per-type lists even if a later step fails.
                boolean parsed = addToList(tipo, resource);

                JSONArray check = null;
                try {
                    check = ((JSONObject) resource).getJSONObject("transacoes").getJSONArray("transacao");
                    // The footer with the "load more" button is shown only when the response holds
                    // a full page of 10 transactions. Any other count, a missing array or a parse
                    // error hides it.
                    if (check != null && check.length() == 10)
                        withFooter = true;
                    else
                        withFooter = false;
                } catch (JSONException e) {
                    withFooter = false;
                    createDialogWithButtonFragment(getString(R.string.concatenated_default_error_message));
                    return;
                }
                // A transaction that failed to parse leaves addToList's error dialog in place.
                if (!parsed) return;

                if (tipo.equals(ACUMULO)) {
                    mFinishedLoadingAcumulos = true;
                } else if (tipo.equals(RESGATE)) {
                    mFinishedLoadingResgates = true;
                } else if (tipo.equals(REEMBOLSO)) {
                    mFinishedLoadingReembolsos = true;
                } else if (tipo.equals(ESTORNO)) {
                    mFinishedLoadingEstornos = true;
                } else if (tipo.equals(TODOS)) {
                    mFinishedLoadingAcumulos = true;
                    mFinishedLoadingResgates = true;
                    mFinishedLoadingReembolsos = true;
                    mFinishedLoadingEstornos = true;
                }

                // The page number advances only after a fully parsed response, so a retry after a
                // failure asks again for a new first page through populateDados.
                mPagina++;

                makeList();
            }

            @Override
            public void onFailure(Throwable error) {
                // A connection failure shows the retry dialog and hides the footer; mPagina and
                // the lists keep their values until populateDados resets them.
                createDialogWithButtonFragment(getString(R.string.connection_error));
                withFooter = false;
            }
        });
    }

    /**
     * Returns false after showing the JSON error dialog. Because getJSONObject, getString and
     * getJSONArray throw when a key is missing, one malformed transaction stops the loop, and
     * items added before it stay in their lists.
     */
    private boolean addToList(String tipo, Object resource) {
        JSONArray transacoes = null;
        try {
            if (((JSONObject) resource).getJSONObject("transacoes") != null) {
                // The accumulated-points total is taken from each response as a string, so the
                // last page loaded wins; setPontosAndNomeMovimentacao later parses it as an int.
                totalPontos = ((JSONObject) resource).getString("totalizadorAcumuloPontos");
                transacoes = ((JSONObject) resource).getJSONObject("transacoes").getJSONArray("transacao");
                for (int i = 0; i < transacoes.length(); i++) {
                    ArrayList<Movimentacao> lista = null;
                    Movimentacao item = new Movimentacao();
                    JSONObject transacao = transacoes.getJSONObject(i);
                    String data = transacao.getString("dataHoraCriacao");
                    Utils.stringDateFormat(data);

                    // The promotion name is only overwritten by a non-empty value, so an item
                    // without a name keeps the one seen earlier.
                    if (!transacao.getJSONObject("promocaoRelacionada").optString("nomePromocao", "").equals(""))
                        nomePromocao = transacao.getJSONObject("promocaoRelacionada").optString("nomePromocao", "");

                    // Points are formatted with Brazilian grouping, so "12500" becomes "12.500". A
                    // non-integer value throws NumberFormatException, which the JSONException
                    // catch does not handle.
                    NumberFormat format = NumberFormat.getInstance(new Locale("pt", "BR"));
                    item.setPontos(format.format(Integer.parseInt(transacao.getJSONObject("totalTransacao").getString("pontos"))));
                    item.setData(transacao.getString("dataHoraCriacao"));
                    item.setSituacaoTransacao(transacao.getJSONObject("situacaoTransacao").optString("valorReferencia", ""));
                    item.setTipoTransacao(transacao.getJSONObject("tipoTransacao").optString("valorReferencia", ""));
                    String parceiroNome = transacao.getJSONObject("parceiro").getJSONObject("dadosCadastraisPj").optString("nomeFantasia", "");

                    // The partner field holds "Cód: " followed by the transaction id; the
                    // displayed title and the map keys below both use it.
                    item.setParceiro("Cód: " + transacao.getString("idTransacao"));
                    String nomeProduto = transacao.getJSONObject("produtoFidelidade").optString("nomeProduto", "");

                    // optString with a default returns "" rather than null, so a missing or empty
                    // description falls through to the fixed bonus text with the transaction id.
                    if (transacao.optString("descricaoTransacao", "") == null || transacao.optString("descricaoTransacao", "").equals(""))
                        item.setNomeProduto("Bonus referente à Ajuste Bonificação concedida pela promoção Cód: " + transacao.getString("idTransacao"));
                    else
                        item.setNomeProduto(transacao.getString("descricaoTransacao"));

                    // Items are routed by type into the four lists makeList reads. Any other type
                    // goes into a throwaway list, so it is never displayed.
                    if (item.getTipoTransacao().equals("ACUMULO")) {
                        lista = mAcumulos;
                    } else if (item.getTipoTransacao().equals("RESGATE")) {
                        lista = mResgates;
                    } else if (item.getTipoTransacao().equals("REEMBOLSO")) {
                        lista = mReembolsos;
                    } else if (item.getTipoTransacao().equals("ESTORNO")) {
                        lista = mEstornos;
                    }
                    if (lista == null) lista = new ArrayList<>();
                    lista.add(item);

                    // Keyed by the raw creation timestamp string concatenated with the "Cód: <id>"
                    // text, so each transaction maps to its numeroTransacao; a repeated key keeps
                    // the later value.
                    mNumerosTransacao.put(item.getData() + item.getParceiro(), transacao.getString("numeroTransacao"));

                    Boolean isResgateProduto = false;
                    //Se for do tipo resgate, com produto do tipo PRODUTO e tipoPedido "{}" no pedidoReferencia, então é um resgate de PRODUTO e não de passagem.
                    if (item.getTipoTransacao().equals("RESGATE") &&
                            transacao.getJSONObject("produtoFidelidade").getJSONObject("tipoProduto").optString("valorReferencia", "").equals("PRODUTO") &&
                            transacao.getJSONObject("itemPedido").getJSONObject("pedidoReferencia").optString("tipoPedido", "").equals("{}"))
                        isResgateProduto = true;
                    // Stored under the same key as the transaction number, so both maps can be
                    // looked up from one item.
                    mIndicadoresResgateProduto.put(item.getData() + item.getParceiro(), isResgateProduto);
                }
            }
        } catch (JSONException e) {
            withFooter = false;
            createDialogWithButtonFragment(getString(R.string.json_error));
            return false;
        }
        return true;
    }

    /**
     * Método para construção da lista
     */
    private void makeList() {
        // Rebuilds the whole grouped view from every page loaded so far, not just the newest page.
        ArrayList<Movimentacao> movimentacoes = new ArrayList<>();

        // Lista com todos os tipos de movimentacoes
        movimentacoes.addAll(mAcumulos);
        movimentacoes.addAll(mResgates);
        movimentacoes.addAll(mReembolsos);
        movimentacoes.addAll(mEstornos);

        // Ordenando pela data
        Collections.sort(movimentacoes, new Comparator<Movimentacao>() {
            @Override
            public int compare(Movimentacao lhs, Movimentacao rhs) {
                // The arguments are compared in reverse (rhs to lhs), which sorts the newest
                // timestamp first.
                return Utils.dateFromString(rhs.getData()).compareTo(Utils.dateFromString(lhs.getData()));
            }
        });

        // Separando datas; the lists hold every page loaded so far, so the map is rebuilt.
        mMovimentacoes.clear();
        mMovimentacoesKeys.clear();
        for (Movimentacao mov : movimentacoes) {
            // Groups by day: items sharing a dd/MM/yyyy string land in one list. Because the input
            // is sorted, the days and the items within each day stay newest first.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            ArrayList<Movimentacao> list;
            String dateStr = format.format(Utils.dateFromString(mov.getData()));

            if (mMovimentacoes.containsKey(dateStr)) {
                list = mMovimentacoes.get(dateStr);
            } else {
                list = new ArrayList<>();
                mMovimentacoesKeys.add(dateStr);
                mMovimentacoes.put(dateStr, list);
            }
            list.add(mov);
        }
        // Shows the fragment or refreshes the list depending on mPagina, as worked through in
        // showListOrPlaceholder.
        showListOrPlaceholder();
    }

    /**
     * Seta os pontos do participante e o nome da promoção
     */
    private void setPontosAndNomeMovimentacao() {
        // The title is set at most once per activity instance, even though later pages may change
        // nomePromocao.
        if (nomePromocao != null && !nomePromocao.equals("") && !isNameSetted) {
            ((CustomFontTextView) findViewById(R.id.movimentacao_titulo)).setText(nomePromocao);
            isNameSetted = true;
        }
        if (totalPontos != null) {
            // Formats the total with Brazilian grouping, for example "150000" becomes "150.000",
            // then places it into the points string resource.
            DecimalFormat df = new DecimalFormat("#,##0", new DecimalFormatSymbols(new Locale("pt", "BR")));
            final BigDecimal formattedPoints = new BigDecimal(Integer.parseInt(totalPontos));
            ((CustomFontTextView) findViewById(R.id.movimentacao_pontos)).setText(getString(R.string.movimentacoesCompostasPontos, df.format(formattedPoints)));
        }
    }

    @Override
    public View getAnimatedContainerView() {
        // Provides the container that the base class animates.
        return findViewById(R.id.listParent);
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.movimentacoes_compostas_white_background);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back press means the data is not stashed for the next instance.
        saveList = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the data is not stashed either.
        saveList = false;
    }

    /**
     * Group and child counts read the activity's mMovimentacoesKeys and mMovimentacoes, while
     * getGroup, getChild and getChildView read the map passed in; setupList passes that same map.
     * emptyList is fixed when the adapter is built.
     */
    private class MovAdapter extends BaseExpandableListAdapter {

        HashMap<String, ArrayList<Movimentacao>> movimentacoes;
        boolean emptyList;

        public MovAdapter(HashMap<String, ArrayList<Movimentacao>> movimentacoes) {
            this.movimentacoes = movimentacoes;
            this.emptyList = movimentacoes.isEmpty();
        }

        @Override
        public int getGroupCount() {
            // An empty map still shows one group with one child, the placeholder row.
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
            // Packs both positions into one id: group 2, child 5 gives 2005. Ids repeat once a
            // group holds 1000 or more children, and hasStableIds reports false.
            return groupPosition * 1000 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View layout;

            // A new header is inflated for every call. Each group is forced to expand when drawn,
            // so days cannot be collapsed.
            layout = View.inflate(MovimentacoesCompostasActivity.this, R.layout.layout_movimentacoes_compostas_group_header, null);

            // In placeholder mode the single header has no date text and only a white background.
            if (emptyList)
                layout.setBackgroundColor(Color.WHITE);
            else
                ((CustomFontTextView) layout.findViewById(android.R.id.text1)).setText(mMovimentacoesKeys.get(groupPosition));

            ((ExpandableListView) parent).expandGroup(groupPosition);

            return layout;
        }

        /**
         * Caches the child row's views in the row's tag so a recycled row skips the findViewById
         * lookups.
         */
        private class Holder {
            CustomFontTextView timeTextView;
            CustomFontTextView titleTextView;
            CustomFontTextView descriptionTextView;
            CustomFontTextView trackOrderTextView;

            View typeContainerView;
            CustomFontTextView typeTitleTextView;
            CustomFontTextView typePointsTextView;

            CustomFontTextView informationTextView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View layout;
            Holder holder;

            // In placeholder mode no item is bound and the child is the placeholder text.
            if (emptyList) {
                // Because emptyList is fixed for an adapter, placeholder rows and item rows are
                // never mixed within one adapter, so a recycled view always has the expected
                // layout.
                convertView = View.inflate(MovimentacoesCompostasActivity.this, R.layout.fragment_movimentacoes_placeholder, null);
            } else {
                ArrayList<Movimentacao> list = movimentacoes.get(mMovimentacoesKeys.get(groupPosition));
                Movimentacao mov = list.get(childPosition);

                // A recycled row already carries its Holder in its tag; only a new row is inflated
                // and looked up.
                if (convertView == null) {
                    layout = View.inflate(MovimentacoesCompostasActivity.this, R.layout.layout_movimentacao_item, null);
                    convertView = layout;
                    holder = new Holder();
                    holder.timeTextView = (CustomFontTextView) layout.findViewById(R.id.time);
                    holder.titleTextView = (CustomFontTextView) layout.findViewById(android.R.id.title);
                    holder.descriptionTextView = (CustomFontTextView) layout.findViewById(R.id.description);
                    holder.trackOrderTextView = (CustomFontTextView) layout.findViewById(R.id.trackOrder);
                    holder.typeContainerView = layout.findViewById(R.id.typeContainer);
                    holder.typeTitleTextView = (CustomFontTextView) holder.typeContainerView.findViewById(R.id.typeTitle);
                    holder.typePointsTextView = (CustomFontTextView) holder.typeContainerView.findViewById(R.id.typePoints);
                    holder.informationTextView = (CustomFontTextView) layout.findViewById(R.id.item_promocao_bonus);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                // Only the time is shown per row, because the group header already shows the day.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                holder.timeTextView.setText(format.format(Utils.dateFromString(mov.getData())));
                holder.titleTextView.setText(mov.getParceiro());
                holder.descriptionTextView.setText(mov.getNomeProduto());
                holder.timeTextView.setVisibility(View.VISIBLE);
                // The order-tracking text is always hidden, and the time is always made visible,
                // so recycled rows do not carry over other states.
                holder.trackOrderTextView.setVisibility(View.GONE);

                String type = mov.getTipoTransacao();

                // Only these four types reach the lists. REEMBOLSO and ESTORNO share the same
                // background but use different titles.
                if (type.equals("ACUMULO")) {
                    holder.typeContainerView.setBackground(getResources().getDrawable(R.drawable.movimentacoes_acumulo_bg));
                    holder.typeTitleTextView.setText(getResources().getString(R.string.acumulo));
                } else if (type.equals("RESGATE")) {
                    holder.typeContainerView.setBackground(getResources().getDrawable(R.drawable.movimentacoes_resgate_bg));
                    holder.typeTitleTextView.setText(getResources().getString(R.string.resgate));

                } else if (type.equals("REEMBOLSO")) {
                    holder.typeContainerView.setBackground(getResources().getDrawable(R.drawable.movimentacoes_estorno_bg));
                    holder.typeTitleTextView.setText(getResources().getString(R.string.reembolso));
                } else if (type.equals("ESTORNO")) {
                    holder.typeContainerView.setBackground(getResources().getDrawable(R.drawable.movimentacoes_estorno_bg));
                    holder.typeTitleTextView.setText(getResources().getString(R.string.estorno));
                }

                holder.typePointsTextView.setText(mov.getPontos());
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are display only and cannot be selected.
            return false;
        }
    }

    /**
     * Replaces the list area with an error dialog. Its button calls populateDados, which restarts
     * from page 1 with cleared per-type lists and the current type and period.
     */
    private void createDialogWithButtonFragment(String errorMessage) {
        DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment
                .newInstance(errorMessage, getString(R.string.tryAgain));
        getFragmentManager().beginTransaction()
                .replace(R.id.listParent, dialog)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();

        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                populateDados();
            }
        });
    }

    /**
     * Each value sets the start of the date window in populateDados, counted in calendar months or
     * years back from the current date.
     */
    public enum PeriodosMovimentacao {
        PERIODO30DIAS,
        PERIODO60DIAS,
        PERIODO90DIAS,
        PERIODO1ANO,
        PERIODO2ANOS;
    }

    public enum TiposMovimentacao {
        TODOS,
        ACUMULO,
        RESGATE,
        REEMBOLSO,
        ESTORNO
    }
}
