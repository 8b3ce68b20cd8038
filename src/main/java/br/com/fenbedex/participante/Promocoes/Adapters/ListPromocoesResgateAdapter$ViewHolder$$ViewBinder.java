/*
 * Fills the five view fields of a ListPromocoesResgateAdapter.ViewHolder from a SKU row view and
 * clears them again. bind finds each id in the source, fails when it is absent, and casts the view
 * to the field's declared type. unbind nulls the same fields.
 */
package br.com.fenbedex.participante.Promocoes.Adapters;

import android.view.View;
import android.widget.RadioButton;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.ApplicationTextView;

import butterknife.ButterKnife;

public class ListPromocoesResgateAdapter$ViewHolder$$ViewBinder<T extends ListPromocoesResgateAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when a row layout lacks one of these ids. The quoted field name
    // appears in that error, and castView reuses it on a type mismatch.
    view = finder.findRequiredView(source, R.id.btn_radio_product, "field 'btnRadioButton'");
    target.btnRadioButton = finder.castView(view, R.id.btn_radio_product, "field 'btnRadioButton'");
    view = finder.findRequiredView(source, R.id.descricao, "field 'descricao'");
    target.descricao = finder.castView(view, R.id.descricao, "field 'descricao'");
    view = finder.findRequiredView(source, R.id.pontos, "field 'pontos'");
    target.pontos = finder.castView(view, R.id.pontos, "field 'pontos'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    // The continue control is looked up on every row, although only the last row's button
    // container is made visible.
    view = finder.findRequiredView(source, R.id.btn_promotion_selection_continue, "field 'btnPromotionSelectionContinue'");
    target.btnPromotionSelectionContinue = finder.castView(view, R.id.btn_promotion_selection_continue, "field 'btnPromotionSelectionContinue'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row views.
    target.btnRadioButton = null;
    target.descricao = null;
    target.pontos = null;
    target.header = null;
    target.btnPromotionSelectionContinue = null;
  }
}
