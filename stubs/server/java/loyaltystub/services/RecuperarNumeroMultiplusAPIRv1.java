package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.Request;
import loyaltystub.Service;
import loyaltystub.State;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): sends the participant their Fenbedex number by
 * e-mail. idInterface "1" finds the participant by CPF, "2" by e-mail. The number "sent" is kept
 * in state.memory under "numeroEnviado:EMAIL" of the participant's main e-mail.
 */
public class RecuperarNumeroMultiplusAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject participanteEnviado = request.body.optJSONObject("participante");
        String idInterface = request.idInterface();
        JSONObject participante = null;
        if (participanteEnviado != null && idInterface.equals("1")) {
            String cpf = participanteEnviado.getJSONObject("cadastroPf").optString("cpf", "");
            if (!cpf.isEmpty()) participante = request.state.participant(cpf);
        } else if (participanteEnviado != null && idInterface.equals("2")) {
            String email = participanteEnviado.getJSONObject("contatos").getJSONArray("contato").getJSONObject(0)
                    .getJSONObject("emails").getJSONArray("email").getJSONObject(0).optString("enderecoEmail");
            participante = porEmail(request, email);
        }
        if (participante == null) {
            return Request.error(ErrorConstants.CODE_PARTICIPANT_NOT_FOUND, "Participante não encontrado.");
        }
        String numero = participante.getString("numeroFenbedex");
        request.state.memory.put("numeroEnviado:" + emailPrincipal(participante), numero);
        return new JSONObject().put("participante", new JSONObject().put("numeroFenbedex", numero));
    }

    private static JSONObject porEmail(Request request, String email) throws Exception {
        JSONArray todos = request.state.participants();
        for (int i = 0; i < todos.length(); i++) {
            JSONObject p = todos.getJSONObject(i);
            for (JSONObject e : State.contatos(p, "emails", "email")) {
                if (e.optString("enderecoEmail").equalsIgnoreCase(email.trim())) return p;
            }
        }
        return null;
    }

    private static String emailPrincipal(JSONObject participante) throws Exception {
        String primeiro = null;
        for (JSONObject e : State.contatos(participante, "emails", "email")) {
            if (e.optBoolean("indicadorPrincipal")) return e.getString("enderecoEmail");
            if (primeiro == null) primeiro = e.getString("enderecoEmail");
        }
        return primeiro;
    }
}
