/*
 * Callback through which a host receives the entered CPF when the user continues.
 */
package br.com.fenbedex.participante.Cadastro.Interfaces;

public interface OnFragmentInteractionCpfListener {
    void clickedContinue(final String cpf);
}
