/*
 * Holds one locally stored order (status, product name, price and timestamp) and offers
 * ordenaPedidoLocal to reorder a JSON array of such orders. That method turns the array into
 * PedidoLocal objects with Gson and sorts them by dataHoraPedido. It then reverses the list so the
 * largest timestamp comes first and serializes the result back into an org.json JSONArray.
 */
package br.com.fenbedex.api.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Core > Modelo para lista de Cupons Locais
 */
public class PedidoLocal {

    String statusProduto;
    String nomeProduto;
    Integer precoProduto;
    /**
     * Sort key for ordenaPedidoLocal; a null value in any element makes the comparator throw
     * NullPointerException.
     */
    Long dataHoraPedido;

    public String getStatusProduto() {
        return statusProduto;
    }

    public void setStatusProduto(String statusProduto) {
        this.statusProduto = statusProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public Integer getPrecoProduto() {
        return precoProduto;
    }

    public void setPrecoProduto(Integer precoProduto) {
        this.precoProduto = precoProduto;
    }

    public Long getDataHoraPedido() {
        return dataHoraPedido;
    }

    public void setDataHoraPedido(Long dataHoraPedido) {
        this.dataHoraPedido = dataHoraPedido;
    }

    public JSONArray ordenaPedidoLocal(JSONArray jsonPedidosLocal){
        // A null input is returned as null without any parsing.
        if (jsonPedidosLocal != null) {
            Gson gson = new GsonBuilder().create();
            // Arrays.asList gives a fixed-size list backed by the array, which still allows
            // sorting and reversing in place.
            List<PedidoLocal> pedidoLocalArray = Arrays.asList(gson.fromJson(jsonPedidosLocal.toString(), PedidoLocal[].class));

            Collections.sort(pedidoLocalArray, new Comparator<PedidoLocal>() {
                @Override
                public int compare(PedidoLocal p1, PedidoLocal p2) {
                    return p1.getDataHoraPedido().compareTo(p2.getDataHoraPedido());
                }

                @Override
                public boolean equals(Object obj) {
                    return false;
                }
            });
            // An ascending sort followed by a reverse yields descending order; timestamps 5, 9, 7
            // come out as 9, 7, 5.
            Collections.reverse(pedidoLocalArray);

            // Conversao da lista ordenada em JSONArray
            String orderedJson = gson.toJson(pedidoLocalArray);
            // If parsing fails, the exception is printed and the original, unsorted array is
            // returned.
            try {
                jsonPedidosLocal = new JSONArray(orderedJson);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return jsonPedidosLocal;

    }
}
