package loyaltystub.services;

import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): tells whether a CPF belongs to a registered
 * participant (sign-up, first step).
 */
public class IdentificarParticipanteAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        String cpf = request.body.optString("identificacaoParticipante", "").replaceAll("[^0-9]", "");
        boolean registrado = cpf.length() > 0 && request.state.participant(cpf) != null;
        return new JSONObject().put("indicadorParticipanteIdentificado", registrado);
    }
}
