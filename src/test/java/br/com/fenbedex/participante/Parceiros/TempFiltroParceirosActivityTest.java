/*
 * Checks that Home's partners entry opens the category filter and that its list holds one CheckBox
 * per category from CategoriaFactory, in the factory's index order.
 */
package br.com.fenbedex.participante.Parceiros;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Login.LoginFlow;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.CategoriaFactory;

@RunWith(RobolectricTestRunner.class)
public class TempFiltroParceirosActivityTest {

    @Test
    public void homesParceirosEntryShowsACheckBoxPerCategory() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginFlow.click(home, home.getString(R.string.title_activity_parceiros));
        // Robolectric only records the Intent the tap started; its target class is checked before
        // the screen is built from it.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TempFiltroParceirosActivity.class.getName(), started.getComponent().getClassName());

        TempFiltroParceirosActivity filtro = Robolectric.buildActivity(TempFiltroParceirosActivity.class, started).setup().get();
        ViewGroup list = (ViewGroup) filtro.findViewById(R.id.categoriasList);
        assertEquals(CategoriaFactory.getAllCategories().size(), list.getChildCount());
        // The i-th CheckBox must carry the description of CategoriaFactory.createCategoria(i), so
        // both count and order have to match.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(CategoriaFactory.createCategoria(i).getDescricaoCategoria(), ((CheckBox) list.getChildAt(i)).getText().toString());
        }
    }
}
