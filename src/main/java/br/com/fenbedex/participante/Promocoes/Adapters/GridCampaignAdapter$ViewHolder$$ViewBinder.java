/*
 * Fills the three view fields of a GridCampaignAdapter.ViewHolder from a row view and clears them
 * again. bind looks up each id in the source, fails when it is absent, and casts the view to the
 * field's type. unbind nulls the same three fields.
 */
package br.com.fenbedex.participante.Promocoes.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import butterknife.ButterKnife;

public class GridCampaignAdapter$ViewHolder$$ViewBinder<T extends GridCampaignAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the row. The quoted field description
    // goes into the error message, and castView reuses it when the view has an unexpected type.
    view = finder.findRequiredView(source, R.id.image_view_banner_promo, "field 'imageViewBannerPromo'");
    target.imageViewBannerPromo = finder.castView(view, R.id.image_view_banner_promo, "field 'imageViewBannerPromo'");
    view = finder.findRequiredView(source, R.id.txt_promocao_expira, "field 'txtPromocaoExpira'");
    target.txtPromocaoExpira = finder.castView(view, R.id.txt_promocao_expira, "field 'txtPromocaoExpira'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'loadingSpinner'");
    target.loadingSpinner = finder.castView(view, R.id.loading_spinner, "field 'loadingSpinner'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row views.
    target.imageViewBannerPromo = null;
    target.txtPromocaoExpira = null;
    target.loadingSpinner = null;
  }
}
