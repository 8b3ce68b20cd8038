package br.com.fenbedex.participante.Promocoes.Interfaces;

/**
 * Interface utilizada para executar uma accao ao clicar em tentar novamente apos um erro.
 */
public interface TryAgainListener {

	/**
	 * Callback for the user tapping "try again" after an error.
	 */
	public void tryAgainClicked();

}
