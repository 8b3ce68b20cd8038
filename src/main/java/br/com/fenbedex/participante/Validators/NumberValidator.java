/*
 * Rejects a missing house number. Unlike the other address checks, its dialog has only an OK
 * button, and its message takes no value from the second model.
 */
package br.com.fenbedex.participante.Validators;

import android.content.Context;
import android.text.TextUtils;

import br.com.fenbedex.participante.Models.RequestEnderecoModel;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Validators.Interfaces.AddressValidator;
import br.com.fenbedex.participante.utils.GenericDialogFragment;

public class NumberValidator implements AddressValidator {

    /**
     * Id 5 tags the number dialog so the shared listener can tell it apart from ids 3, 4, 6 and 7.
     */
    static public final Integer TAG_ID_NUMBER_VALIDATOR = 5;

    @Override
    public GenericDialogFragment isValid(RequestEnderecoModel requestEnderecoModel, RequestEnderecoModel preencherEndereco, Context context, GenericDialogFragment.ClickDialog listener) {
        // Both "0" and an empty or null number fail; "00" or " " pass, since only the exact text
        // "0" is compared.
        return ("0".equals(requestEnderecoModel.getNumero()) || TextUtils.isEmpty(requestEnderecoModel.getNumero())) ? createDialog(preencherEndereco, context, listener) : null;
    }

    @Override
    public GenericDialogFragment createDialog(RequestEnderecoModel preencherEndereco, Context context, GenericDialogFragment.ClickDialog listener) {
        return GenericDialogFragment.novoDialog(TAG_ID_NUMBER_VALIDATOR, context.getString(R.string.label_atencao),
                context.getString(R.string.endereco_incompleto_numero_erro), new int[]{android.R.string.ok}, listener);
    }
}
