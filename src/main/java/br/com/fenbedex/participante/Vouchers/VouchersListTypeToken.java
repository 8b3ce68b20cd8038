/*
 * A Gson type token for ArrayList of Voucher that also keeps the VouchersFragment that created it.
 */
package br.com.fenbedex.participante.Vouchers;

import br.com.fenbedex.api.models.Voucher;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class VouchersListTypeToken extends TypeToken<ArrayList<Voucher>> {
    final VouchersFragment owner;

    VouchersListTypeToken(VouchersFragment owner) {
        super();
        this.owner = owner;
    }
}
