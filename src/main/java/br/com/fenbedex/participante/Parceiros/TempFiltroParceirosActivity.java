/*
 * Builds the filter screen by inflating one check box per category into categoriasList. Each box
 * shows the category's description and icon, and gets its own change listener bound to this
 * activity.
 */
package br.com.fenbedex.participante.Parceiros;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import br.com.fenbedex.api.models.Categoria;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.CategoriaFactory;
import br.com.fenbedex.participante.widget.CustomFontCheckBox;

/**
 * The partner filter: one check box per category of CategoriaFactory.
 */
public class TempFiltroParceirosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parceiros_filtro);

        ViewGroup categoriasList = (ViewGroup) findViewById(R.id.categoriasList);
        for (Categoria categoria : CategoriaFactory.getAllCategories()) {
            // Inflated against the list without attaching, so the list's layout params apply
            // before addView adds it.
            CustomFontCheckBox item = (CustomFontCheckBox) getLayoutInflater().inflate(R.layout.layout_filtro_cat_item, categoriasList, false);
            item.setText(categoria.getDescricaoCategoria());
            // The third argument puts the icon to the right of the text.
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0, categoria.getIconeCategoria(), 0);
            item.setOnCheckedChangeListener(new TempFiltroParceirosCheckedChangeListener(this));
            categoriasList.addView(item);
        }
    }
}
