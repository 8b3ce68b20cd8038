package br.com.fenbedex.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Core > Modelo de Request Produto Atualização Status (Objeto RequestProduto)
 */
public class RequestProduto {


    /**
     * Serialises as {"skus":{"sku":{...}}}, a nesting mirrored by Skus and Sku.
     */
    @SerializedName("skus")
    Skus skus;

    public Skus getSkus() {
        return skus;
    }

    public void setSkus(Skus skus) {
        this.skus = skus;
    }
}
