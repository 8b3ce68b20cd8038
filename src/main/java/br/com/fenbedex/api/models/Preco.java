package br.com.fenbedex.api.models;

/**
 * Core > Modelo de Produto Preço
 */
public class Preco {

    /**
     * This is a primitive int, so when "pontos" is absent from the JSON, Gson leaves 0.
     */
    int pontos;

    public int getPontos() {
        return pontos;
    }

    public void setPontos(int pontos) {
        this.pontos = pontos;
    }

}
