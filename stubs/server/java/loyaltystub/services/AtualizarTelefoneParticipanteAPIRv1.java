package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): each phone sent becomes the principal phone of its
 * type (CELULAR, RESIDENCIAL, ...) of the participant the call belongs to (client certificate);
 * the phones not sent stay as they are.
 */
public class AtualizarTelefoneParticipanteAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject participante = request.loggedParticipant();
        JSONObject pedido = request.body.optJSONObject("participante");
        if (pedido == null || !participante.getString("numeroFenbedex").equals(pedido.optString("numeroFenbedex"))) {
            return Request.error(ErrorConstants.CODE_PARTICIPANT_NOT_FOUND, "Participante não encontrado.");
        }
        AtualizarParticipanteAPIRv1.tornarPrincipais(participante, pedido, "telefones", "telefone", "tipoTelefone");
        return AtualizarParticipanteAPIRv1.resposta(participante);
    }
}
