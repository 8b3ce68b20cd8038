/*
 * Carries one address between screens as plain fields, each returned as read. Street, district,
 * city and state also have setters, so those parts can be replaced after reading.
 */
package br.com.fenbedex.participante.Models;

import java.io.Serializable;

/**
 * An address as the server sends it (read with Gson). Serializable, so it travels as an intent
 * extra.
 */
public class RequestEnderecoModel implements Serializable {

    /**
     * A primitive, so it is false when the JSON leaves it out.
     */
    private boolean indicadorPrincipal;
    private String cep;
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    private String uf;
    /**
     * Gson can use the implicit no-argument constructor, so this initializer runs and the field
     * keeps an empty TipoEndereco when the JSON has no tipoEndereco.
     */
    private TipoEndereco tipoEndereco = new TipoEndereco();

    public boolean isIndicadorPrincipal() {
        return indicadorPrincipal;
    }

    public String getCep() {
        return cep;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public TipoEndereco getTipoEndereco() {
        return tipoEndereco;
    }
}
