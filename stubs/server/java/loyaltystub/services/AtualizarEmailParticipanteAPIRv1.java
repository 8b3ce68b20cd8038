package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): the e-mail sent becomes the principal e-mail of
 * the participant the call belongs to (client certificate); nothing else changes.
 */
public class AtualizarEmailParticipanteAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject participante = request.loggedParticipant();
        JSONObject pedido = request.body.optJSONObject("participante");
        if (pedido == null || !participante.getString("numeroFenbedex").equals(pedido.optString("numeroFenbedex"))) {
            return Request.error(ErrorConstants.CODE_PARTICIPANT_NOT_FOUND, "Participante não encontrado.");
        }
        AtualizarParticipanteAPIRv1.tornarPrincipais(participante, pedido, "emails", "email", null);
        return AtualizarParticipanteAPIRv1.resposta(participante);
    }
}
