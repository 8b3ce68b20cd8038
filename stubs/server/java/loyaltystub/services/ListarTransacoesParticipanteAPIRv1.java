package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import loyaltystub.Campanhas;
import loyaltystub.Request;
import loyaltystub.Service;
import loyaltystub.State;

/**
 * Stand-in for the loyalty server (test scope): the participant's transactions from
 * data/transactions.json ("transacoes": transactions in the reply's shape, each with
 * participante.numeroFenbedex; "diasAtras" instead of dataHoraCriacao dates it that many days
 * before now). Filtered by transacao.tipoTransacao, transacao.promocaoRelacionada.idPromocao and
 * periodo (days, inclusive), newest first, paged by numeroPagina (from 1; 0 counts as 1) and
 * tamanhoPagina; indicadorTotalizadores adds totalizadorAcumuloPontos, the ACUMULO points of all
 * pages. Other services add transactions with State.data("transactions").
 */
public class ListarTransacoesParticipanteAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        String numero = request.loggedParticipant().getString("numeroFenbedex");
        JSONObject filtro = request.body.optJSONObject("transacao");
        if (filtro == null) filtro = new JSONObject();
        JSONObject participante = filtro.optJSONObject("participante");
        if (participante != null && !numero.equals(participante.optString("numeroFenbedex", numero))) {
            return Request.error(ErrorConstants.CODE_PARTICIPANT_NOT_FOUND, "Participante não encontrado.");
        }
        String tipo = path(filtro, "tipoTransacao", "valorReferencia");
        String idPromocao = path(filtro, "promocaoRelacionada", "idPromocao");
        JSONObject periodo = request.body.optJSONObject("periodo");
        String inicio = periodo == null ? "" : dia(periodo.optString("dataInicio"));
        String fim = periodo == null ? "" : dia(periodo.optString("dataFim"));

        List<JSONObject> lista = new ArrayList<>();
        long acumulado = 0;
        for (JSONObject t : transacoes(request.state, numero)) {
            String data = dia(t.getString("dataHoraCriacao"));
            if ((tipo.isEmpty() || tipo.equals(path(t, "tipoTransacao", "valorReferencia")))
                    && (idPromocao.isEmpty() || idPromocao.equals(path(t, "promocaoRelacionada", "idPromocao")))
                    && (inicio.isEmpty() || data.compareTo(inicio) >= 0)
                    && (fim.isEmpty() || data.compareTo(fim) <= 0)) {
                lista.add(t);
                if ("ACUMULO".equals(path(t, "tipoTransacao", "valorReferencia"))) {
                    acumulado += t.getJSONObject("totalTransacao").getLong("pontos");
                }
            }
        }
        JSONArray page = pagina(request.body, lista);
        JSONObject reply = new JSONObject().put("transacoes", new JSONObject().put("transacao", page));
        if (request.body.optBoolean("indicadorTotalizadores", false)) {
            reply.put("totalizadorAcumuloPontos", String.valueOf(acumulado));
        }
        return reply;
    }

    /**
     * The participant's transactions, newest first, each a copy with its dataHoraCriacao set.
     */
    static List<JSONObject> transacoes(State state, String numero) throws Exception {
        SimpleDateFormat formato = formato();
        JSONArray todas = state.data("transactions").getJSONArray("transacoes");
        List<JSONObject> lista = new ArrayList<>();
        for (int i = 0; i < todas.length(); i++) {
            JSONObject t = todas.getJSONObject(i);
            if (!numero.equals(path(t, "participante", "numeroFenbedex"))) continue;
            t = new JSONObject(t.toString());
            if (t.has("diasAtras")) {
                long atras = (long) (t.getDouble("diasAtras") * 86400000L);
                t.put("dataHoraCriacao", formato.format(new Date(System.currentTimeMillis() - atras)));
                t.remove("diasAtras");
            }
            lista.add(t);
        }
        final java.util.Map<JSONObject, Date> datas = new java.util.HashMap<>();
        for (JSONObject t : lista) datas.put(t, formato.parse(t.getString("dataHoraCriacao")));
        Collections.sort(lista, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return datas.get(b).compareTo(datas.get(a));
            }
        });
        return lista;
    }

    /** The dates of the replies, written at Brasília's offset. */
    static SimpleDateFormat formato() {
        SimpleDateFormat formato = new SimpleDateFormat(Campanhas.DATE_FORMAT);
        formato.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));
        return formato;
    }

    /** The page of the list that propriedadesExecucao.paginacao asks for (all when none). */
    static JSONArray pagina(JSONObject body, List<JSONObject> lista) {
        JSONObject propriedades = body.optJSONObject("propriedadesExecucao");
        JSONObject paginacao = propriedades == null ? null : propriedades.optJSONObject("paginacao");
        int pagina = paginacao == null ? 1 : Math.max(1, paginacao.optInt("numeroPagina", 1));
        int tamanho = paginacao == null ? lista.size() : paginacao.optInt("tamanhoPagina", lista.size());
        JSONArray page = new JSONArray();
        for (int i = (pagina - 1) * tamanho; i < Math.min(lista.size(), pagina * tamanho); i++) {
            page.put(lista.get(i));
        }
        return page;
    }

    static String path(JSONObject o, String objeto, String campo) {
        JSONObject inner = o.optJSONObject(objeto);
        return inner == null ? "" : inner.optString(campo, "");
    }

    /** The yyyy-MM-dd part of a date as the app sends it. */
    static String dia(String data) {
        return data.length() >= 10 ? data.substring(0, 10) : data;
    }
}
