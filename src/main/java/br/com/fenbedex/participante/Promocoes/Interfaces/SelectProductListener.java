package br.com.fenbedex.participante.Promocoes.Interfaces;

/**
 * Interface utilizada para executar uma accao ao seleccionar uma promocao.
 */
public interface SelectProductListener {
	
	/**
	 * Receives the promotion id and its description together in one call.
	 */
	public void selectProductClick(String idPromocao, String descPromocao);

}
