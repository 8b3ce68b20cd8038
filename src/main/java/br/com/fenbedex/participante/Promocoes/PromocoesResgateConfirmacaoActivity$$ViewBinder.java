/*
 * Connects the confirmation screen's four views to the activity by resource id: the
 * confirmation-number field, the confirm and back buttons, and the connection-error label. bind
 * runs from ButterKnife.bind in onCreate, before setListeners attaches click handlers to these
 * fields; unbind nulls them.
 */
package br.com.fenbedex.participante.Promocoes;

import android.view.View;
import android.widget.FrameLayout;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.ApplicationTextView;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import butterknife.ButterKnife;

public class PromocoesResgateConfirmacaoActivity$$ViewBinder<T extends PromocoesResgateConfirmacaoActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking one of these ids fails here with the quoted
   * field name. Without this, setListeners would later dereference a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confirm_fenbedex_number, "field 'confirmFenbedexNumber'");
    target.confirmFenbedexNumber = finder.castView(view, R.id.confirm_fenbedex_number, "field 'confirmFenbedexNumber'");
    view = finder.findRequiredView(source, R.id.btn_promotion_confirm_product, "field 'btnPromotionConfirmProduct'");
    target.btnPromotionConfirmProduct = finder.castView(view, R.id.btn_promotion_confirm_product, "field 'btnPromotionConfirmProduct'");
    view = finder.findRequiredView(source, R.id.btn_promotion_confirm_back_product, "field 'btnPromotionConfirmBackProduct'");
    target.btnPromotionConfirmBackProduct = finder.castView(view, R.id.btn_promotion_confirm_back_product, "field 'btnPromotionConfirmBackProduct'");
    view = finder.findRequiredView(source, R.id.error_connection_label, "field 'errorConnectionLabel'");
    target.errorConnectionLabel = finder.castView(view, R.id.error_connection_label, "field 'errorConnectionLabel'");
  }

  /**
   * Clears the same four references bound above.
   */
  @Override public void unbind(T target) {
    target.confirmFenbedexNumber = null;
    target.btnPromotionConfirmProduct = null;
    target.btnPromotionConfirmBackProduct = null;
    target.errorConnectionLabel = null;
  }
}
