/*
 * A Gson type token for Voucher that also keeps the VoucherDetailFragment that created it.
 */
package br.com.fenbedex.participante.Vouchers;

import br.com.fenbedex.api.models.Voucher;

import com.google.gson.reflect.TypeToken;

class VoucherTypeToken extends TypeToken<Voucher> {
    final VoucherDetailFragment owner;

    VoucherTypeToken(VoucherDetailFragment owner) {
        super();
        this.owner = owner;
    }
}
