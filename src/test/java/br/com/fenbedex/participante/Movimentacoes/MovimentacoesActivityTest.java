/*
 * Robolectric tests of the points statement screen, reached from Home the way a user would after
 * StandIn enrols participant 100200300. A tap only records the next Intent, start() builds the
 * target activity from it, and StandIn.waitUntil holds each test until the asynchronously loaded
 * list meets a condition. The helpers list, footer and rows read the screen back by asking the
 * adapters for their views, so assertions compare strings of the form title/type/points rather
 * than layout. Tests that edit the server's data put it back in a finally block, because that data
 * outlives a single test.
 */
package br.com.fenbedex.participante.Movimentacoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static br.com.fenbedex.participante.Login.LoginFlow.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Login.LoginFlow;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;
import br.com.fenbedex.participante.widget.CustomExpandableListView;

@RunWith(RobolectricTestRunner.class)
public class MovimentacoesActivityTest {

    /**
     * The statement screen opened by setUp; the tests that build their own instance leave it
     * unused.
     */
    private MovimentacoesActivity mov;

    @Before
    public void openStatementFromHome() throws Exception {
        // Enrols the participant before Home is built, so the statement Home opens loads this
        // participant's data.
        StandIn.enrolledAs("100200300");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // LoginFlow.click taps Home's entry labelled with the statement title; Robolectric does
        // not launch the next screen, it only records the Intent, which start() then builds.
        LoginFlow.click(home, home.getString(R.string.title_activity_movimentacoes));
        mov = (MovimentacoesActivity) start(shadowOf(home).getNextStartedActivity());
        // The statement loads asynchronously; waiting for at least one row keeps the tests from
        // reading a list that is still loading.
        StandIn.waitUntil(() -> rows(mov).size() > 0);
    }

    @Test
    public void statementShowsNewestFirstByDayAndLoadsTheNextPage() {
        // The balance uses a dot as thousands separator, so 12345 points reads "12.345 pontos".
        assertEquals("12.345 pontos", text(mov, R.id.pontos));
        // Page 1: 20 transactions, one of them a hidden zero-point accumulation.
        assertEquals(19, rows(mov).size());
        // Rows come newest first: index 0 is the latest transaction and index 1 the one before it.
        assertEquals("Livraria Letras/Acúmulo/320", rows(mov).get(0));
        assertEquals("Posto Estrela/Acúmulo/50", rows(mov).get(1));
        // The footer's button asks for the next page; its rows arrive asynchronously, hence the
        // wait on the count.
        footer(list(mov)).findViewById(R.id.parceiros_list_footer_button).performClick();
        StandIn.waitUntil(() -> rows(mov).size() == 21);
        // 19 rows from page one plus 2 from page two make 21, so index 20 is the last row of the
        // second page.
        assertEquals("Hotel Praia/Acúmulo/900", rows(mov).get(20));
        // With no further page to load, the footer view is taken off the list.
        assertEquals(0, list(mov).getFooterViewsCount());
    }

    @Test
    public void filterReloadsWithTheChosenTypeAndPeriod() {
        // Redemptions of the last 30 days: two rows, checked in order as one string.
        filter(R.id.movimentacoes_filter_btn_resgate, R.id.movimentacoes_filter_btn_30_dias);
        StandIn.waitUntil(() -> rows(mov).size() == 2);
        assertEquals("[Loja Fenbedex/Resgate/2.500, Loja Fenbedex/Resgate/1.000]", rows(mov).toString());

        // Estorno over two years matches nothing; the screen still shows one group whose only
        // child is the placeholder, which rows() skips, hence the wait on one group together with
        // no rows.
        filter(R.id.movimentacoes_filter_btn_estorno, R.id.movimentacoes_filter_btn_2_anos);
        StandIn.waitUntil(() -> list(mov) != null && list(mov).getExpandableListAdapter().getGroupCount() == 1
                && rows(mov).isEmpty());
        // The placeholder child is a bare TextView, so it is read directly instead of through
        // rows().
        View placeholder = list(mov).getExpandableListAdapter().getChildView(0, 0, true, null, list(mov));
        assertEquals(mov.getString(R.string.movimentacoesPlaceholder), ((TextView) placeholder).getText().toString());
    }

