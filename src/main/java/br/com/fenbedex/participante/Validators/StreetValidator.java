/*
 * Checks that an address has a street. If not, builds a dialog that quotes the street read from
 * the second model and offers OK and cancel.
 */
package br.com.fenbedex.participante.Validators;

import android.content.Context;
import android.text.TextUtils;

import br.com.fenbedex.participante.Models.RequestEnderecoModel;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Validators.Interfaces.AddressValidator;
import br.com.fenbedex.participante.utils.GenericDialogFragment;

public class StreetValidator implements AddressValidator {

    /**
     * Id 6 is unique among the address validators and identifies the street dialog in the
     * listener.
     */
    static public final Integer TAG_ID_STREET_VALIDATOR = 6;

    @Override
    public GenericDialogFragment isValid(RequestEnderecoModel requestEnderecoModel, RequestEnderecoModel preencherEndereco, Context context, GenericDialogFragment.ClickDialog listener) {
        // Null means the street is present. Only null or "" count as missing; whitespace is
        // accepted.
        return (TextUtils.isEmpty(requestEnderecoModel.getLogradouro())) ? createDialog(preencherEndereco, context, listener) : null;
    }

    @Override
    public GenericDialogFragment createDialog(RequestEnderecoModel preencherEndereco, Context context, GenericDialogFragment.ClickDialog listener) {
        return GenericDialogFragment.novoDialog(TAG_ID_STREET_VALIDATOR, context.getString(R.string.label_atencao),
                context.getString(R.string.endereco_incompleto_rua, preencherEndereco.getLogradouro()),
                new int[]{android.R.string.ok, R.string.cancelar}, listener);
    }
}
