/*
 * Callback that receives the list position of a tapped voucher row.
 */
package br.com.fenbedex.participante.Vouchers.Interfaces;

/**
 * Told which voucher row of the list was tapped.
 */
public interface DetailVoucherListener {
    void goToDetail(int index);
}
