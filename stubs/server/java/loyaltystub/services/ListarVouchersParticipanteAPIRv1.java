package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import loyaltystub.Request;
import loyaltystub.Service;

/**
 * Stand-in for the loyalty server (test scope): the participant's vouchers from data/vouchers.json
 * ("vouchers": each with participante.numeroFenbedex, nomeParceiro, nomeVoucher, dataValidade,
 * situacaoVoucher.valorReferencia and indicadorPresenteado). Filtered by
 * voucherFiltro.situacaoVoucher; indicadorOmitirVouchersPresenteados leaves out the vouchers
 * given away.
 */
public class ListarVouchersParticipanteAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        String numero = request.loggedParticipant().getString("numeroFenbedex");
        JSONObject participante = request.body.optJSONObject("participante");
        if (participante != null && !numero.equals(participante.optString("numeroFenbedex", numero))) {
            return Request.error(ErrorConstants.CODE_PARTICIPANT_NOT_FOUND, "Participante não encontrado.");
        }
        JSONObject filtro = request.body.optJSONObject("voucherFiltro");
        JSONObject situacao = filtro == null ? null : filtro.optJSONObject("situacaoVoucher");
        String valor = situacao == null ? "" : situacao.optString("valorReferencia");
        boolean omitirPresenteados = request.body.optBoolean("indicadorOmitirVouchersPresenteados", false);

        JSONArray todos = request.state.data("vouchers").getJSONArray("vouchers");
        JSONArray lista = new JSONArray();
        for (int i = 0; i < todos.length(); i++) {
            JSONObject v = todos.getJSONObject(i);
            if (numero.equals(v.getJSONObject("participante").optString("numeroFenbedex"))
                    && (valor.isEmpty() || valor.equals(v.getJSONObject("situacaoVoucher").optString("valorReferencia")))
                    && !(omitirPresenteados && v.optBoolean("indicadorPresenteado"))) {
                lista.put(v);
            }
        }
        return new JSONObject().put("vouchers", new JSONObject().put("voucher", lista));
    }
}
