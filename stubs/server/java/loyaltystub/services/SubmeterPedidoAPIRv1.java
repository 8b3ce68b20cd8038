package loyaltystub.services;

import loyaltystub.Campanhas;
import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the loyalty server (test scope): an order of one SKU of a campaign in force. It
 * checks the SKU and the balance, takes the points, and records the order (state memory
 * "pedidos") and a RESGATE transaction of the participant (data "transactions").
 */
public class SubmeterPedidoAPIRv1 implements Service {

    static final int CODE_NOT_ENOUGH_POINTS = 412041;

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject participante = request.loggedParticipant();
        JSONObject pedido = request.body.getJSONObject("pedido");
        if (!participante.getString("numeroFenbedex").equals(
                pedido.getJSONObject("participante").optString("numeroFenbedex"))) {
            throw new Request.Unauthorized();
        }
        JSONObject campanha = Campanhas.campanha(request.state,
                request.body.optJSONObject("campanha") == null ? "" : request.body.getJSONObject("campanha").optString("idCampanha"));
        String idSku = pedido.getJSONObject("itensPedido").getJSONArray("itemPedido").getJSONObject(0)
                .getJSONObject("sku").optString("idSku");
        int quantidade = pedido.getJSONObject("itensPedido").getJSONArray("itemPedido").getJSONObject(0)
                .optInt("quantidade", 1);
        JSONObject produto = null;
        JSONObject sku = null;
        for (int i = 0; campanha != null && sku == null && i < campanha.getJSONArray("produtos").length(); i++) {
            produto = campanha.getJSONArray("produtos").getJSONObject(i);
            JSONArray skus = produto.getJSONArray("skus");
            for (int j = 0; j < skus.length(); j++) {
                if (skus.getJSONObject(j).getString("idSku").equals(idSku)) sku = skus.getJSONObject(j);
            }
        }
        if (sku == null || sku.getLong("preco") <= 0 || !produto.getJSONObject("parceiro").getString("idParceiroSite")
                .equals(pedido.getJSONObject("parceiro").optString("idParceiroSite"))) {
            return Request.error(ConsultarProdutoCampanhaAPIRv1.CODE_PRODUCT_UNAVAILABLE, "Produto indisponível.");
        }
        long total = sku.getLong("preco") * quantidade;
        JSONObject saldo = participante.getJSONObject("saldoParticipante");
        long pontos = saldo.getLong("saldoPontos");
        if (pontos < total) {
            return Request.error(CODE_NOT_ENOUGH_POINTS, "Saldo insuficiente para o resgate.");
        }
        saldo.put("saldoPontos", saldo.get("saldoPontos") instanceof String ? String.valueOf(pontos - total) : pontos - total);

        JSONArray pedidos = (JSONArray) request.state.memory.get("pedidos");
        if (pedidos == null) {
            pedidos = new JSONArray();
            request.state.memory.put("pedidos", pedidos);
        }
        String agora = new SimpleDateFormat(Campanhas.DATE_FORMAT).format(new Date());
        String idPedido = String.valueOf(900000 + pedidos.length() + 1);
        JSONObject registro = new JSONObject().put("idPedido", idPedido)
                .put("idPedidoExterno", pedido.opt("idPedidoExterno"))
                .put("numeroFenbedex", participante.getString("numeroFenbedex"))
                .put("idSku", idSku).put("quantidade", quantidade)
                .put("nomeProduto", produto.getString("nomeProduto"))
                .put("nomeParceiro", produto.getJSONObject("parceiro").getString("nomeParceiro"))
                .put("pontos", total).put("dataHoraPedido", agora)
                .put("situacaoPedido", new JSONObject().put("valorReferencia", "RECEBIDO"));
        pedidos.put(registro);
        registrarResgate(request, participante, registro);

        return new JSONObject().put("pedido", new JSONObject().put("idPedido", idPedido)
                .put("idPedidoExterno", pedido.opt("idPedidoExterno"))
                .put("situacaoPedido", new JSONObject().put("valorReferencia", "RECEBIDO")));
    }

    /** The RESGATE transaction of the order, as ListarTransacoesParticipanteAPIRv1 lists it. */
    private static void registrarResgate(Request request, JSONObject participante, JSONObject registro) throws Exception {
        JSONObject transacao = new JSONObject()
                .put("idTransacao", "R" + registro.getString("idPedido"))
                .put("numeroTransacao", "R" + registro.getString("idPedido"))
                .put("dataHoraCriacao", registro.getString("dataHoraPedido"))
                .put("descricaoTransacao", "Resgate de " + registro.getString("nomeProduto"))
                .put("totalTransacao", new JSONObject().put("pontos", registro.getLong("pontos")))
                .put("tipoTransacao", new JSONObject().put("valorReferencia", "RESGATE"))
                .put("situacaoTransacao", new JSONObject().put("valorReferencia", "PROCESSADO"))
                .put("parceiro", new JSONObject().put("dadosCadastraisPj",
                        new JSONObject().put("nomeFantasia", registro.getString("nomeParceiro"))))
                .put("produtoFidelidade", new JSONObject().put("nomeProduto", registro.getString("nomeProduto"))
                        .put("tipoProduto", new JSONObject().put("valorReferencia", "PRODUTO")))
                .put("itemPedido", new JSONObject().put("pedidoReferencia", new JSONObject()
                        .put("idPedido", registro.getString("idPedido")).put("tipoPedido", "PEDIDO")))
                .put("promocaoRelacionada", new JSONObject().put("idPromocao", ""));
        request.state.data("transactions").getJSONArray("transacoes").put(transacao.put("participante",
                new JSONObject().put("numeroFenbedex", participante.getString("numeroFenbedex"))));
    }
}
