/*
 * Holds one category's id, description, three icon resource ints and its subcategories. The fields
 * are package-private, so they can be filled from this package or by reflection. The accessor
 * names differ from the field names.
 */
package br.com.fenbedex.api.models;

import java.util.ArrayList;

/**
 * Core > Modelo de Categoria, com as suas SubCategorias.
 */
public class Categoria {

    Integer idCategoria;

    String descricao;

    int icone;

    int iconeFilter;

    int iconeMapa;

    /**
     * The list starts empty, so getSubCategorias returns a list even before any add; the returned
     * list is the live one, and changing it changes the category.
     */
    ArrayList<SubCategoria> subCategorias = new ArrayList<SubCategoria>();

    public Integer getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(Integer idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getDescricaoCategoria() {
        return descricao;
    }

    public void setDescricaoCategoria(String descricao) {
        this.descricao = descricao;
    }

    public int getIconeCategoria() {
        return icone;
    }

    public void setIconeCategoria(int icone) {
        this.icone = icone;
    }

    public int getIconeFilter() {
        return iconeFilter;
    }

    public void setIconeFilter(int iconeFilter) {
        this.iconeFilter = iconeFilter;
    }

    public void setIconeMapaCategoria(int iconeMapa) {
        this.iconeMapa = iconeMapa;
    }

    public ArrayList<SubCategoria> getSubCategorias() {
        return subCategorias;
    }

    /**
     * Adds one subcategory to the list.
     */
    public void setSubCategorias(SubCategoria subCategoria) {
        // Appends rather than replaces, so two calls leave two entries, duplicates included.
        subCategorias.add(subCategoria);
    }
}
