/*
 * Exercises the redemptions screen opened from Home's "Meus vouchers" entry. The products tab
 * merges local orders from the "pedidos_local" preference with the server's redemption
 * transactions. The vouchers tab is checked for its detail view, back navigation, recreation and
 * empty state. Tests enroll a participant and may append transactions to the server's shared list,
 * counted in mSeeded and removed afterwards. They open the screen from the intent Home starts and
 * poll with StandIn.waitUntil until the adapters exist.
 */
package br.com.fenbedex.participante.Vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Login.LoginFlow;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

/**
 * My redemptions from Home's "Meus vouchers" entry, against the loyalty-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeusResgastesActivityTest {

    /**
     * Number of transactions this test appended; unseed removes that many from the end of the
     * list.
     */
    private int mSeeded;

    @After
    public void unseed() {
        // Tests that seeded nothing leave the server's list untouched.
        if (mSeeded == 0) return;
        JSONArray transacoes = StandIn.server().state.data("transactions").optJSONArray("transacoes");
        // Removal from the end relies on nothing being appended after the seeded entries during
        // the test.
        for (; mSeeded > 0; mSeeded--) transacoes.remove(transacoes.length() - 1);
    }

    @Test
    public void productsTabListsLocalOrdersAndRedemptionsOfEachStatus() throws Exception {
        StandIn.enrolledAs("100200302");
        // Each seed gets id "T"+points and diasAtras 1+mSeeded, so these two become T5000 one day
        // back and T9000 two days back.
        seed("Resgate de Mala de viagem", "PROCESSADO", 5000);
        seed("Resgate de Televisor", "CANCELADO", 9000);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pedidos_local",
                "[{\"idPedido\":\"900001\",\"nomeProduto\":\"Caixa de som\",\"precoProduto\":3000,\"statusProduto\":\"RECEBIDO\","
                        + "\"dataHoraPedido\":" + System.currentTimeMillis() + "}]").commit();

        MeusResgastesActivity resgates = openFromHome();
        final ListView list = (ListView) resgates.findViewById(R.id.products_list_view);
        StandIn.waitUntil(() -> list.getAdapter() != null);

        ListAdapter adapter = list.getAdapter();
        // One local order plus the two seeded transactions; the local order comes first. The two
        // server rows are compared as a set because their order isn't asserted.
        assertEquals(3, adapter.getCount());
        assertEquals("Caixa de som|RECEBIDO|3.000 pontos Fenbedex", row(adapter, list, 0));
        // PROCESSADO is shown as the verify_confirm_email text, while CANCELADO appears unchanged;
        // points are grouped, so 5000 shows as "5.000".
        assertEquals(new HashSet<>(Arrays.asList(
                "Resgate de Mala de viagem|" + resgates.getString(R.string.verify_confirm_email) + "|5.000 pontos Fenbedex",
                "Resgate de Televisor|CANCELADO|9.000 pontos Fenbedex")),
                new HashSet<>(Arrays.asList(row(adapter, list, 1), row(adapter, list, 2))));
    }

    @Test
    public void aRecycledRowShowsEachLocalOrdersOwnStatusPriceAndDate() throws Exception {
        StandIn.enrolledAs("100200301");
        long agora = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pedidos_local", "["
                + pedido("900001", 3000, "PROCESSANDO", agora) + "," + pedido("900002", 6500, "Pedido enviado. Código AB12", agora - 1000)
                + "," + pedido("900003", 0, "Pedido recebido. Nota emitida. Em transporte. Chega amanhã", 0) + "]").commit();
        MeusResgastesActivity resgates = openFromHome();
        final ListView list = (ListView) resgates.findViewById(R.id.products_list_view);
        StandIn.waitUntil(() -> list.getAdapter() != null);

        // Row 2 is built fresh, then passed back as convertView for rows 1 and 0, so every field
        // must be reset rather than left from the previous order.
        View row = list.getAdapter().getView(2, null, list);
        // Status text is split after its first sentence into status and description. Row 2 has
        // price 0 and date 0, and both of those blocks are hidden.
        assertEquals("Pedido recebido. |Nota emitida. Em transporte. Chega amanhã||", status(row));
        row = list.getAdapter().getView(1, row, list);
        // "Pedido enviado. Código AB12" splits into "Pedido enviado. " and "Código AB12"; 6500
        // shows as "6.500".
        assertEquals("Pedido enviado. |Código AB12|6.500 pontos Fenbedex|" + data(agora - 1000), status(row));
        row = list.getAdapter().getView(0, row, list);
        // PROCESSANDO is replaced by the processing_verify_confirm_email text with an empty
        // description.
        assertEquals(resgates.getString(R.string.processing_verify_confirm_email) + "||3.000 pontos Fenbedex|" + data(agora), status(row));
    }

    @Test
    public void voucherRowShowsItsDetailWithoutTabsAndBackReturnsToTheList() throws Exception {
        StandIn.enrolledAs("100200300");
        final MeusResgastesActivity resgates = openFromHome();
        final View tabs = resgates.findViewById(android.R.id.tabs);
        vouchersTab(resgates);
        final ListView list = vouchersList(resgates);
        // Waits until the list has two child views; the second is the voucher whose detail is
        // opened.
        StandIn.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Restaurante Sabor", text(list.getChildAt(1), R.id.voucher_item_title));

        // The click goes to the voucherItem view inside the row, not to the row itself.
        list.getChildAt(1).findViewById(R.id.voucherItem).performClick();
        StandIn.waitUntil(() -> resgates.findViewById(R.id.voucherDescription) != null);
        assertEquals("Restaurante Sabor", text(resgates.getWindow().getDecorView(), R.id.descricaoVoucher));
        assertEquals("Sobremesa grátis", text(resgates.getWindow().getDecorView(), R.id.voucherDescription));
        assertEquals("Válido até 30/06/2027", text(resgates.getWindow().getDecorView(), R.id.validoAte));
        assertEquals(View.GONE, tabs.getVisibility());

        // Both DOWN and UP are dispatched, as a real key press would do. Back must close the
        // detail and show the tabs again without finishing the activity.
        resgates.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        resgates.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StandIn.waitUntil(() -> resgates.findViewById(R.id.voucherDescription) == null);
        assertFalse(resgates.isFinishing());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertNotNull(vouchersList(resgates));
    }

    @Test
    public void aRotationAfterARecreationOnTheVouchersTabKeepsOneVoucherList() throws Exception {
        StandIn.enrolledAs("100200300");
        // The controller is kept so the same screen can be recreated and then rotated.
        ActivityController<MeusResgastesActivity> controller = Robolectric.buildActivity(MeusResgastesActivity.class, intentFromHome()).setup();
        vouchersTab(controller.get());
        vouchersList(controller.get());
        controller.recreate();
        vouchersList(controller.get());
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        vouchersList(controller.get());
        // The vouchers tab holds one list: the one restored and then replaced is not added back.
        int listas = 0;
        // Counts every VouchersFragment in the fragment manager after recreation and rotation.
        for (Fragment f : controller.get().getFragmentManager().getFragments()) {
            if (f instanceof VouchersFragment) listas++;
        }
        assertEquals(1, listas);
    }

    @Test
    public void noAvailableVoucherShowsTheEmptyText() throws Exception {
        StandIn.enrolledAs("100200301");
        MeusResgastesActivity resgates = openFromHome();
        vouchersTab(resgates);
        ListView list = vouchersList(resgates);
        // Participant 100200301 must have no vouchers: the adapter is empty and the empty_vouchers
        // view is visible.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, resgates.findViewById(R.id.empty_vouchers).getVisibility());
    }

    private static MeusResgastesActivity openFromHome() {
        return Robolectric.buildActivity(MeusResgastesActivity.class, intentFromHome()).setup().get();
    }

    /**
     * Asserts that Home's entry targets MeusResgastesActivity and returns the intent, so tests can
     * build the activity with their own controller.
     */
    private static Intent intentFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginFlow.click(home, home.getString(R.string.titleMeusVouchers));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MeusResgastesActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Robolectric's TabHost keeps no indicator views: the vouchers tab is selected as a tap on it does. */
    private static void vouchersTab(MeusResgastesActivity resgates) {
        ((TabHost) resgates.findViewById(R.id.tab_host_meus_resgates)).setCurrentTab(1);
    }

    /**
     * Waits for both the list view and its adapter, and fails after StandIn.waitUntil's 10 s.
     */
    private static ListView vouchersList(final MeusResgastesActivity resgates) {
        StandIn.waitUntil(() -> resgates.findViewById(R.id.vouchers_list_view) != null
                && ((ListView) resgates.findViewById(R.id.vouchers_list_view)).getAdapter() != null);
        return (ListView) resgates.findViewById(R.id.vouchers_list_view);
    }

    /**
     * Always appends a RESGATE transaction for participant 100200302, whichever participant the
     * test enrolled.
     */
    private void seed(String descricao, String situacao, int pontos) throws Exception {
        StandIn.server().state.data("transactions").getJSONArray("transacoes").put(new JSONObject()
                .put("participante", new JSONObject().put("numeroFenbedex", "100200302"))
                .put("idTransacao", "T" + pontos).put("diasAtras", 1 + mSeeded).put("descricaoTransacao", descricao)
                .put("tipoTransacao", new JSONObject().put("valorReferencia", "RESGATE"))
                .put("situacaoTransacao", new JSONObject().put("valorReferencia", situacao))
                .put("totalTransacao", new JSONObject().put("pontos", pontos)));
        mSeeded++;
    }

    /**
     * Builds one "pedidos_local" entry whose nomeProduto is "Produto " followed by the id.
     */
    private static String pedido(String id, int preco, String status, long data) {
        return "{\"idPedido\":\"" + id + "\",\"nomeProduto\":\"Produto " + id + "\",\"precoProduto\":" + preco
                + ",\"statusProduto\":\"" + status + "\",\"dataHoraPedido\":" + data + "}";
    }

    /**
     * Uses the pattern the rows display, in the JVM's default time zone.
     */
    private static String data(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date(millis));
    }

    /** Status, description, price and date of a row as shown: "" for a hidden one. */
    private static String status(View row) {
        // For price and date, visibility is checked on the container block while the text comes
        // from the inner view; status and description use the same id for both.
        return shown(row, R.id.meus_resgates_produtos_list_item_status, R.id.meus_resgates_produtos_list_item_status) + "|"
                + shown(row, R.id.meus_resgates_produtos_list_item_status_description, R.id.meus_resgates_produtos_list_item_status_description) + "|"
                + shown(row, R.id.meus_resgates_produtos_list_item_vw_valor_pedido, R.id.meus_resgates_produtos_list_item_valor_pedido) + "|"
                + shown(row, R.id.meus_resgates_produtos_list_item_vw_data_hora_pedido, R.id.meus_resgates_produtos_list_item_data_hora_pedido);
    }

    /**
     * A field whose block isn't VISIBLE counts as "", whatever text it still holds.
     */
    private static String shown(View row, int block, int id) {
        return row.findViewById(block).getVisibility() == View.VISIBLE ? text(row, id) : "";
    }

    private static String row(ListAdapter adapter, ListView list, int i) {
        // Builds each row without a convertView, so no state carries over between rows.
        View row = adapter.getView(i, null, list);
        return text(row, R.id.meus_resgates_produtos_list_item_descricao) + "|"
                + text(row, R.id.meus_resgates_produtos_list_item_status) + "|"
                + text(row, R.id.meus_resgates_produtos_list_item_valor_pedido);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
