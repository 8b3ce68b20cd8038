package loyaltystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the loyalty server (test scope): the campaigns, products and SKUs of
 * data/campaigns.json as the offer services answer them, and the product images (PNG files of
 * data/imagens), served by the stand-in itself under /imagens/.
 */
public class Campanhas implements HttpHandler {

    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** The campaigns still in force. */
    public static JSONArray vigentes(State state) throws Exception {
        JSONArray all = state.data("campaigns").getJSONArray("campanhas");
        JSONArray result = new JSONArray();
        Date now = new Date();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (new SimpleDateFormat(DATE_FORMAT).parse(c.getString("dataFimVigencia")).after(now)) result.put(c);
        }
        return result;
    }

    /** The campaign in force with this id, or null. */
    public static JSONObject campanha(State state, String idCampanha) throws Exception {
        JSONArray all = vigentes(state);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("idCampanha").equals(idCampanha)) return all.getJSONObject(i);
        }
        return null;
    }

    /** The product of the campaign, or null. */
    public static JSONObject produto(JSONObject campanha, String idProduto) throws JSONException {
        JSONArray produtos = campanha.getJSONArray("produtos");
        for (int i = 0; i < produtos.length(); i++) {
            if (produtos.getJSONObject(i).getString("idProduto").equals(idProduto)) return produtos.getJSONObject(i);
        }
        return null;
    }

    /** The campaign as ListarCampanhasDisponiveisAPIRv1 lists it. */
    public static JSONObject campanhaReply(Request request, JSONObject c) throws JSONException {
        return new JSONObject().put("idCampanha", c.getString("idCampanha"))
                .put("nomeCampanha", c.getString("nomeCampanha"))
                .put("urlImagem", imageUrl(request, c.getString("imagem")))
                .put("dataFimVigencia", c.getString("dataFimVigencia"))
                .put("descricao", c.getString("descricao"));
    }

    /** The product as the product list shows it: name, partner, first image and SKUs. */
    public static JSONObject produtoResumo(Request request, JSONObject p) throws JSONException {
        JSONArray imagens = p.getJSONArray("imagens");
        return new JSONObject().put("idProduto", p.getString("idProduto"))
                .put("nomeProduto", p.opt("nomeProduto"))
                .put("urlImagem", imageUrl(request, imagens.getString(imagens.length() - 1)))
                .put("parceiro", new JSONObject(p.getJSONObject("parceiro").toString()))
                .put("skus", skus(p));
    }

    /** The product as ConsultarProdutoCampanhaAPIRv1 details it. */
    public static JSONObject produtoDetalhe(Request request, JSONObject p) throws JSONException {
        JSONObject detalhe = produtoResumo(request, p);
        detalhe.remove("urlImagem");
        JSONArray imagens = new JSONArray();
        for (int i = 0; i < p.getJSONArray("imagens").length(); i++) {
            imagens.put(new JSONObject().put("url", imageUrl(request, p.getJSONArray("imagens").getString(i))));
        }
        JSONArray configuracoes = new JSONArray();
        for (int i = 0; i < p.getJSONArray("configuracoes").length(); i++) {
            JSONObject c = p.getJSONArray("configuracoes").getJSONObject(i);
            configuracoes.put(new JSONObject().put("nomeConfiguracao", c.getString("nomeConfiguracao"))
                    .put("dominioValores", new JSONObject().put("atributo", c.getJSONArray("atributos"))));
        }
        return detalhe.put("descricao", p.getString("descricao"))
                .put("descricaoCurta", p.getString("descricaoCurta"))
                .put("imagens", new JSONObject().put("imagem", imagens))
                .put("configuracoesProduto", new JSONObject().put("configuracao", configuracoes));
    }

    private static JSONObject skus(JSONObject p) throws JSONException {
        JSONArray skus = new JSONArray();
        for (int i = 0; i < p.getJSONArray("skus").length(); i++) {
            JSONObject s = p.getJSONArray("skus").getJSONObject(i);
            skus.put(new JSONObject().put("idSku", s.getString("idSku")).put("nomeSku", s.getString("nomeSku"))
                    .put("precoDe", new JSONObject().put("pontos", s.getString("precoDe")))
                    .put("preco", new JSONObject().put("pontos", s.getString("preco"))));
        }
        return new JSONObject().put("sku", skus);
    }

    /** The URL under which the stand-in serves an image of data/imagens. */
    public static String imageUrl(Request request, String file) {
        String base = request.server.url(0);
        return base.substring(0, base.indexOf("/SSL_")) + "/imagens/" + file;
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            InputStream in = Campanhas.class.getClassLoader()
                    .getResourceAsStream("loyaltystub/data/imagens/" + path.substring(path.lastIndexOf('/') + 1));
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ByteArrayOutputStream buffer = LoyaltyServer.read(in);
            in.close();
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, buffer.size());
            OutputStream out = ex.getResponseBody();
            buffer.writeTo(out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }
}
