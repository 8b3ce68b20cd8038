/*
 * Carries one telephone entry as a plain bean: a main-number flag, country code, area code, local
 * number and a nested TipoTelefone.
 */
package br.com.fenbedex.participante.Models;

import com.google.gson.annotations.SerializedName;

public class TelefoneModel {

    /**
     * This is a primitive boolean, so it reads false when the source JSON leaves the key out.
     */
    private boolean indicadorPrincipal;
    private String codigoPais;
    private String codigoArea;
    private String numeroLocal;

    /**
     * The annotation fixes the JSON key at tipoTelefone, so renaming the field does not change the
     * key.
     */
    @SerializedName("tipoTelefone")
    private TipoTelefone tipoTelefone;

    public boolean isIndicadorPrincipal() {
        return indicadorPrincipal;
    }

    public void setIndicadorPrincipal(boolean indicadorPrincipal) {
        this.indicadorPrincipal = indicadorPrincipal;
    }

    public String getCodigoPais() {
        return codigoPais;
    }

    public void setCodigoPais(String codigoPais) {
        this.codigoPais = codigoPais;
    }

    public String getCodigoArea() {
        return codigoArea;
    }

    public void setCodigoArea(String codigoArea) {
        this.codigoArea = codigoArea;
    }

    public String getNumeroLocal() {
        return numeroLocal;
    }

    public void setNumeroLocal(String numeroLocal) {
        this.numeroLocal = numeroLocal;
    }

    public TipoTelefone getTipoTelefone() {
        return tipoTelefone;
    }

    public void setTipoTelefone(TipoTelefone tipoTelefone) {
        this.tipoTelefone = tipoTelefone;
    }
}
