/*
 * Declares how to check a filled-in address against a complete one, given a context and click
 * callback, and how to build a dialog fragment from the complete address.
 */
package br.com.fenbedex.participante.Validators.Interfaces;

import android.content.Context;

import br.com.fenbedex.participante.Models.RequestEnderecoModel;
import br.com.fenbedex.participante.utils.GenericDialogFragment;

public interface AddressValidator {
    GenericDialogFragment isValid(RequestEnderecoModel enderecoPreenchido, RequestEnderecoModel enderecoCompleto, Context ctx, GenericDialogFragment.ClickDialog clickDialog);

    GenericDialogFragment createDialog(RequestEnderecoModel enderecoCompleto, Context ctx, GenericDialogFragment.ClickDialog clickDialog);
}
