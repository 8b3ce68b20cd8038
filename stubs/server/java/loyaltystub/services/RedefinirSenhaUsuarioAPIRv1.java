package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.Request;
import loyaltystub.Service;
import loyaltystub.State;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Stand-in for the loyalty server (test scope): password requests and changes.
 * idInterface "1": a new password for the participant whose number or CPF and e-mail are sent
 * (before login), or for the participant of the client certificate on the SSL_MUTUA path. The new
 * password replaces the old one and is kept in state.memory under "senhaEnviada:NUMBER:CREDENTIAL",
 * where a test reads it as the participant would from the e-mail.
 * idInterface "2" (SSL_MUTUA): checks the current password of the credential and stores the new one.
 */
public class RedefinirSenhaUsuarioAPIRv1 implements Service {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject usuario = request.body.optJSONObject("usuario");
        String idInterface = request.idInterface();
        if (usuario == null) return Request.error(ErrorConstants.CODE_USER_NOT_FOUND, "Usuário não encontrado.");
        String credencial = usuario.optJSONObject("tipoCredencial") == null ? "SENHA_ACESSO"
                : usuario.getJSONObject("tipoCredencial").optString("valorReferencia", "SENHA_ACESSO");
        if (!credencial.equals("SENHA_ACESSO") && !credencial.equals("SENHA_RESGATE")) {
            return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Tipo de senha inválido.");
        }

        JSONObject participante;
        if (request.connectionType.equals("SSL_MUTUA")) {
            participante = request.loggedParticipant();
            if (usuario.has("idUsuario") && request.state.participant(usuario.getString("idUsuario")) != participante) {
                return Request.error(ErrorConstants.CODE_USER_NOT_FOUND, "Usuário não encontrado.");
            }
        } else {
            participante = request.state.participant(usuario.optString("idUsuario", null));
            if (participante == null) {
                return Request.error(ErrorConstants.CODE_PARTICIPANT_NOT_FOUND, "Participante não encontrado.");
            }
            if (!idInterface.equals("1")) return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Interface inválida.");
        }
        String numero = participante.getString("numeroFenbedex");
        JSONObject senhas = participante.getJSONObject("senhas");

        if (idInterface.equals("1")) {
            JSONObject email = usuario.optJSONObject("email");
            if (email == null || !temEmail(participante, email.optString("enderecoEmail"))) {
                return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "O e-mail não confere com o cadastro.");
            }
            String nova = credencial.equals("SENHA_RESGATE") ? novaSenhaResgate() : novaSenhaAcesso();
            senhas.put(credencial, nova);
            request.state.memory.put("senhaEnviada:" + numero + ":" + credencial, nova);
        } else if (idInterface.equals("2")) {
            JSONObject modificado = request.body.optJSONObject("usuarioModificado");
            String nova = modificado == null ? "" : modificado.optString("senha");
            if (!senhas.optString(credencial).equals(usuario.optString("senha"))) {
                return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Senha atual incorreta.");
            }
            if (nova.isEmpty()) return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Informe a nova senha.");
            senhas.put(credencial, nova);
        } else {
            return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Interface inválida.");
        }
        return new JSONObject().put("usuario", new JSONObject().put("idUsuario", numero));
    }

    private static boolean temEmail(JSONObject participante, String endereco) throws Exception {
        for (JSONObject e : State.contatos(participante, "emails", "email")) {
            if (e.optString("enderecoEmail").equalsIgnoreCase(endereco.trim())) return true;
        }
        return false;
    }

    /** 8 characters: lowercase letters with at least one digit. */
    private static String novaSenhaAcesso() {
        StringBuilder senha = new StringBuilder();
        for (int i = 0; i < 7; i++) senha.append((char) ('a' + RANDOM.nextInt(26)));
        return senha.insert(RANDOM.nextInt(8), (char) ('0' + RANDOM.nextInt(10))).toString();
    }

    /** 5 digits, neither all equal nor in sequence. */
    private static String novaSenhaResgate() {
        while (true) {
            StringBuilder senha = new StringBuilder();
            for (int i = 0; i < 5; i++) senha.append((char) ('0' + RANDOM.nextInt(10)));
            String s = senha.toString();
            if (!s.matches("(\\d)\\1{4}") && !"0123456789".contains(s) && !"9876543210".contains(s)) return s;
        }
    }
}
