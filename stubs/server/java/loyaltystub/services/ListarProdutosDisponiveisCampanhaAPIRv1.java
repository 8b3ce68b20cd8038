package loyaltystub.services;

import loyaltystub.Campanhas;
import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the loyalty server (test scope): the products of a campaign in force. */
public class ListarProdutosDisponiveisCampanhaAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        request.loggedParticipant();
        JSONObject campanha = Campanhas.campanha(request.state,
                request.body.getJSONObject("campanha").optString("idCampanha"));
        JSONArray produtos = new JSONArray();
        for (int i = 0; campanha != null && i < campanha.getJSONArray("produtos").length(); i++) {
            produtos.put(Campanhas.produtoResumo(request, campanha.getJSONArray("produtos").getJSONObject(i)));
        }
        return new JSONObject().put("produtos", new JSONObject().put("produto", produtos));
    }
}
