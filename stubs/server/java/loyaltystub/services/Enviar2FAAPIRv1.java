package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.Request;
import loyaltystub.Service;
import loyaltystub.State;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Stand-in for the loyalty server (test scope): sends the logged-in participant a 6-digit
 * authorization code by SMS or call to one of their phones. idInterface "1" opens a transaction
 * (tokenTransacao), "2" sends a new code for the same transaction. The transaction is kept in
 * state.memory under "2fa:TOKEN" as {numeroFenbedex, codigo}, and the last code sent to a
 * participant under "codigo2FA:NUMBER", where a test reads it as the participant would.
 */
public class Enviar2FAAPIRv1 implements Service {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject participante = request.loggedParticipant();
        String numero = participante.getString("numeroFenbedex");
        JSONObject transacao = request.body.optJSONObject("transacao2Fa");
        String idInterface = request.idInterface();
        if (transacao == null) return Request.error(ErrorConstants.CODE_USER_NOT_FOUND, "Transação inválida.");

        String tipo = transacao.getJSONObject("tipoTransacao2Fa").optString("valorReferencia");
        if (!tipo.equals("SMS") && !tipo.equals("AUDIO")) {
            return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Tipo de envio inválido.");
        }
        if (!temTelefone(participante, transacao.getJSONObject("telefone"))) {
            return Request.error(ErrorConstants.CODE_USER_NOT_FOUND, "Telefone não cadastrado.");
        }

        String token;
        if (idInterface.equals("1")) {
            token = UUID.randomUUID().toString();
        } else if (idInterface.equals("2")) {
            token = transacao.optString("tokenTransacao");
            JSONObject aberta = (JSONObject) request.state.memory.get("2fa:" + token);
            if (aberta == null || !aberta.getString("numeroFenbedex").equals(numero)) {
                return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Transação não encontrada.");
            }
        } else {
            return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Interface inválida.");
        }
        String codigo = String.format("%06d", RANDOM.nextInt(1000000));
        request.state.memory.put("2fa:" + token, new JSONObject().put("numeroFenbedex", numero).put("codigo", codigo));
        request.state.memory.put("codigo2FA:" + numero, codigo);
        return new JSONObject().put("transacao2Fa", new JSONObject().put("tokenTransacao", token));
    }

    private static boolean temTelefone(JSONObject participante, JSONObject telefone) throws Exception {
        for (JSONObject t : State.contatos(participante, "telefones", "telefone")) {
            if (t.optString("codigoArea").equals(telefone.optString("codigoArea"))
                    && t.optString("numeroLocal").equals(telefone.optString("numeroLocal"))) return true;
        }
        return false;
    }
}
