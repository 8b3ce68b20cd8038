/*
 * ButterKnife binder for PromocoesHomeActivity. bind finds the grid_campaigns and
 * txt_offers_availables views in the source and assigns them to gridCampaigns and
 * txtOffersAvailables. If either view is missing, it fails with the given field description.
 * unbind sets both fields back to null.
 */
package br.com.fenbedex.participante.Promocoes;

import android.view.View;
import android.widget.GridView;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import butterknife.ButterKnife;

public class PromocoesHomeActivity$$ViewBinder<T extends PromocoesHomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.grid_campaigns, "field 'gridCampaigns'");
        target.gridCampaigns = finder.castView(view, R.id.grid_campaigns, "field 'gridCampaigns'");
        view = finder.findRequiredView(source, R.id.txt_offers_availables, "field 'txtOffersAvailables'");
        target.txtOffersAvailables = finder.castView(view, R.id.txt_offers_availables, "field 'txtOffersAvailables'");
    }

    @Override
    public void unbind(T target) {
        target.gridCampaigns = null;
        target.txtOffersAvailables = null;
    }
}
