package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the loyalty server (test scope): updates the registration of the participant the
 * call belongs to (client certificate). Only the parts sent change: the cadastroPf fields, the
 * principal address (the one sent replaces it), the marketing opt-ins. The e-mail and phone
 * services use the same helpers for their parts.
 */
public class AtualizarParticipanteAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject participante = request.loggedParticipant();
        JSONObject pedido = request.body.optJSONObject("participante");
        if (pedido == null || !participante.getString("numeroFenbedex").equals(pedido.optString("numeroFenbedex"))) {
            return Request.error(ErrorConstants.CODE_PARTICIPANT_NOT_FOUND, "Participante não encontrado.");
        }
        JSONObject cadastroPf = pedido.optJSONObject("cadastroPf");
        if (cadastroPf != null) {
            JSONObject atual = participante.getJSONObject("cadastroPf");
            for (Iterator<String> keys = cadastroPf.keys(); keys.hasNext();) {
                String key = keys.next();
                String value = cadastroPf.getString(key);
                // The dates are kept as yyyy-MM-dd, as the data holds them.
                atual.put(key, key.equals("dataNascimento") && value.length() > 10 ? value.substring(0, 10) : value);
            }
        }
        JSONObject marketing = pedido.optJSONObject("cadastroMarketing");
        if (marketing != null) {
            JSONObject atual = participante.getJSONObject("cadastroMarketing");
            for (Iterator<String> keys = marketing.keys(); keys.hasNext();) {
                String key = keys.next();
                atual.put(key, marketing.getBoolean(key));
            }
        }
        JSONArray enderecos = enviados(pedido, "enderecos", "endereco");
        for (int i = 0; i < enderecos.length(); i++) {
            JSONObject endereco = new JSONObject(enderecos.getJSONObject(i).toString());
            endereco.put("indicadorPrincipal", true);
            substituir(lista(participante, "enderecos", "endereco"), endereco, null, null);
        }
        return resposta(participante);
    }

    /** The list contatos.contato[0].&lt;grupo&gt;.&lt;item&gt; of a request, empty when not sent. */
    static JSONArray enviados(JSONObject pedido, String grupo, String item) {
        JSONObject contatos = pedido.optJSONObject("contatos");
        JSONArray contato = contatos == null ? null : contatos.optJSONArray("contato");
        JSONObject primeiro = contato == null ? null : contato.optJSONObject(0);
        JSONObject lista = primeiro == null ? null : primeiro.optJSONObject(grupo);
        JSONArray itens = lista == null ? null : lista.optJSONArray(item);
        return itens == null ? new JSONArray() : itens;
    }

    /** The participant's own list contatos.contato[0].&lt;grupo&gt;.&lt;item&gt;. */
    static JSONArray lista(JSONObject participante, String grupo, String item) throws Exception {
        return participante.getJSONObject("contatos").getJSONArray("contato").getJSONObject(0)
                .getJSONObject(grupo).getJSONArray(item);
    }

    /**
     * Puts the new item in the place of the principal one whose chaveTipo.valorReferencia is tipo
     * (any principal one when tipo is null), or adds it when there is none.
     */
    static void substituir(JSONArray lista, JSONObject novo, String chaveTipo, String tipo) throws Exception {
        for (int i = 0; i < lista.length(); i++) {
            JSONObject item = lista.getJSONObject(i);
            JSONObject tipoItem = chaveTipo == null ? null : item.optJSONObject(chaveTipo);
            if (item.optBoolean("indicadorPrincipal")
                    && (tipo == null || (tipoItem != null && tipo.equals(tipoItem.optString("valorReferencia"))))) {
                lista.put(i, novo);
                return;
            }
        }
        lista.put(novo);
    }

    static JSONObject resposta(JSONObject participante) throws Exception {
        return new JSONObject().put("participante",
                new JSONObject().put("numeroFenbedex", participante.getString("numeroFenbedex")));
    }
}
