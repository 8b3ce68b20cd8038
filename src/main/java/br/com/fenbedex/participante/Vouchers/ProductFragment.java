/*
 * Builds the products tab from orders saved in the pedidos_local preference and from the
 * ListarTransacoesParticipanteAPIRv1 reply. onCreateView reads the local orders synchronously,
 * starts the loading view and sends the request, then returns the view at once. On success, the
 * callback groups the transactions into a map keyed by status; on failure it uses an empty map.
 * Both paths end in mostrar, which hides the loading view and sets a ProductsAdapter built from
 * the map and the local orders.
 */
package br.com.fenbedex.participante.Vouchers;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.fenbedex.api.models.PedidoLocal;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Vouchers.Adapters.ProductsAdapter;
import br.com.fenbedex.participante.Vouchers.Interfaces.LoadingMeusResgastesListener;
import br.com.fenbedex.participante.utils.JsonUtils;
import br.com.fenbedex.participante.utils.ResourceParser;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Products tab: the orders kept on the device (pedidos_local, newest first) and the participant's
 * RESGATE transactions, grouped by their situacaoTransacao.
 */
public class ProductFragment extends Fragment {

    public ProductFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tab_product, container, false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read before the request and captured by both callbacks, so success and failure show the
        // same local orders.
        final List<PedidoLocal> pedidosLocais = pedidosLocais(preferences);

        ((LoadingMeusResgastesListener) getActivity()).startLoading();
        // The reply arrives after onCreateView has returned, so view is final and filled later by
        // mostrar.
        new ResourceParser().executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ListarTransacoesParticipanteAPIRv1",
                JsonUtils.getParamsProducts(preferences), getActivity(), new AbsResourceParser.ResourceParserHandler() {
                    @Override
                    public void onSuccess(Object resource) {
                        HashMap<String, JSONArray> porStatus = new HashMap<String, JSONArray>();
                        // A reply without transacoes or transacao leaves the map empty instead of
                        // failing.
                        JSONObject transacoes = ((JSONObject) resource).optJSONObject("transacoes");
                        JSONArray lista = transacoes == null ? null : transacoes.optJSONArray("transacao");
                        for (int i = 0; lista != null && i < lista.length(); i++) {
                            JSONObject transacao = lista.optJSONObject(i);
                            JSONObject situacao = transacao.optJSONObject("situacaoTransacao");
                            // A transaction without situacaoTransacao, or without valorReferencia,
                            // is filed under the key "".
                            String status = situacao == null ? "" : situacao.optString("valorReferencia");
                            // A bucket is created the first time a status appears, and later
                            // transactions append in reply order. For example, statuses A, B, A
                            // give A:[t0, t2] and B:[t1].
                            if (!porStatus.containsKey(status)) {
                                porStatus.put(status, new JSONArray());
                            }
                            porStatus.get(status).put(transacao);
                        }
                        mostrar(view, porStatus, pedidosLocais);
                    }

                    @Override
                    public void onFailure(Throwable erro) {
                        // A failed request still shows the local orders, with no server
                        // transactions.
                        mostrar(view, new HashMap<String, JSONArray>(), pedidosLocais);
                    }
                });
        return view;
    }

    private void mostrar(View view, HashMap<String, JSONArray> porStatus, List<PedidoLocal> pedidosLocais) {
        // The reply can come after the fragment has left its activity, when getActivity would be
        // null. In that case nothing is drawn and the loading view is not touched.
        if (!isAdded()) {
            return;
        }
        LoadingMeusResgastesListener loading = (LoadingMeusResgastesListener) getActivity();
        loading.hideLoading();
        ListView listView = (ListView) view.findViewById(R.id.products_list_view);
        listView.setAdapter(new ProductsAdapter(porStatus, pedidosLocais, getActivity(), loading));
        // The ListView shows this view whenever the adapter reports no rows.
        listView.setEmptyView(view.findViewById(R.id.empty_products));
    }

    /** The orders of pref pedidos_local, as ConfirmacaoActivity appends them, newest first. */
    private static List<PedidoLocal> pedidosLocais(SharedPreferences preferences) {
        try {
            // A missing preference parses as "[]". The sorted array is turned back into text and
            // mapped by Gson to PedidoLocal objects. Invalid stored JSON gives an empty list. The
            // list from Arrays.asList is fixed-size, so callers cannot add or remove items.
            JSONArray pedidos = new PedidoLocal().ordenaPedidoLocal(new JSONArray(preferences.getString("pedidos_local", "[]")));
            return Arrays.asList(new Gson().fromJson(pedidos.toString(), PedidoLocal[].class));
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<PedidoLocal>();
        }
    }
}
