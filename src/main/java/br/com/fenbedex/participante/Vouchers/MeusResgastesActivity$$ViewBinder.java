/*
 * Binds the four view fields of MeusResgastesActivity to views found by id in a given source, and
 * clears them on unbind. bind must run before the activity uses any of these fields.
 */
package br.com.fenbedex.participante.Vouchers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import br.com.fenbedex.participante.R;

import butterknife.ButterKnife;

public class MeusResgastesActivity$$ViewBinder<T extends MeusResgastesActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, android.R.id.tabs, "field 'tabs'");
        target.tabs = finder.castView(view, android.R.id.tabs, "field 'tabs'");
        view = finder.findRequiredView(source, android.R.id.tabcontent, "field 'tabcontent'");
        target.tabcontent = finder.castView(view, android.R.id.tabcontent, "field 'tabcontent'");
        view = finder.findRequiredView(source, R.id.contentContainer, "field 'contentContainer'");
        target.contentContainer = finder.castView(view, R.id.contentContainer, "field 'contentContainer'");
        view = finder.findRequiredView(source, R.id.tab_host_meus_resgates, "field 'tabHostMeusResgates'");
        target.tabHostMeusResgates = finder.castView(view, R.id.tab_host_meus_resgates, "field 'tabHostMeusResgates'");
    }

    @Override
    public void unbind(T target) {
        target.tabs = null;
        target.tabcontent = null;
        target.contentContainer = null;
        target.tabHostMeusResgates = null;
    }
}
