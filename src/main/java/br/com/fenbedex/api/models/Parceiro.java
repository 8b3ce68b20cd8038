/*
 * Describes a partner unit: its identifiers, a physical address, Boolean flags for the kinds of
 * partnership, display texts and links, a favorite flag, a category and a location. Most members
 * are plain getters and setters. getEnderecoCompletoOuUrl is the one method that combines state.
 * It chooses between a one-line address built from enderecoFisico and the site link, according to
 * indicadorEstabelecimentoFisico.
 */
package br.com.fenbedex.api.models;

public class Parceiro {
	
	String idParceiro; 
	
	String idUnidadeParceiro; 
	
	/**
	 * Read by getEnderecoCompletoOuUrl whenever indicadorEstabelecimentoFisico is true. In that
	 * case it must be non-null, as must its logradouro, numero, complemento and cidade.
	 */
	Endereco enderecoFisico; 

	/* Indicadores */

	Boolean indicadorParceriaAcumulo; 
	Boolean indicadorParceriaResgate;
	Boolean indicadorResgateMobile;
	Boolean indicadorParceiroEcommerce;
	/**
	 * Boxed flag that decides the branch in getEnderecoCompletoOuUrl.
	 */
	Boolean indicadorEstabelecimentoFisico;

	String urlSite; 
	String descricaoCurta;
	String descricaoLonga;
	String nomeExibicao;
	String urlLogotipo;

	Boolean isFavorito;
	Categoria categoria;
	
	Geolocalizacao geolocalizacao;

	public String getIdParceiro() {
		return idParceiro;
	}

	public void setIdParceiro(String idParceiro) {
		this.idParceiro = idParceiro;
	}

	public String getIdUnidadeParceiro() {
		return idUnidadeParceiro;
	}

	public void setIdUnidadeParceiro(String idUnidadeParceiro) {
		this.idUnidadeParceiro = idUnidadeParceiro;
	}

	public Endereco getEnderecoFisico() {
		return enderecoFisico;
	}

	public void setEnderecoFisico(Endereco enderecoFisico) {
		this.enderecoFisico = enderecoFisico;
	}

	public Boolean getIndicadorParceriaAcumulo() {
		return indicadorParceriaAcumulo;
	}

	public void setIndicadorParceriaAcumulo(Boolean indicadorParceriaAcumulo) {
		this.indicadorParceriaAcumulo = indicadorParceriaAcumulo;
	}

	public Boolean getIndicadorParceriaResgate() {
		return indicadorParceriaResgate;
	}

	public void setIndicadorParceriaResgate(Boolean indicadorParceriaResgate) {
		this.indicadorParceriaResgate = indicadorParceriaResgate;
	}

	public Boolean getIndicadorResgateMobile() {
		return indicadorResgateMobile;
	}

	public void setIndicadorResgateMobile(Boolean indicadorResgateMobile) {
		this.indicadorResgateMobile = indicadorResgateMobile;
	}

	public Boolean getIndicadorParceiroEcommerce() {
		return indicadorParceiroEcommerce;
	}

	public void setIndicadorParceiroEcommerce(Boolean indicadorParceiroEcommerce) {
		this.indicadorParceiroEcommerce = indicadorParceiroEcommerce;
	}

	public Boolean getIndicadorEstabelecimentoFisico() {
		return indicadorEstabelecimentoFisico;
	}

	public void setIndicadorEstabelecimentoFisico(Boolean indicadorEstabelecimentoFisico) {
		this.indicadorEstabelecimentoFisico = indicadorEstabelecimentoFisico;
	}

	public String getUrlSite() {
		return urlSite;
	}

	public void setUrlSite(String urlSite) {
		this.urlSite = urlSite;
	}

	public String getDescricaoCurta() {
		return descricaoCurta;
	}

	public void setDescricaoCurta(String descricaoCurta) {
		this.descricaoCurta = descricaoCurta;
	}

	public String getDescricaoLonga() {
		return descricaoLonga;
	}

	public void setDescricaoLonga(String descricaoLonga) {
		this.descricaoLonga = descricaoLonga;
	}

	public String getNomeExibicao() {
		return nomeExibicao;
	}

	public void setNomeExibicao(String nomeExibicao) {
		this.nomeExibicao = nomeExibicao;
	}

	public String getUrlLogotipo() {
		return urlLogotipo;
	}

	public void setUrlLogotipo(String urlLogotipo) {
		this.urlLogotipo = urlLogotipo;
	}

	public Geolocalizacao getGeolocalizacao() {
		return geolocalizacao;
	}

	public void setGeolocalizacao(Geolocalizacao geolocalizacao) {
		this.geolocalizacao = geolocalizacao;
	}

	/**
	 * Uses the is prefix and returns a boxed Boolean, which is null when never set.
	 */
	public Boolean isFavorito() {
		return isFavorito;
	}

	public void setIsFavorito(Boolean isFavorito) {
		this.isFavorito = isFavorito;
	}

	public Categoria getCategoria() {
		return categoria;
	}

	public void setCategoria(Categoria categoria) {
		this.categoria = categoria;
	}

	/**
	 * Builds the text piece by piece, appending each address part only when it is non-empty. With
	 * logradouro "Rua A", numero "10", complemento "" and cidade "Recife", the result is "Rua A,
	 * 10 - Recife". An empty logradouro leaves the text starting with a separator, giving ", 10 -
	 * Recife".
	 */
	public String getEnderecoCompletoOuUrl() {
		String endereco = "";
		// Unboxes the flag, so a null value throws NullPointerException here.
		if (indicadorEstabelecimentoFisico) {
			// Armazena o nome da rua (Quando houver)
			if (enderecoFisico.getLogradouro().length() > 0) {
				endereco = enderecoFisico.getLogradouro();
			}
			// Armazena o numero do logradouro (Quando houver)
			if (enderecoFisico.getNumero().length() > 0) {
				endereco = endereco + ", " + enderecoFisico.getNumero();
			}
			// Armazena o complemento (Quando houver)
			if (enderecoFisico.getComplemento().length() > 0) {
				endereco = endereco + ", " + enderecoFisico.getComplemento();
			}
			// Armazena o nome da cidade (Quando houver)
			if (enderecoFisico.getCidade().length() > 0) {
				endereco = endereco + " - " + enderecoFisico.getCidade();
			}
		} else {
			// Returns urlSite unchanged, which is null if it was never set.
			endereco = urlSite;
		}
		return endereco;
	}
}
