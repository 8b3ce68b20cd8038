package br.com.fenbedex.participante.Promocoes.Interfaces;

/**
 * Interface utilizada para executar uma accao ao receber um erro.
 */
public interface BadConnectionListener {

	/**
	 * Callback for a failed request; it receives no details about the error.
	 */
	public void onConnectionFailure();

}
