/*
 * Robolectric tests for helpers that rely on the application context. They check validation of
 * three digits against the number saved in the default shared preferences, duplicate rejection and
 * prefix search in the suggestion database, the fixed category tree, and the date and time
 * arithmetic in Utils.
 */
package br.com.fenbedex.participante.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import br.com.fenbedex.api.models.Categoria;
import br.com.fenbedex.api.models.SubCategoria;
import br.com.fenbedex.participante.R;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void threeDigitsMustBeTheStartOfTheStoredFenbedexNumber() {
        // commit() writes the value synchronously, so it is already stored when the validator
        // reads the "numeroFenbedex" key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("numeroFenbedex", "12345678").commit();
        final List<String> results = new ArrayList<String>();
        ThreeDigitValidatorHelper.ThreeDigitValidationResponse response = new ThreeDigitValidatorHelper.ThreeDigitValidationResponse() {
            @Override
            public void OnSuccess() {
                results.add("ok");
            }

            @Override
            public void OnFailure() {
                results.add("fail");
            }
        };
        ThreeDigitValidatorHelper helper = new ThreeDigitValidatorHelper();
        // Only "123" matches the first three characters: "124" differs in the third digit, "12"
        // and "1234" are the wrong length, and "234" is a later run rather than the start.
        for (String digits : new String[]{"123", "124", "12", "1234", "234"}) {
            helper.validateThreeDigit(context, digits, response);
        }
        // There is one callback per call, delivered in call order, so every input maps to exactly
        // one position in the list.
        assertEquals("[ok, fail, fail, fail, fail]", results.toString());
    }

    @Test
    public void suggestionsAreStoredOnceAndFoundByPrefix() {
        SuggestionDatabaseHandler database = new SuggestionDatabaseHandler(context);
        assertTrue(database.create(new SearchSuggestion("Padaria Central")));
        assertTrue(database.create(new SearchSuggestion("Papelaria Boa")));
        assertTrue(database.create(new SearchSuggestion("Mercado Bom")));
        // A name that is already stored is rejected, and create reports this by returning false.
        assertFalse(database.create(new SearchSuggestion("Padaria Central")));

        final List<String> found = new ArrayList<String>();
        // The lowercase prefix "pa" matches "Padaria" and "Papelaria" but not "Mercado", so
        // matching ignores case; the results are checked right after the call, so the listener
        // must be called before it returns.
        SuggestionHandler.fetchAutoComplete("pa", context, new SuggestionHandler.SuggestionHandlerListener() {
            @Override
            public void onSuccess(SuggestionHandler handler) {
                for (SearchSuggestion suggestion : handler.getSuggestions()) {
                    found.add(suggestion.getName());
                }
            }

            @Override
            public void onFailure(String message) {
                found.add("failure " + message);
            }
        }, database);
        // The order in which suggestions come back is not fixed, so the list is sorted before it
        // is compared.
        Collections.sort(found);
        assertEquals("[Padaria Central, Papelaria Boa]", found.toString());
        assertEquals(1, database.read("Merc").length);
    }

    @Test
    public void categoryTreeHoldsTheEighteenCategoriesWithTheirSubcategories() {
        ArrayList<Categoria> categorias = CategoriaFactory.getAllCategories();
        assertEquals(18, categorias.size());
        for (int i = 0; i < 18; i++) {
            // Ids equal list positions, so index i holds category id i, and every category uses
            // the same filter icon.
            assertEquals(Integer.valueOf(i), categorias.get(i).getIdCategoria());
            assertEquals(R.drawable.map_marker, categorias.get(i).getIconeFilter());
        }
        Categoria animais = categorias.get(1);
        assertEquals("Animais", animais.getDescricaoCategoria());
        assertEquals(R.drawable.ic_categoria_animais, animais.getIconeCategoria());
        List<String> subs = new ArrayList<String>();
        for (SubCategoria sub : animais.getSubCategorias()) {
            subs.add(sub.getIdSubCategoria() + " " + sub.getDescricaoSubCategoria());
        }
        assertEquals("[0 Todos, 18 Pet Shop, 19 Veterinário]", subs.toString());
        // Category 0 is the only one checked to have no subcategories at all.
        assertTrue(categorias.get(0).getSubCategorias().isEmpty());
        assertEquals("Mercados e Supermercados", categorias.get(14).getSubCategorias().get(1).getDescricaoSubCategoria());
        assertEquals(Integer.valueOf(97), categorias.get(14).getSubCategorias().get(1).getIdSubCategoria());
    }

    @Test
    public void timeGapsAreCountedAcrossHourAndDayBoundariesOnTheTwentyFourHourClock() {
        // The later time comes first: 11:02 minus 10:58 is 4 minutes, minutes written without
        // padding are accepted, and the gap is counted correctly across midnight.
        assertEquals(4, Utils.differenceInMinutes("1/1/2026 11:2", "1/1/2026 10:58"));
        assertEquals(4, Utils.differenceInMinutes("2/1/2026 0:2", "1/1/2026 23:58"));
        // The arguments are not interchangeable: swapped, the same pair gives 100 rather than a
        // negative count.
        assertEquals(100, Utils.differenceInMinutes("1/1/2026 10:58", "1/1/2026 11:2"));

        Calendar noon = new GregorianCalendar(2026, Calendar.JANUARY, 1, 12, 0);
        // Dates are day first, so 02/01 means 2 January; noon to 11:00 the next day is 23 hours
        // and counts as the same day, while a full 24 hours counts as another day.
        assertFalse(Utils.isAnotherDay(Utils.dateTimeFromCalendar(noon), "02/01/2026 11:00"));
        assertTrue(Utils.isAnotherDay(Utils.dateTimeFromCalendar(noon), "02/01/2026 12:00"));
    }
}
