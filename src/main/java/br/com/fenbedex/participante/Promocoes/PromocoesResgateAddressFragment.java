/*
 * Shows one address from the arguments for confirmation. When its button is pressed, it passes the
 * product data on to PromocoesResgateConfirmacaoActivity. The address is only displayed; it is not
 * passed along with the other arguments.
 */
package br.com.fenbedex.participante.Promocoes;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.fenbedex.participante.Models.RequestEnderecoModel;
import br.com.fenbedex.participante.R;

/**
 * Mostra o endereco principal do participante, ja conferido por AddressValidatorClass, para o
 * usuario confirmar; a confirmacao abre PromocoesResgateConfirmacaoActivity.
 */
public class PromocoesResgateAddressFragment extends Fragment {

    private static final String ARG_SKU = "sku";
    private static final String ARG_PONTOS = "pontos";
    private static final String ARG_ENDERECO = "endereco";
    private static final String ARG_DETAIL_PRODUCT = "jsonDetailProduct";
    private static final String ARG_CAMPAIGN = "jsonCampaign";

    /**
     * All values go into the arguments, so they survive recreation; the address goes in as a
     * Serializable.
     */
    public static Fragment newInstance(String sku, String pontos, RequestEnderecoModel endereco,
                                       String jsonDetailProduct, String jsonCampaign) {
        PromocoesResgateAddressFragment fragment = new PromocoesResgateAddressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SKU, sku);
        args.putString(ARG_PONTOS, pontos);
        args.putSerializable(ARG_ENDERECO, endereco);
        args.putString(ARG_DETAIL_PRODUCT, jsonDetailProduct);
        args.putString(ARG_CAMPAIGN, jsonCampaign);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promocoes_resgate_adress, container, false);
        RequestEnderecoModel endereco = (RequestEnderecoModel) getArguments().getSerializable(ARG_ENDERECO);
        // A null address leaves the three text views as the layout defines them.
        if (endereco != null) {
            // Street line: logradouro and numero, plus " - " and the complement when it is not
            // empty. L, N and C give "L, N - C"; L and N with no complement give "L, N". The
            // second line reads bairro - cidade/uf.
            String rua = endereco.getLogradouro() + ", " + endereco.getNumero();
            if (!TextUtils.isEmpty(endereco.getComplemento())) {
                rua += " - " + endereco.getComplemento();
            }
            ((TextView) view.findViewById(R.id.campanha_produto_confirmacao_endereco)).setText(rua);
            ((TextView) view.findViewById(R.id.campanha_produto_confirmacao_descricao)).setText(
                    endereco.getBairro() + " - " + endereco.getCidade() + "/" + endereco.getUf());
            ((TextView) view.findViewById(R.id.campanha_produto_confirmacao_cep)).setText("CEP " + endereco.getCep());
        }
        // Arguments are read at click time, so the values are those stored by newInstance.
        view.findViewById(R.id.btn_promotion_confirm_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PromocoesResgateConfirmacaoActivity.class);
                intent.putExtra(PromocoesResgateConfirmacaoActivity.TAG_SKU, getArguments().getString(ARG_SKU));
                // The points argument is sent under TAG_PRECO.
                intent.putExtra(PromocoesResgateConfirmacaoActivity.TAG_PRECO, getArguments().getString(ARG_PONTOS));
                // Both JSON strings are forwarded unchanged; this fragment does not parse them.
                intent.putExtra(PromocoesResgateConfirmacaoActivity.TAG_JSON_PRODUCT, getArguments().getString(ARG_DETAIL_PRODUCT));
                intent.putExtra(PromocoesResgateConfirmacaoActivity.TAG_JSON_CAMPAIGN, getArguments().getString(ARG_CAMPAIGN));
                startActivity(intent);
            }
        });
        return view;
    }
}
