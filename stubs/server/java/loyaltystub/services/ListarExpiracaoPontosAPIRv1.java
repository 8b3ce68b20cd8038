package loyaltystub.services;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import loyaltystub.Request;
import loyaltystub.Service;

/**
 * Stand-in for the loyalty server (test scope): the participant's points to expire. Each ACUMULO
 * transaction of data/transactions.json expires VALIDADE_MESES after it was made; those whose
 * expiry falls in periodo (days, inclusive) are listed, soonest first, paged by numeroPagina and
 * tamanhoPagina.
 */
public class ListarExpiracaoPontosAPIRv1 implements Service {

    static final int VALIDADE_MESES = 24;

    @Override
    public JSONObject handle(Request request) throws Exception {
        String numero = request.loggedParticipant().getString("numeroFenbedex");
        JSONObject periodo = request.body.optJSONObject("periodo");
        String inicio = periodo == null ? "" : ListarTransacoesParticipanteAPIRv1.dia(periodo.optString("dataInicio"));
        String fim = periodo == null ? "" : ListarTransacoesParticipanteAPIRv1.dia(periodo.optString("dataFim"));
        SimpleDateFormat formato = ListarTransacoesParticipanteAPIRv1.formato();

        List<JSONObject> lista = new ArrayList<>();
        List<JSONObject> transacoes = ListarTransacoesParticipanteAPIRv1.transacoes(request.state, numero);
        // Newest first, so walking backwards gives the soonest expiry first.
        for (int i = transacoes.size() - 1; i >= 0; i--) {
            JSONObject t = transacoes.get(i);
            if (!"ACUMULO".equals(ListarTransacoesParticipanteAPIRv1.path(t, "tipoTransacao", "valorReferencia"))) continue;
            Calendar vencimento = Calendar.getInstance();
            vencimento.setTime(formato.parse(t.getString("dataHoraCriacao")));
            vencimento.add(Calendar.MONTH, VALIDADE_MESES);
            String data = formato.format(vencimento.getTime());
            String dia = ListarTransacoesParticipanteAPIRv1.dia(data);
            if ((!inicio.isEmpty() && dia.compareTo(inicio) < 0) || (!fim.isEmpty() && dia.compareTo(fim) > 0)) continue;
            JSONObject produto = t.optJSONObject("produtoFidelidade");
            lista.add(new JSONObject()
                    .put("dataVencimento", data)
                    .put("valor", new JSONObject().put("pontos", t.getJSONObject("totalTransacao").getLong("pontos")))
                    .put("transacaoRef", new JSONObject()
                            .put("descricaoTransacao", t.optString("descricaoTransacao", produto == null ? "" : produto.optString("nomeProduto")))
                            .put("dataHoraOrigemTransacao", t.getString("dataHoraCriacao"))
                            .put("parceiro", new JSONObject().put("nomeParceiro",
                                    ListarTransacoesParticipanteAPIRv1.path(t.optJSONObject("parceiro") == null ? new JSONObject() : t.getJSONObject("parceiro"), "dadosCadastraisPj", "nomeFantasia")))
                            .put("produtoFidelidade", new JSONObject().put("tipoProduto", new JSONObject().put("valorReferencia",
                                    produto == null ? "" : ListarTransacoesParticipanteAPIRv1.path(produto, "tipoProduto", "valorReferencia"))))));
        }
        return new JSONObject().put("pontos", new JSONObject().put("pontos", ListarTransacoesParticipanteAPIRv1.pagina(request.body, lista)));
    }
}
