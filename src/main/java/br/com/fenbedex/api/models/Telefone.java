/*
 * Holds a telephone number split into country code, area code and local number, plus an optional
 * type, and offers two derived texts. getNumeroTelefoneCompleto joins the three parts with no
 * separators. getTelephoneFormatted shows the area code and the last four digits, masking the rest
 * of the local number.
 */
package br.com.fenbedex.api.models;

import java.io.Serializable;

public class Telefone implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String codigoPais;

	private String codigoArea;

	private String numeroLocal;

	private String tipoTelefone;

	/**
	 * Leaves tipoTelefone null.
	 */
	public Telefone( String codigoPais, String codigoArea, String numeroLocal ) {
		this.codigoPais = codigoPais;
		this.codigoArea = codigoArea;
		this.numeroLocal = numeroLocal;
	}

	public Telefone( String codigoPais, String codigoArea, String numeroLocal, String tipoTelefone ) {
		this.codigoPais = codigoPais;
		this.codigoArea = codigoArea;
		this.numeroLocal = numeroLocal;
		this.tipoTelefone = tipoTelefone;
	}

	/**
	 * @return the codigoPais
	 */
	public String getCodigoPais() {
		return codigoPais;
	}

	/**
	 * @param codigoPais
	 *            the codigoPais to set
	 */
	public void setCodigoPais( String codigoPais ) {
		this.codigoPais = codigoPais;
	}

	/**
	 * @return the codigoArea
	 */
	public String getCodigoArea() {
		return codigoArea;
	}

	/**
	 * @param codigoArea
	 *            the codigoArea to set
	 */
	public void setCodigoArea( String codigoArea ) {
		this.codigoArea = codigoArea;
	}

	/**
	 * @return the numeroLocal
	 */
	public String getNumeroLocal() {
		return numeroLocal;
	}

	/**
	 * @return the Completo Telefone
	 */
	public String getNumeroTelefoneCompleto() {
		// Plain concatenation with no separators, so any null part appears as the text "null".
		return codigoPais + codigoArea + numeroLocal;
	}

	/**
	 * @param numeroLocal
	 *            the numeroLocal to set
	 */
	public void setNumeroLocal( String numeroLocal ) {
		this.numeroLocal = numeroLocal;
	}

	/**
	 * @return the tipoTelefone
	 */
	public String getTipoTelefone() {
		return tipoTelefone;
	}

	/**
	 * @param tipoTelefone
	 *            the tipoTelefone to set
	 */
	public void setTipoTelefone( String tipoTelefone ) {
		this.tipoTelefone = tipoTelefone;
	}

	public String getTelephoneFormatted () {

		String numeroLocal = this.getNumeroLocal();
		String prefix = this.getCodigoArea();
		String firstDigit = "";

		// Only a nine-digit local number keeps its first digit visible. For "912345678" with area
		// "11" the result is " (11) 9XXXX-5678", and for "12345678" it is " (11) XXXX-5678". A
		// null local number throws NullPointerException here.
		if ( numeroLocal.length() == 9 )
			firstDigit = numeroLocal.substring( 0, 1 );

		// Takes the last four characters; a local number shorter than four characters throws
		// StringIndexOutOfBoundsException.
		String secondHalf = numeroLocal.substring( numeroLocal.length() - 4 );

		return " (" + prefix + ") " + firstDigit + "XXXX-" + secondHalf;
	}
}
