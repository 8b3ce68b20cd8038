/*
 * Holds a SKU identifier and its Preco. Gson reads the Preco from the JSON key "preco", while
 * idSku has no annotation and maps by its field name.
 */
package br.com.fenbedex.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Core > Modelo Produto Atualização Status (Objeto Sku)
 */
public class Sku {

    String idSku;

    @SerializedName("preco")
    Preco preco;

    public Preco getPreco() {
        return preco;
    }

    public void setPreco(Preco preco) {
        this.preco = preco;
    }

    public String getIdSku() {
        return idSku;
    }

    public void setIdSku(String idSku) {
        this.idSku = idSku;
    }

}
