/*
 * Holds one points-due entry as six strings: date, points, partner, transaction status,
 * transaction type and product name. The class is Parcelable, so entries can be passed between
 * Android components. writeToParcel and the Parcel constructor must use the same field order, and
 * Android calls CREATOR to rebuild each instance.
 */
package br.com.fenbedex.participante.Movimentacoes;

import android.os.Parcel;
import android.os.Parcelable;

public class PontoAVencer implements Parcelable {
    String data;
    String pontos;
    String parceiro;
    String situacaoTransacao;
    String tipoTransacao;
    String nomeProduto;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPontos() {
        return pontos;
    }

    public void setPontos(String pontos) {
        this.pontos = pontos;
    }

    public String getParceiro() {
        return parceiro;
    }

    public void setParceiro(String parceiro) {
        this.parceiro = parceiro;
    }

    public String getSituacaoTransacao() {
        return situacaoTransacao;
    }

    public void setSituacaoTransacao(String situacaoTransacao) {
        this.situacaoTransacao = situacaoTransacao;
    }

    public String getTipoTransacao() {
        return tipoTransacao;
    }

    public void setTipoTransacao(String tipoTransacao) {
        this.tipoTransacao = tipoTransacao;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR. newArray supplies typed
     * arrays when an array or list of entries is unparcelled.
     */
    public static final Parcelable.Creator<PontoAVencer> CREATOR = new Parcelable.Creator<PontoAVencer>() {
        @Override
        public PontoAVencer createFromParcel(Parcel in) {
            return new PontoAVencer(in);
        }

        @Override
        public PontoAVencer[] newArray(int size) {
            return new PontoAVencer[size];
        }
    };

    /**
     * This no-argument constructor builds an entry field by field through the setters.
     */
    public PontoAVencer() {
        super();
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, so adding or moving a field
     * in only one of the two shifts every later value.
     */
    public PontoAVencer(Parcel in) {
        this.data = in.readString();
        this.pontos = in.readString();
        this.parceiro = in.readString();
        this.situacaoTransacao = in.readString();
        this.tipoTransacao = in.readString();
        this.nomeProduto = in.readString();
    }

    /**
     * Each field is written as a string, and a null field stays null because writeString accepts
     * null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
        dest.writeString(this.pontos);
        dest.writeString(this.parceiro);
        dest.writeString(this.situacaoTransacao);
        dest.writeString(this.tipoTransacao);
        dest.writeString(this.nomeProduto);
    }
}
