package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): checks a participant's number or CPF and password
 * and hands out the session token of the WITH_TOKEN path.
 */
public class AutenticarUsuarioAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject usuario = request.body.optJSONObject("usuario");
        if (usuario == null) return Request.error(ErrorConstants.CODE_USER_NOT_FOUND, "Usuário ou senha inválidos.");
        JSONObject participante = request.state.participant(usuario.optString("idUsuario"));
        String credencial = usuario.optJSONObject("tipoCredencial") == null ? "SENHA_ACESSO"
                : usuario.getJSONObject("tipoCredencial").optString("valorReferencia", "SENHA_ACESSO");
        if (participante == null
                || !participante.getJSONObject("senhas").optString(credencial, "").equals(usuario.optString("senha", null))) {
            return Request.error(ErrorConstants.CODE_USER_NOT_FOUND, "Usuário ou senha inválidos.");
        }
        String numero = participante.getString("numeroFenbedex");
        request.giveToken(numero);
        return new JSONObject().put("usuario", new JSONObject().put("idUsuario", numero));
    }
}
