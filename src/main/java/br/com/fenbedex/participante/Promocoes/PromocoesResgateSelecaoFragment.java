/*
 * Lists a product's SKUs so the user can pick one, and passes the choice to the host activity.
 * newInstance stores the detail JSON string in the arguments. onCreateView parses it and gives it,
 * with this fragment, to ListPromocoesResgateAdapter, whose rows call back clickProduct and
 * enableRedeemButton. clickProduct needs the activity to implement SelectProductListener, or the
 * cast throws ClassCastException.
 */
package br.com.fenbedex.participante.Promocoes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.fenbedex.participante.Promocoes.Adapters.ListPromocoesResgateAdapter;
import br.com.fenbedex.participante.Promocoes.Interfaces.SelectProductListener;
import br.com.fenbedex.participante.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lista os SKUs do produto (detalhe de ConsultarProdutoCampanhaAPIRv1) para o usuario escolher um
 * modelo; o botao Continuar da ultima linha entrega o SKU escolhido a activity.
 */
public class PromocoesResgateSelecaoFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the detail JSON and onCreateView reads it back.
     */
    private static final String ARG_DETAIL_PRODUCT = "jsonDetailProduct";

    ListPromocoesResgateAdapter adapter;

    public static PromocoesResgateSelecaoFragment newInstance(String detailJson) {
        PromocoesResgateSelecaoFragment fragment = new PromocoesResgateSelecaoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DETAIL_PRODUCT, detailJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promocoes_resgate_selecao, container, false);
        // Starts as an empty object, so JSON that does not parse still gives the adapter something
        // to work with; the error is only printed.
        JSONObject detail = new JSONObject();
        try {
            detail = new JSONObject(getArguments().getString(ARG_DETAIL_PRODUCT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new ListPromocoesResgateAdapter(getActivity(), detail, this);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemSelectListener(this));
        return view;
    }

    public void clickProduct(String idSku, String pontos) {
        ((SelectProductListener) getActivity()).selectProductClick(idSku, pontos);
    }

    public void enableRedeemButton() {
        // getView is null before the view exists and after it is destroyed. In that case, or when
        // the layout has no such button, the call does nothing.
        View button = getView() == null ? null : getView().findViewById(R.id.btn_promotion_selection_continue);
        if (button != null) {
            button.setEnabled(true);
        }
    }
}
