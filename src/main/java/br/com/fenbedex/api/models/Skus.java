package br.com.fenbedex.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Core > Modelo Produto Atualização Status (Objeto Skus)
 */
public class Skus {

    /**
     * Holds one Sku object under "sku", not an array.
     */
    @SerializedName("sku")
    Sku sku;

    public Sku getSku() {
        return sku;
    }

    public void setSku(Sku sku) {
        this.sku = sku;
    }
}
