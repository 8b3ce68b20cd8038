package loyaltystub.services;

import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): the address of a CEP, looked up in
 * stubs/server/data/ceps.json. The CEP may come with or without its dash; a CEP that is not 8
 * digits gets codigo 422001, an unknown one 404021. A city-wide CEP comes back with an empty
 * street and district.
 */
public class ConsultarEnderecoAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject pedido = request.body.optJSONObject("endereco");
        String cep = pedido == null ? "" : pedido.optString("cep").replaceAll("[^0-9]", "");
        if (cep.length() != 8) {
            return Request.error(422001, "CEP inválido.");
        }
        JSONArray enderecos = request.state.data("ceps").getJSONArray("enderecos");
        for (int i = 0; i < enderecos.length(); i++) {
            JSONObject endereco = enderecos.getJSONObject(i);
            if (endereco.getString("cep").replaceAll("[^0-9]", "").equals(cep)) {
                return new JSONObject().put("endereco", new JSONObject(endereco.toString()));
            }
        }
        return Request.error(404021, "CEP não encontrado.");
    }
}