    @Test
    public void bonusRowOpensThePromotionWithItsTotalAndPages() {
        // The second row, a day before the first, is a bonus of promotion 700.
        list(mov).getExpandableListAdapter().getChildView(1, 0, false, null, list(mov)).findViewById(R.id.movimentacao_cell).performClick();
        // The tap only records the Intent; its idPromocao extra carries the promotion id as a
        // string.
        Intent intent = shadowOf(mov).getNextStartedActivity();
        assertEquals("700", intent.getStringExtra("idPromocao"));
        final MovimentacoesCompostasActivity bonus = (MovimentacoesCompostasActivity) start(intent);
        StandIn.waitUntil(() -> rows(bonus).size() == 10);
        assertEquals("Pontos em dobro no Posto Estrela", text(bonus, R.id.movimentacao_titulo));
        // The total uses the same dot separator as the balance: 1260 reads "1.260".
        assertEquals("Total acumulado: 1.260 pontos", text(bonus, R.id.movimentacao_pontos));

        // This screen reuses the footer layout; its button loads the next page, taking 10 rows to
        // 12.
        footer(list(bonus)).findViewById(R.id.parceiros_list_footer_button).performClick();
        StandIn.waitUntil(() -> rows(bonus).size() == 12);
        // Twelve distinct strings in a set show the second page appended new rows instead of
        // repeating the first.
        assertEquals(12, new java.util.HashSet<String>(rows(bonus)).size());
        assertEquals("Cód: 7012/Acúmulo/160", rows(bonus).get(11));
    }

