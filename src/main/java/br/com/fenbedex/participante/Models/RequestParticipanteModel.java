/*
 * Holds a participant request body of a CadastroPF object and a number string, read and written
 * through plain getters and setters.
 */
package br.com.fenbedex.participante.Models;

import com.google.gson.annotations.SerializedName;

public class RequestParticipanteModel {

    /**
     * The JSON key cadastroPf has a lowercase f, so only this annotation links it to the
     * cadastroPF field.
     */
    @SerializedName("cadastroPf")
    CadastroPF cadastroPF;

    String numeroFenbedex;

    public CadastroPF getCadastroPF() {
        return cadastroPF;
    }

    public void setCadastroPF(CadastroPF cadastroPF) {
        this.cadastroPF = cadastroPF;
    }

    public String getNumeroFenbedex() {
        return numeroFenbedex;
    }

    public void setNumeroFenbedex(String numeroFenbedex) {
        this.numeroFenbedex = numeroFenbedex;
    }
}
