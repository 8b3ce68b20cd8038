/*
 * Holds the person part of a participant as four raw strings, filled through the field names, with
 * no parsing or checks.
 */
package br.com.fenbedex.participante.Models;

/**
 * The "cadastroPf" part of a participant, as the server sends it (read with Gson).
 * dataNascimento is the server's text, e.g. "1990-03-05T03:00:00.000+0000".
 */
public class CadastroPF {

    String primeiroNome;
    String sobrenome;
    /**
     * Raw text; nothing here maps it to a sex value.
     */
    String sexo;
    String dataNascimento;

    public String getPrimeiroNome() {
        return primeiroNome;
    }

    public String getSobrenome() {
        return sobrenome;
    }

    public String getSexo() {
        return sexo;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }
}