    @Test
    public void headerOpensThePointsToExpireWithMorePagesFromItsFooter() {
        // Whichever reply comes first, the row opens the list once the points have arrived.
        StandIn.waitUntil(() -> mov.findViewById(R.id.pontosAVencerIndicator).getVisibility() == View.VISIBLE);
        // A visible indicator means the points have arrived, which is when the header tap opens
        // the list.
        mov.findViewById(R.id.pontosAVencer).performClick();
        final Activity pontos = start(shadowOf(mov).getNextStartedActivity());
        final ListView list = (ListView) pontos.findViewById(R.id.pontos_a_vencer_list);
        // The adapter count includes the footer view, so 11 positions mean 10 rows.
        assertEquals(10, list.getAdapter().getCount() - 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Hotel Praia", ((TextView) first.findViewById(R.id.pontos_a_vencer_nome)).getText().toString());
        assertEquals("900", ((TextView) first.findViewById(R.id.pontos)).getText().toString());

        footer(list).findViewById(R.id.parceiros_list_footer_button).performClick();
        // After the next page there are 18 rows, that is 19 positions with the footer.
        StandIn.waitUntil(() -> list.getAdapter().getCount() - 1 == 18);
        // With nothing left to load, the footer stays in place and its message view shows the end
        // text.
        assertEquals(pontos.getString(R.string.pontosAVencerFooterEnd),
                ((TextView) footer(list).findViewById(R.id.parceiros_list_footer_message)).getText().toString());
    }

    @Test
    public void reopenedAfterLeavingItShowsTheParticipantNowLoggedIn() throws Exception {
        // Built with no Intent and kept as a controller so it can be taken through pause, stop and
        // destroy.
        ActivityController<MovimentacoesActivity> first = Robolectric.buildActivity(MovimentacoesActivity.class).setup();
        StandIn.waitUntil(() -> rows(first.get()).size() == 19);
        // The first instance is destroyed before another participant is enrolled, so the second
        // instance must load for the new enrolment.
        first.pause().stop().destroy();
        StandIn.enrolledAs("100200301");
        final MovimentacoesActivity again = Robolectric.buildActivity(MovimentacoesActivity.class).setup().get();
        StandIn.waitUntil(() -> rows(again).size() > 0);
        // Participant 100200301 has a single transaction, so the whole list is one row.
        assertEquals("[Posto Estrela/Acúmulo/210]", rows(again).toString());
    }

    @Test
    public void aTransactionMissingAFieldKeepsTheErrorInPlaceOfTheList() throws Exception {
        // The array is the server's live transaction list, so appending to it changes what the
        // next load returns.
        JSONArray transacoes = StandIn.server().state.data("transactions").getJSONArray("transacoes");
        // The newest of the page comes without its partner.
        transacoes.put(new JSONObject().put("participante", new JSONObject().put("numeroFenbedex", "100200301"))
                .put("numeroTransacao", "NT6102").put("idTransacao", "6102").put("diasAtras", 1)
                .put("tipoTransacao", new JSONObject().put("valorReferencia", "ACUMULO"))
                .put("situacaoTransacao", new JSONObject().put("valorReferencia", "PROCESSADO"))
                .put("totalTransacao", new JSONObject().put("pontos", 30))
                .put("produtoFidelidade", new JSONObject().put("nomeProduto", "Abastecimento")));
        try {
            // Enrolled after the edit, so the new screen's first load already includes the faulty
            // transaction.
            StandIn.enrolledAs("100200301");
            final MovimentacoesActivity other = Robolectric.buildActivity(MovimentacoesActivity.class).setup().get();
            // Either a list or the error dialog's message view ends the load, so the wait takes
            // whichever appears first.
            StandIn.waitUntil(() -> list(other) != null || other.findViewById(R.id.default_dialog_with_button_message) != null);
            // Runs a further second of main-looper work, so a list still on its way would have
            // appeared before the check that it is absent.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNull(list(other));
            assertEquals(other.getString(R.string.json_error), text(other, R.id.default_dialog_with_button_message));
        } finally {
            // The appended transaction is the last element; removing it returns the shared data to
            // what other tests expect.
            transacoes.remove(transacoes.length() - 1);
        }
    }

    @Test
    public void aPromotionWithNoMovementsShowsThePlaceholder() {
        // Built directly with an Intent naming promotion 701, which has no movements.
        Intent intent = new Intent(mov, MovimentacoesCompostasActivity.class).putExtra("idPromocao", "701");
        final MovimentacoesCompostasActivity bonus = (MovimentacoesCompostasActivity) start(intent);
        // The list lays out its day group and the placeholder row under it.
        StandIn.waitUntil(() -> list(bonus) != null && list(bonus).getChildCount() > 1);
        // The last laid-out child is the placeholder, read as a plain TextView.
        View last = list(bonus).getChildAt(list(bonus).getChildCount() - 1);
        assertEquals(bonus.getString(R.string.movimentacoesPlaceholder), ((TextView) last).getText().toString());
        // The total is still shown, with zero points.
        assertEquals("Total acumulado: 0 pontos", text(bonus, R.id.movimentacao_pontos));
    }

    /**
     * Drives the filter screen: tap the filter button, build the screen from the Intent started
     * for result, pick a type and a period, then apply.
     */
    private void filter(int tipo, int periodo) {
        mov.findViewById(R.id.movimentacoes_filter_btn).performClick();
        Intent request = shadowOf(mov).getNextStartedActivityForResult().intent;
        Activity filtro = start(request);
        filtro.findViewById(tipo).performClick();
        filtro.findViewById(periodo).performClick();
        filtro.findViewById(R.id.movimentacoes_filter_btn_aplicar).performClick();
        // The two activities are built separately, so the filter's result code and Intent are
        // handed back to the statement by hand; this is what triggers the reload the tests wait
        // for.
        shadowOf(mov).receiveResult(request, shadowOf(filtro).getResultCode(), shadowOf(filtro).getResultIntent());
    }

    /**
     * Builds and fully sets up the Activity named by the Intent's component, passing the Intent so
     * its extras reach the new screen.
     */
    public static Activity start(Intent intent) {
        try {
            return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an AssertionError instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Null when the activity has no statement list in its layout, which callers use to tell an
     * error or a pending load from a shown list.
     */
    private static CustomExpandableListView list(Activity activity) {
        return (CustomExpandableListView) activity.findViewById(R.id.movimentacoes_list_view);
    }

    /**
     * A ListView keeps footer views after the adapter's own items, so the last position's view is
     * the footer view itself.
     */
    private static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    /** The rows of the statement as "title/type/points"; none for the placeholder or while loading. */
    private static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<String>();
        CustomExpandableListView list = list(activity);
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        // When the list or its adapter is absent, the loop condition fails at once and an empty
        // list is returned.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Child views are built fresh with no convertView, so every row is read even if it
                // is not on screen.
                View row = adapter.getChildView(g, c, false, null, list);
                // Children without a title view, such as the placeholder, are left out.
                if (row.findViewById(android.R.id.title) == null) continue;
                rows.add(((TextView) row.findViewById(android.R.id.title)).getText() + "/"
                        + ((TextView) row.findViewById(R.id.typeTitle)).getText() + "/"
                        + ((TextView) row.findViewById(R.id.typePoints)).getText());
            }
        }
        return rows;
    }
}
