package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): the registration data and balance of the
 * participant the call belongs to (token or client certificate), without the passwords.
 */
public class ConsultarParticipanteAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject participante = request.loggedParticipant();
        JSONObject pedido = request.body.optJSONObject("participante");
        String numero = participante.getString("numeroFenbedex");
        if (pedido == null || !numero.equals(pedido.optString("numeroFenbedex"))) {
            return Request.error(ErrorConstants.CODE_PARTICIPANT_NOT_FOUND, "Participante não encontrado.");
        }
        JSONObject copia = new JSONObject(participante.toString());
        copia.remove("senhas");
        return new JSONObject().put("participante", copia);
    }
}
