/*
 * Wraps one reference-value string for an address type and is Serializable, so it can be put into
 * an Intent or Bundle.
 */
package br.com.fenbedex.participante.Models;

import java.io.Serializable;

public class TipoEndereco implements Serializable{

    private String valorReferencia;

    public String getValorReferencia() {
        return valorReferencia;
    }

    public void setValorReferencia(String valorReferencia) {
        this.valorReferencia = valorReferencia;
    }
}
