package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): registers a new participant with a new number,
 * its passwords, contacts, an empty principal address, opt-ins and the acceptance of the rules.
 * A CPF already registered gets CODE_DUPLICATE_CPF.
 */
public class CadastrarParticipanteAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject in = request.body.getJSONObject("participante");
        JSONObject pf = in.getJSONObject("cadastroPf");
        String cpf = pf.optString("cpf", "").replaceAll("[^0-9]", "");
        if (cpf.length() != 11 || pf.optString("primeiroNome").isEmpty()) {
            return Request.error(ErrorConstants.CODE_TRANSIENT, "Dados do participante incompletos.");
        }
        if (request.state.participant(cpf) != null) {
            return Request.error(ErrorConstants.CODE_DUPLICATE_CPF, "CPF já cadastrado.");
        }
        JSONArray aceites = in.optJSONObject("aceitesRegulamentos") == null ? null
                : in.getJSONObject("aceitesRegulamentos").optJSONArray("aceiteRegulamento");
        if (aceites == null || aceites.length() == 0) {
            return Request.error(ErrorConstants.CODE_TRANSIENT, "O regulamento não foi aceito.");
        }

        JSONObject senhas = new JSONObject();
        JSONArray usuarios = in.getJSONObject("credenciais").getJSONArray("usuario");
        for (int i = 0; i < usuarios.length(); i++) {
            JSONObject u = usuarios.getJSONObject(i);
            senhas.put(u.getJSONObject("tipoCredencial").getString("valorReferencia"), u.getString("senha"));
        }

        JSONArray todos = request.state.participants();
        long numero = 0;
        long idContato = 0;
        for (int i = 0; i < todos.length(); i++) {
            JSONObject p = todos.getJSONObject(i);
            numero = Math.max(numero, Long.parseLong(p.getString("numeroFenbedex")));
            JSONArray contatos = p.getJSONObject("contatos").getJSONArray("contato");
            for (int j = 0; j < contatos.length(); j++) {
                idContato = Math.max(idContato, contatos.getJSONObject(j).optLong("idContato"));
            }
        }
        String numeroFenbedex = String.valueOf(numero + 1);

        JSONObject contato = in.getJSONObject("contatos").getJSONArray("contato").getJSONObject(0);
        contato.put("idContato", String.valueOf(idContato + 1));
        if (!contato.has("enderecos")) {
            // Sign-up collects no address: the principal one starts empty, as the app expects.
            contato.put("enderecos", new JSONObject().put("endereco", new JSONArray().put(new JSONObject()
                    .put("indicadorPrincipal", true)
                    .put("tipoEndereco", new JSONObject().put("valorReferencia", "RESIDENCIAL")))));
        }
        JSONObject novo = new JSONObject()
                .put("numeroFenbedex", numeroFenbedex)
                .put("senhas", senhas)
                .put("cadastroPf", new JSONObject()
                        .put("cpf", cpf)
                        .put("primeiroNome", pf.getString("primeiroNome"))
                        .put("sobrenome", pf.optString("sobrenome"))
                        .put("sexo", pf.optString("sexo"))
                        .put("dataNascimento", pf.optString("dataNascimento").split("T")[0]))
                .put("cadastroMarketing", in.optJSONObject("cadastroMarketing"))
                .put("saldoParticipante", new JSONObject().put("saldoPontos", 0))
                .put("contatos", new JSONObject().put("contato", new JSONArray().put(contato)))
                .put("aceitesRegulamentos", in.getJSONObject("aceitesRegulamentos"));
        todos.put(novo);

        return new JSONObject().put("participante", new JSONObject().put("numeroFenbedex", numeroFenbedex));
    }
}
