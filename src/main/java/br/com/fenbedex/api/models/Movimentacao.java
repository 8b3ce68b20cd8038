/*
 * Plain data holder for one entry of a client's statement list, with each value kept as a String
 * or a boxed Boolean behind getters and setters. No conversion happens here, so data and pontos
 * stay exactly as received. The two Boolean flags read null when never set, so callers that unbox
 * them must check for null first.
 */
package br.com.fenbedex.api.models;

/**
 * Core > Modelo para lista de Extrato Cliente
 */
public class Movimentacao {

    /**
     * Date kept as unparsed text; its format is whatever the setter was given.
     */
    String data;

    Boolean hasBonificacoes;

    String idPromocao;

    Boolean isResgateProduto;

    String nomeProduto;

    String numeroTransacao;

    String parceiro;

    /**
     * Points are held as text, so any arithmetic or numeric ordering needs the caller to parse
     * them; empty or non-numeric text is stored as is.
     */
    String pontos;

    String situacaoTransacao;

    String tipoTransacao;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPontos() {
        return pontos;
    }

    public void setPontos(String pontos) {
        this.pontos = pontos;
    }

    public String getParceiro() {
        return parceiro;
    }

    public void setParceiro(String parceiro) {
        this.parceiro = parceiro;
    }

    public String getSituacaoTransacao() {
        return situacaoTransacao;
    }

    public void setSituacaoTransacao(String situacaoTransacao) {
        this.situacaoTransacao = situacaoTransacao;
    }

    public String getTipoTransacao() {
        return tipoTransacao;
    }

    public void setTipoTransacao(String tipoTransacao) {
        this.tipoTransacao = tipoTransacao;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getNumeroTransacao() {
        return numeroTransacao;
    }

    public void setNumeroTransacao(String numeroTransacao) {
        this.numeroTransacao = numeroTransacao;
    }

    public String getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(String idPromocao) {
        this.idPromocao = idPromocao;
    }

    public Boolean getIsResgateProduto() {
        return isResgateProduto;
    }

    public void setIsResgateProduto(Boolean resgateProduto) {
        isResgateProduto = resgateProduto;
    }

    public Boolean getHasBonificacoes() {
        return hasBonificacoes;
    }

    public void setHasBonificacoes(Boolean hasBonificacoes) {
        this.hasBonificacoes = hasBonificacoes;
    }
}
