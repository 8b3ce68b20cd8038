/*
 * Holds one postal address as public string fields, plus a state kept as the nested Estado enum.
 * The state usually arrives as a two-letter sigla through setEstado, which maps it with
 * stringToEstado. It leaves as text through getEstadoString, which maps it back with
 * estadoToString, while getEstado returns the enum itself. Because the fields are public, callers
 * can also bypass these conversions and assign values directly. The class implements Serializable
 * so instances can pass through Java serialization.
 */
package br.com.fenbedex.api.models;

import java.io.Serializable;

public class Endereco implements Serializable {

	public String logradouro;

	public String numero;

	public String complemento;

	public String bairro;

	public String cidade;

	/**
	 * Stays null until setEstado runs or the public field is assigned directly.
	 */
	public Estado estado;

	public String CEP;

	public String tipoEndereco;

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public Estado getEstado() {
		return estado;
	}
	
	/**
	 * Converts the stored enum back to its sigla through estadoToString; if estado is still null,
	 * the switch there throws NullPointerException.
	 */
	public String getEstadoString() {
		return estadoToString(this.estado);
	}

	/**
	 * Takes a sigla such as "MG" and stores Estado.MG; any text that matches no sigla is stored as
	 * SP, as decided in stringToEstado.
	 */
	public void setEstado(String estado) {
		this.estado = stringToEstado(estado);
	}

	public String getCEP() {
		return CEP;
	}

	public void setCEP(String cEP) {
		this.CEP = cEP;
	}

	public String getTipoEndereco() {
		return tipoEndereco;
	}

	public void setTipoEndereco(String tipoEndereco) {
		this.tipoEndereco = tipoEndereco;
	}

	/**
	 * One constant per two-letter state sigla, numbered 0 to 26 in the order declared.
	 */
	public enum Estado {
		AC( 0 ),
		AL( 1 ),
		AM( 2 ),
		AP( 3 ),
		BA( 4 ),
		CE( 5 ),
		DF( 6 ),
		ES( 7 ),
		GO( 8 ),
		MA( 9 ),
		MG( 10 ),
		MS( 11 ),
		MT( 12 ),
		PA( 13 ),
		PB( 14 ),
		PE( 15 ),
		PI( 16 ),
		PR( 17 ),
		RJ( 18 ),
		RN( 19 ),
		RO( 20 ),
		RR( 21 ),
		RS( 22 ),
		SC( 23 ),
		SE( 24 ),
		SP( 25 ),
		TO( 26 );

		/**
		 * Numeric code given by each constant; it equals the constant's position in the
		 * declaration, so MG is 10 and TO is 26.
		 */
		private final int id;

		Estado( int id ) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}

	/**
	 * Returns the text of the constant's own name, so the result always equals estado.name().
	 * Every declared constant has its own case, so the default branch is reached by none of them.
	 * A null argument makes the switch throw NullPointerException.
	 */
	public String estadoToString(Endereco.Estado estado) {
		String sigla;
		switch (estado) {
			case AC:
				sigla = "AC";
				break;
			case AL:
				sigla = "AL";
				break;
			case AM:
				sigla = "AM";
				break;
			case AP:
				sigla = "AP";
				break;
			case BA:
				sigla = "BA";
				break;
			case CE:
				sigla = "CE";
				break;
			case DF:
				sigla = "DF";
				break;
			case ES:
				sigla = "ES";
				break;
			case GO:
				sigla = "GO";
				break;
			case MA:
				sigla = "MA";
				break;
			case MG:
				sigla = "MG";
				break;
			case MS:
				sigla = "MS";
				break;
			case MT:
				sigla = "MT";
				break;
			case PA:
				sigla = "PA";
				break;
			case PB:
				sigla = "PB";
				break;
			case PE:
				sigla = "PE";
				break;
			case PI:
				sigla = "PI";
				break;
			case PR:
				sigla = "PR";
				break;
			case RJ:
				sigla = "RJ";
				break;
			case RN:
				sigla = "RN";
				break;
			case RO:
				sigla = "RO";
				break;
			case RR:
				sigla = "RR";
				break;
			case RS:
				sigla = "RS";
				break;
			case SC:
				sigla = "SC";
				break;
			case SE:
				sigla = "SE";
				break;
			case SP:
				sigla = "SP";
				break;
			case TO:
				sigla = "TO";
				break;
			default:
				sigla = "SP";
				break;
		}
		return sigla;
	}


	/**
	 * Compares the text case-sensitively against each sigla in turn and returns the first match.
	 * Text such as "sp", " SP" or "XX" matches nothing and falls through to SP. A null argument
	 * throws NullPointerException at the first equals call. The method is static, so it can be
	 * used without an Endereco instance.
	 */
	public static Endereco.Estado stringToEstado(String estado) {
		return (estado.equals("AC")) ? Endereco.Estado.AC :
				(estado.equals("AL")) ?  Endereco.Estado.AL :
						(estado.equals("AM")) ?  Endereco.Estado.AM :
								(estado.equals("AP")) ?  Endereco.Estado.AP :
										(estado.equals("BA")) ?  Endereco.Estado.BA :
												(estado.equals("CE")) ?  Endereco.Estado.CE :
														(estado.equals("DF")) ?  Endereco.Estado.DF :
																(estado.equals("ES")) ?  Endereco.Estado.ES :
																		(estado.equals("GO")) ?  Endereco.Estado.GO :
																				(estado.equals("MA")) ?  Endereco.Estado.MA :
																						(estado.equals("MG")) ?  Endereco.Estado.MG :
																								(estado.equals("MS")) ?  Endereco.Estado.MS :
																										(estado.equals("MT")) ?  Endereco.Estado.MT :
																												(estado.equals("PA")) ?  Endereco.Estado.PA :
																														(estado.equals("PB")) ?  Endereco.Estado.PB :
																																(estado.equals("PE")) ?  Endereco.Estado.PE :
																																		(estado.equals("PI")) ?  Endereco.Estado.PI :
																																				(estado.equals("PR")) ?  Endereco.Estado.PR :
																																						(estado.equals("RJ")) ?  Endereco.Estado.RJ :
																																								(estado.equals("RN")) ?  Endereco.Estado.RN :
																																										(estado.equals("RO")) ?  Endereco.Estado.RO :
																																												(estado.equals("RR")) ?  Endereco.Estado.RR :
																																														(estado.equals("RS")) ?  Endereco.Estado.RS :
																																																(estado.equals("SC")) ?  Endereco.Estado.SC :
																																																		(estado.equals("SE")) ?  Endereco.Estado.SE :
																																																				(estado.equals("SP")) ?  Endereco.Estado.SP :
																																																						(estado.equals("TO")) ?  Endereco.Estado.TO :
																																																								Endereco.Estado.SP;
	}


}
