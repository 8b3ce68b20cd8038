/*
 * Plain data holder for a product's description, SKU identifier and point price, with pontos kept
 * as a primitive int that reads 0 when unset.
 */
package br.com.fenbedex.api.models;

public class Produto {

    private String descricao;

    private String idSku;

    private int pontos;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getIdSku() {
        return idSku;
    }

    public void setIdSku(String idSku) {
        this.idSku = idSku;
    }

    public int getPontos() {
        return pontos;
    }

    public void setPontos(int pontos) {
        this.pontos = pontos;
    }


}
