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
        tornarPrincipais(participante, pedido, "enderecos", "endereco", null);
        return resposta(participante);
    }

    /**
     * Each item of the request's contatos.contato[0].&lt;grupo&gt;.&lt;item&gt; becomes principal and takes
     * the place of the participant's principal one (of the same chaveTipo.valorReferencia when
     * chaveTipo is given), or is added when there is none.
     */
    static void tornarPrincipais(JSONObject participante, JSONObject pedido, String grupo, String item,
            String chaveTipo) throws Exception {
        JSONObject contatos = pedido.optJSONObject("contatos");
        JSONArray contato = contatos == null ? null : contatos.optJSONArray("contato");
        JSONObject primeiro = contato == null ? null : contato.optJSONObject(0);
        JSONObject grupoEnviado = primeiro == null ? null : primeiro.optJSONObject(grupo);
        JSONArray enviados = grupoEnviado == null ? null : grupoEnviado.optJSONArray(item);
        JSONArray lista = participante.getJSONObject("contatos").getJSONArray("contato").getJSONObject(0)
                .getJSONObject(grupo).getJSONArray(item);
        for (int n = 0; enviados != null && n < enviados.length(); n++) {
            JSONObject novo = new JSONObject(enviados.getJSONObject(n).toString()).put("indicadorPrincipal", true);
            String tipo = chaveTipo == null ? null : novo.getJSONObject(chaveTipo).getString("valorReferencia");
            int i = 0;
            for (; i < lista.length(); i++) {
                JSONObject atual = lista.getJSONObject(i);
                if (atual.optBoolean("indicadorPrincipal") && (tipo == null
                        || tipo.equals(ListarTransacoesParticipanteAPIRv1.path(atual, chaveTipo, "valorReferencia")))) break;
            }
            lista.put(i, novo);
        }
    }

    static JSONObject resposta(JSONObject participante) throws Exception {
        return new JSONObject().put("participante",
                new JSONObject().put("numeroFenbedex", participante.getString("numeroFenbedex")));
    }
}
