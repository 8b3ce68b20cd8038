/*
 * A read-only holder of a partner name, a voucher name and a validity date, with the date kept as
 * the server's raw text.
 */
package br.com.fenbedex.api.models;

/**
 * Core > A voucher of the participant, as the vouchers list sends it (read with Gson).
 */
public class Voucher {

    String nomeParceiro;
    String nomeVoucher;
    String dataValidade;

    public String getNomeParceiro() {
        return nomeParceiro;
    }

    public String getNomeVoucher() {
        return nomeVoucher;
    }

    public String getDataValidade() {
        return dataValidade;
    }
}
