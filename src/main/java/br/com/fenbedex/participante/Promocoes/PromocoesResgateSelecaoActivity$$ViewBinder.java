/*
 * Binds the product image, product name, partner name and description views of the redeem
 * selection activity into that activity's annotated fields, and clears them again on unbind. For
 * each field, bind looks the view up by id as a required view and then casts it to the field's
 * type. The text passed with each call names the field, for the error ButterKnife raises when a
 * view is absent.
 */
package br.com.fenbedex.participante.Promocoes;

import android.view.View;
import android.widget.ImageView;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.ApplicationTextView;

import butterknife.ButterKnife;

public class PromocoesResgateSelecaoActivity$$ViewBinder<T extends br.com.fenbedex.participante.Promocoes.PromocoesResgateSelecaoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgv_produto, "field 'imgvProduto'");
    target.imgvProduto = finder.castView(view, R.id.imgv_produto, "field 'imgvProduto'");
    view = finder.findRequiredView(source, R.id.txt_produto, "field 'txtProduto'");
    target.txtProduto = finder.castView(view, R.id.txt_produto, "field 'txtProduto'");
    view = finder.findRequiredView(source, R.id.txt_produto_parceiro, "field 'txtProdutoParceiro'");
    target.txtProdutoParceiro = finder.castView(view, R.id.txt_produto_parceiro, "field 'txtProdutoParceiro'");
    view = finder.findRequiredView(source, R.id.descricao, "field 'descricao'");
    target.descricao = finder.castView(view, R.id.descricao, "field 'descricao'");
  }

  /**
   * Setting each field to null drops the activity's references to the bound views once they are no
   * longer in use.
   */
  @Override public void unbind(T target) {
    target.imgvProduto = null;
    target.txtProduto = null;
    target.txtProdutoParceiro = null;
    target.descricao = null;
  }
}
