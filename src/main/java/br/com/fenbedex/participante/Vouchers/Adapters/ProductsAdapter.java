/*
 * Feeds one list with two kinds of redemption rows: local orders come first, then JSON entries
 * grouped under status keys in a map. getCount adds the sizes of both sources. getView turns a
 * flat position into either an index in the local list or a group key plus an index in that
 * group's array, and fills the same row layout in both cases. The constructor stores references to
 * the map and list, so the adapter reads whatever they hold at bind time. When the last row of
 * either part is bound, the listener's hideLoading is called.
 */
package br.com.fenbedex.participante.Vouchers.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.fenbedex.api.models.PedidoLocal;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Vouchers.Interfaces.LoadingMeusResgastesListener;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.ApplicationTextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsAdapter extends BaseAdapter {

    /**
     * Keys are status names, and each array holds that status's JSON order objects; this map must
     * not be null, because getCount and getView read it with no check.
     */
    protected HashMap<String, JSONArray> produtos;
    /**
     * May be null, which means every position is a JSON row.
     */
    protected List<PedidoLocal> pedidoLocalList;
    Context context;
    LoadingMeusResgastesListener loadingMeusResgastesListener;
    int sizeOfSection = 0;

    public ProductsAdapter(HashMap<String, JSONArray> produtosTotal, List<PedidoLocal> pedidoLocalList, Context context, LoadingMeusResgastesListener loadingMeusResgastesListener) {
        this.produtos = produtosTotal;
        this.pedidoLocalList = pedidoLocalList;
        this.context = context;
        this.loadingMeusResgastesListener = loadingMeusResgastesListener;
    }

    @Override
    public int getCount() {
        // Local rows plus every array's length. Example: 2 local orders and arrays of 3 and 4 give
        // 9. A null local list counts as zero.
        int count = 0;

        if (pedidoLocalList != null)
            count += pedidoLocalList.size();

        for (JSONArray arr : produtos.values()) {
            count += arr.length();
        }

        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int posicao, View view, ViewGroup viewGroup) {
        // Only one layout serves both kinds of row, so each branch below sets every visibility it
        // relies on instead of trusting the recycled state.
        if (view == null) {
            view = View.inflate(context, R.layout.meus_resgates_produtos_list_item, null);
        }

        int section = 0;

        // Positions below the local list size are local orders; the rest index into the grouped
        // JSON arrays.
        if (pedidoLocalList == null || posicao > pedidoLocalList.size() - 1) {

            // HashMap iteration order is unspecified but fixed for this map. section is the group
            // whose rows hold posicao.
            String[] keys = produtos.keySet().toArray(new String[produtos.size()]);
            // Example: 2 local rows, groups A with 3 and B with 4, position 6. resto starts at 4;
            // 4 >= 3, so resto becomes 1 and section 1; 1 < 4 stops the loop at group B.
            for (int resto = posicao - (pedidoLocalList == null ? 0 : pedidoLocalList.size()); resto >= produtos.get(keys[section]).length(); section++)
                resto -= produtos.get(keys[section]).length();
            String key = keys[section];
            String statusResgate = key;


            // The key is compared after upper-casing, so any case of PROCESSADO shows the string
            // resource as the status; any other key is shown as it stands. Both are coloured
            // green.
            if (statusResgate.toUpperCase().equals("PROCESSADO")) {
                statusResgate = context.getString(R.string.verify_confirm_email);
                ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status_description) ).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status)).setText(key);
            }
            ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status) ).setText(statusResgate);
            ((TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status)).setTextColor(context.getResources().getColor(R.color.green));

            // hide headers; a view recycled from a local row may hold its description or hidden
            // price and date blocks
            view.findViewById(R.id.header_autorizado).setVisibility(View.GONE);
            view.findViewById(R.id.header_processando).setVisibility(View.GONE);
            view.findViewById(R.id.meus_resgates_produtos_list_item_status_description).setVisibility(View.GONE);
            view.findViewById(R.id.meus_resgates_produtos_list_item_vw_valor_pedido).setVisibility(View.VISIBLE);
            view.findViewById(R.id.meus_resgates_produtos_list_item_vw_data_hora_pedido).setVisibility(View.VISIBLE);

            // count becomes the number of rows before this section, so posicao - count is the
            // index inside its array. Continuing the example: 2 + 3 = 5, and 6 - 5 = 1 selects B's
            // second object.
            int count = 0;
            if (pedidoLocalList != null)
                count += pedidoLocalList.size();

            for (int i = 0; i < section; i++) {
                count += produtos.get(keys[i]).length();
            }

            try {
                JSONObject jsonObj = produtos.get(key).getJSONObject(posicao - count);

                ((TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_nome_parceiro)).setVisibility(View.GONE);
                // optString gives an empty string when the field is absent, which leads to the
                // product name fallback below. A missing produtoFidelidade throws JSONException,
                // and the catch block only prints it, leaving the rest of this row unfilled.
                String nomeParceiro = jsonObj.optString("descricaoTransacao").replace("&quot;", "\"");
                if (nomeParceiro == null || nomeParceiro.equals("")) {
                    nomeParceiro = jsonObj.getJSONObject("produtoFidelidade").optString("nomeProduto");
                }
                ((TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_descricao)).setText(nomeParceiro);
                // pontos must hold an integer string. It is grouped in pt-BR style: 12500 becomes
                // "12.500 pontos Fenbedex".
                String valorPedido = NumberFormat.getInstance(new Locale("pt", "BR")).format(Integer.parseInt(jsonObj.getJSONObject("totalTransacao").optString("pontos"))) + " pontos Fenbedex";
                ( (ApplicationTextView) view.findViewById(R.id.meus_resgates_produtos_list_item_valor_pedido) ).setText(valorPedido);
                // Formats in the device's default locale and time zone, for example "05/03/2020 -
                // 14:30".
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
                String data_hora_pedido = sdf.format(Utils.dateFromString(jsonObj.optString("dataHoraCriacao")));
                ( (ApplicationTextView) view.findViewById(R.id.meus_resgates_produtos_list_item_data_hora_pedido) ).setText(data_hora_pedido);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Uses the overall last position, so loading is hidden only once the final JSON row
            // has been bound.
            if ((posicao == getCount() - 1)) {
                loadingMeusResgastesListener.hideLoading();
            }

        } else {
            view.findViewById(R.id.header_autorizado).setVisibility(View.GONE);
            // In this branch posicao is already a valid index into the local list.
            PedidoLocal pedidoLocal = pedidoLocalList.get(posicao);

            String statusResgate = pedidoLocal.getStatusProduto();
            // The colour is picked from the raw status with exact, case-sensitive matches, before
            // PROCESSANDO is swapped for display text below; any unmatched status stays light red.
            int idCorTexto = R.color.LIGHT_RED;
            if (statusResgate.equals("RECEBIDO"))
                idCorTexto = R.color.blue_text_color;
            else if (statusResgate.equals("PROCESSANDO"))
                idCorTexto = R.color.fenbedex_orange;
            else if (statusResgate.equals("ERRO"))
                idCorTexto = R.color.error_red;


            view.findViewById(R.id.header_processando).setVisibility(View.GONE);
            // Unlike the colour check, this test ignores case.
            if (statusResgate.toUpperCase().equals("PROCESSANDO")) {
                statusResgate = context.getString(R.string.processing_verify_confirm_email);
                ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status) ).setText(statusResgate);
                ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status_description) ).setVisibility(View.GONE);
            } else {
                // Pattern.quote makes ". " a literal separator. Example: "A. B. C" gives status
                // "A. " and description "B. C", the rest of the text.
                String[] splits = statusResgate.split(Pattern.quote(". "));
                // The separator removed by split is added back so the status line still ends in ".
                // ". String.split drops trailing empty pieces, so "A. " yields one piece and the
                // whole text is shown.
                String split1 = splits[0] + ". ";
                if (splits.length == 1)
                {
                    ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status) ).setText(statusResgate);
                    ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status_description) ).setVisibility(View.GONE);

                }
                else
                {
                    String split2 = splits[1];
                    // Rejoins every piece after the first with the same separator, so any further
                    // ". " inside the description is kept.
                    for (int i = 2; i < splits.length; i++) {
                        split2 = (split2 + ". " + splits[i]);
                    }
                    ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status) ).setText(split1);
                    ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status_description) ).setText(split2);
                    ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status_description) ).setVisibility(View.VISIBLE);
                }

            }
            ((TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_status)).setTextColor(context.getResources().getColor(idCorTexto));

            ((TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_nome_parceiro)).setVisibility(View.GONE);

            String produto = pedidoLocal.getNomeProduto();
            ((TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_descricao)).setText(produto);

            Integer valorPedidoInteger = pedidoLocal.getPrecoProduto();
            // A price of zero hides the price block; otherwise the block is shown again, because a
            // recycled view may have hidden it.
            if (valorPedidoInteger.equals(0)) {
                view.findViewById(R.id.meus_resgates_produtos_list_item_vw_valor_pedido).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.meus_resgates_produtos_list_item_vw_valor_pedido).setVisibility(View.VISIBLE);
                // Grouped in pt-BR style, so 1500 becomes "1.500 pontos Fenbedex".
                String valorPedido = NumberFormat.getInstance(new Locale("pt", "BR")).format(valorPedidoInteger) + " pontos Fenbedex";
                ((TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_valor_pedido)).setText(valorPedido);
            }

            // Milliseconds since the epoch, turned into a Date below.
            Long dataHoraPedidoInMillis = pedidoLocal.getDataHoraPedido();

            //Se o valor da data for zero, esconde o campo de data
            if (dataHoraPedidoInMillis == 0) {
                view.findViewById(R.id.meus_resgates_produtos_list_item_vw_data_hora_pedido).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.meus_resgates_produtos_list_item_vw_data_hora_pedido).setVisibility(View.VISIBLE);
                Date dataHoraPedido = new Date(dataHoraPedidoInMillis);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
                ( (TextView) view.findViewById(R.id.meus_resgates_produtos_list_item_data_hora_pedido) ).setText(sdf.format(dataHoraPedido));
            }

            // Compares against the local list only, so for a local row this fires when the last
            // local order is bound, even if JSON rows follow.
            if ((posicao == pedidoLocalList.size() - 1)) {
                loadingMeusResgastesListener.hideLoading();
            }
        }

        return view;
    }
}
