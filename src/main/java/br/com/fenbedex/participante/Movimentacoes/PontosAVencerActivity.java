/*
 * Lists points near expiry, paged ten at a time, inside PontosAVencerFragment. The fragment keeps
 * every loaded item in one list that also backs the adapter. buscarPontosAVencer parses each reply
 * into a new page and appends it. The footer then shows the more, end or failure text based on the
 * size of that page.
 */
package br.com.fenbedex.participante.Movimentacoes;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Points about to expire. Starts from the first page that MovimentacoesActivity hands over in the
 * extra "pontosAVencer" and loads the next pages of ListarExpiracaoPontosAPIRv1 from the footer.
 */
public class PontosAVencerActivity extends AnimationActivity {

    /**
     * Page size sent to the server, also used to tell a full page, which may have a successor,
     * from the last one.
     */
    static final int TAMANHO_PAGINA = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pontos_a_vencer);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.contentContainer, new PontosAVencerFragment()).commit();
        }
    }

    @Override
    public View getAnimatedContainerView() {
        return findViewById(R.id.contentContainer);
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.whiteBg);
    }

    public static class PontosAVencerFragment extends Fragment {
        View btnView;
        // The next page to ask for; the first one came with the intent.
        int mPagina = 2;
        /**
         * Kept in the fragment rather than the view, so items already loaded stay when the view is
         * rebuilt.
         */
        private ArrayList<PontoAVencer> mPontosAVencer;
        private ArrayAdapter<PontoAVencer> mAdapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_pontos_a_vencer, container, false);
            // Read from the intent once. The extra holds Parcelable PontoAVencer items, and an
            // absent extra starts an empty list.
            if (mPontosAVencer == null) {
                mPontosAVencer = getActivity().getIntent().getParcelableArrayListExtra("pontosAVencer");
                if (mPontosAVencer == null) mPontosAVencer = new ArrayList<PontoAVencer>();
            }
            ListView list = (ListView) view.findViewById(R.id.pontos_a_vencer_list);
            btnView = inflater.inflate(R.layout.activity_parceiros_list_footer, list, false);
            btnView.findViewById(R.id.parceiros_list_footer_button).setOnClickListener(new PontosAVencerFooterListener(this));
            list.addFooterView(btnView, null, false);
            mAdapter = new ArrayAdapter<PontoAVencer>(getActivity(), 0, mPontosAVencer) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled rows are reused and every field is set again, so no text from an
                    // earlier item remains.
                    View item = convertView != null ? convertView
                            : View.inflate(getContext(), R.layout.layout_pontos_a_vencer_item, null);
                    // The creation column shows the origin date-time, which the parser stores
                    // through setSituacaoTransacao; the expiry column shows data.
                    PontoAVencer ponto = getItem(position);
                    ((CustomFontTextView) item.findViewById(R.id.pontos_a_vencer_nome)).setText(ponto.getParceiro());
                    ((CustomFontTextView) item.findViewById(R.id.pontos)).setText(ponto.getPontos());
                    ((CustomFontTextView) item.findViewById(R.id.pontos_a_vencer_descricao)).setText(ponto.getNomeProduto());
                    ((CustomFontTextView) item.findViewById(R.id.pontos_a_vencer_data_criacao)).setText(data(ponto.getSituacaoTransacao()));
                    ((CustomFontTextView) item.findViewById(R.id.pontos_a_vencer_data_expiracao)).setText(data(ponto.getData()));
                    return item;
                }
            };
            list.setAdapter(mAdapter);
            // A first page of exactly ten items shows the more button. Fewer items, e.g. 7, show
            // the end text with the button disabled.
            setFooter(mPontosAVencer.size() == TAMANHO_PAGINA ? R.string.pontosAVencerFooterBtn : R.string.pontosAVencerFooterEnd);
            return view;
        }

        private static String data(String dataServidor) {
            // Strings of at least 10 characters go through Utils.stringDateFormat. Shorter ones,
            // such as the parser's empty default, are shown as they are.
            return dataServidor.length() >= 10 ? Utils.stringDateFormat(dataServidor) : dataServidor;
        }

        /** Shows the footer's text; only the end text leaves the button without action. */
        private void setFooter(int texto) {
            CustomFontTextView message = (CustomFontTextView) btnView.findViewById(R.id.parceiros_list_footer_message);
            message.setText(texto);
            message.setVisibility(View.VISIBLE);
            // The progress background must be an AnimationDrawable, or the cast below fails; the
            // animation is stopped when the progress is hidden.
            View progress = btnView.findViewById(R.id.parceiros_list_footer_progress);
            progress.setVisibility(View.GONE);
            ((AnimationDrawable) progress.getBackground()).stop();
            // The failure text keeps the button enabled, so the same page can be asked for again.
            btnView.findViewById(R.id.parceiros_list_footer_button).setEnabled(texto != R.string.pontosAVencerFooterEnd);
        }

        /** Asks for a page of points expiring from today to two years ahead, as the statement does. */
        void buscarPontosAVencer(int pagina) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            // Both limits use the calendar date with the same fixed time suffix, so the window
            // runs from today to the same day two years later.
            String dataInicio = formatter.format(cal.getTime()) + "T03:00:00.000+0000";
            cal.add(Calendar.YEAR, 2);
            String dataFim = formatter.format(cal.getTime()) + "T03:00:00.000+0000";
            JSONObject json = new JSONObject();
            try {
                json.put("indicadorTotalizadores", "false");
                // The participant number comes from the default shared preferences, or an empty
                // string when it was never stored.
                json.put("participante", new JSONObject().put("numeroFenbedex",
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("numeroFenbedex", "")));
                json.put("periodo", new JSONObject().put("dataInicio", dataInicio).put("dataFim", dataFim));
                json.put("propriedadesExecucao", new JSONObject().put("idInterface", "1").put("paginacao",
                        new JSONObject().put("numeroPagina", pagina).put("tamanhoPagina", String.valueOf(TAMANHO_PAGINA))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new ResourceParser().executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ListarExpiracaoPontosAPIRv1", json.toString(), getActivity(), new AbsResourceParser.ResourceParserHandler() {
                @Override
                public void onSuccess(Object resource) {
                    try {
                        // If the pontos object or array is absent, a JSONException is thrown and
                        // the failure text is shown.
                        JSONArray pontos = ((JSONObject) resource).getJSONObject("pontos").getJSONArray("pontos");
                        // Built in its own list, so a parse error midway through adds none of the
                        // page's items.
                        ArrayList<PontoAVencer> pagina = new ArrayList<PontoAVencer>();
                        for (int i = 0; i < pontos.length(); i++) {
                            JSONObject ponto = pontos.getJSONObject(i);
                            JSONObject transacao = ponto.getJSONObject("transacaoRef");
                            PontoAVencer pontoAVencer = new PontoAVencer();
                            pontoAVencer.setParceiro(transacao.getJSONObject("parceiro").optString("nomeParceiro", ""));
                            pontoAVencer.setData(ponto.optString("dataVencimento", ""));
                            pontoAVencer.setNomeProduto(transacao.optString("descricaoTransacao", ""));
                            pontoAVencer.setPontos(String.valueOf(ponto.getJSONObject("valor").optInt("pontos", 0)));
                            pontoAVencer.setSituacaoTransacao(transacao.optString("dataHoraOrigemTransacao", ""));
                            pontoAVencer.setTipoTransacao(transacao.getJSONObject("produtoFidelidade").getJSONObject("tipoProduto").optString("valorReferencia", ""));
                            pagina.add(pontoAVencer);
                        }
                        mPontosAVencer.addAll(pagina);
                        // Advanced only after a reply parses, so after a failure the next request
                        // asks for the same page again.
                        mPagina++;
                        mAdapter.notifyDataSetChanged();
                        // Judged on this page alone. When the last page holds exactly ten, the
                        // button stays, and a later reply with fewer items is what shows the end
                        // text.
                        setFooter(pontos.length() == TAMANHO_PAGINA ? R.string.pontosAVencerFooterBtn : R.string.pontosAVencerFooterEnd);
                    } catch (JSONException e) {
                        setFooter(R.string.pontosAVencerFooterFailure);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    setFooter(R.string.pontosAVencerFooterFailure);
                }
            });
        }
    }
}
