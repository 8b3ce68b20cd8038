package loyaltystub.services;

import loyaltystub.Campanhas;
import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONObject;

/** Stand-in for the loyalty server (test scope): the detail of a product of a campaign in force. */
public class ConsultarProdutoCampanhaAPIRv1 implements Service {

    static final int CODE_PRODUCT_UNAVAILABLE = 412040;

    @Override
    public JSONObject handle(Request request) throws Exception {
        request.loggedParticipant();
        JSONObject campanha = Campanhas.campanha(request.state,
                request.body.getJSONObject("campanha").optString("idCampanha"));
        JSONObject produto = campanha == null ? null
                : Campanhas.produto(campanha, request.body.getJSONObject("produto").optString("idProduto"));
        if (produto == null) {
            return Request.error(CODE_PRODUCT_UNAVAILABLE, "Produto indisponível nesta campanha.");
        }
        return new JSONObject().put("produto", Campanhas.produtoDetalhe(request, produto));
    }
}
