/*
 * Wraps one reference-value string for a phone type; unlike TipoEndereco, it is not Serializable.
 */
package br.com.fenbedex.participante.Models;

public class TipoTelefone {


    String valorReferencia;

    public String getValorReferencia() {
        return valorReferencia;
    }

    public void setValorReferencia(String valorReferencia) {
        this.valorReferencia = valorReferencia;
    }
}
