/*
 * Binds the four product-detail views of the address screen to the activity's fields by resource
 * id, and clears them again on unbind. The activity calls ButterKnife.bind only in landscape, so
 * these fields stay null in portrait.
 */
package br.com.fenbedex.participante.Promocoes;

import android.view.View;
import android.widget.ImageView;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.ApplicationTextView;

import butterknife.ButterKnife;

public class PromocoesResgateAddressActivity$$ViewBinder<T extends PromocoesResgateAddressActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. ButterKnife's finder fails with the quoted field description when an
   * id is absent from the layout set in onCreate, so all four ids must exist there.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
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
   * Nulls the same four fields, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.imgvProduto = null;
    target.txtProduto = null;
    target.txtProdutoParceiro = null;
    target.descricao = null;
  }
}
