/*
 * Data holder for a subcategory whose accessor names differ from its fields: getIconeSubCategoria
 * and getDescricaoSubCategoria read icone and descricao.
 */
package br.com.fenbedex.api.models;

/**
 * Core > Modelo para lista de SubCategoria
 */
public class SubCategoria {

    /**
     * A primitive int, so it reads 0 when never set, unlike the boxed idSubCategoria, which reads
     * null.
     */
    int icone;

    String descricao;

    Integer idSubCategoria;

    public Integer getIdSubCategoria() {
        return idSubCategoria;
    }

    public void setIdSubCategoria(Integer idSubCategoria) {
        this.idSubCategoria = idSubCategoria;
    }

    public int getIconeSubCategoria() {
        return icone;
    }

    public void setIconeSubCategoria(int icone) {
        this.icone = icone;
    }

    public String getDescricaoSubCategoria() {
        return descricao;
    }

    public void setDescricaoSubCategoria(String descricao) {
        this.descricao = descricao;
    }

}
