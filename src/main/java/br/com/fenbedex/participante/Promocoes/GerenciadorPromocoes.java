/*
 * Picks a product's image URL from its imagens.imagem array: the third entry when the array holds
 * exactly three, otherwise the first. Any JSON error, including an empty array, is printed and
 * null is returned.
 */
package br.com.fenbedex.participante.Promocoes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GerenciadorPromocoes {

    public String getImageOfPromotion(JSONObject mDetalheProduto) {
        String urlImage = null;
        try {
            JSONArray imagemArray = mDetalheProduto.getJSONObject("imagens").getJSONArray("imagem");

            if(imagemArray.length() == 3) {
                urlImage = imagemArray.getJSONObject(2).getString("url");
            } else {
                urlImage = imagemArray.getJSONObject(0).getString("url");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return urlImage;
    }
}
