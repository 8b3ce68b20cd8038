/*
 * Robolectric tests of the redemption flow, from Home's offers grid through a campaign, a product,
 * the address check and the confirmation to the success screen. Each screen is built from the
 * Intent the previous one started: started() checks and takes that Intent, start() or
 * Robolectric.buildActivity sets it up, and StandIn.waitUntil waits out the asynchronous loads.
 * Tests edit the participant's JSON and the server's transactions in place; setUp snapshots both
 * and restore() puts them back after destroying the campaign screen kept in sCampanha. The
 * tall-screen qualifier gives lists and grids room to lay out the children the tests read with
 * getChildAt.
 */
package br.com.fenbedex.participante.Promocoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static br.com.fenbedex.participante.Login.LoginFlow.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Models.RequestEnderecoModel;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Offers and redemption from Home's "Troque pontos" entry, against the loyalty-server stand-in,
 * as participant 100200300 with 12.345 points (campaign 101 of stubs/server/data/campaigns.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PromocoesTest {

    /**
     * The tests read and edit the participant through this object and expect the app to see those
     * edits, for example the balance falling after a redemption.
     */
    private JSONObject mParticipante;
    /**
     * Serialized snapshot taken before any edit; restore() hands it to StandIn.restore.
     */
    private String mOriginal;
    /**
     * Transaction count at setUp; anything a redemption appends past it is removed afterwards.
     */
    private int mTransacoes;
    /** The campaign screen a test opened: it keeps its campaign in static fields until destroyed. */
    private static ActivityController<PromocoesActivity> sCampanha;

    @Before
    public void setUp() throws Exception {
        mParticipante = StandIn.enrolledAs("100200300");
        mOriginal = mParticipante.toString();
        mTransacoes = transacoes().length();
    }

    /** The stand-in lives as long as the JVM: the participant and the transactions go back. */
    @After
    public void restore() throws Exception {
        // Destroyed first, whatever the test's outcome, so the next test starts without it.
        if (sCampanha != null) sCampanha.pause().stop().destroy();
        sCampanha = null;
        // A null snapshot means setUp failed before taking it, so there is nothing to put back.
        if (mOriginal == null) return;
        StandIn.restore(mParticipante, mOriginal);
        // Trims while holding the state object's lock, always removing at the saved index: with n
        // saved and one redemption appended, one removal brings the length back to n.
        synchronized (StandIn.server().state) {
            while (transacoes().length() > mTransacoes) transacoes().remove(mTransacoes);
        }
    }

    @Test
    public void aOneSkuProductIsRedeemedFromHomeToTheSuccessScreen() throws Exception {
        // 5001 has a single SKU, so the redeem tap goes straight to the address check with no
        // model choice.
        PromocoesResgateActivity resgate = openProduct("5001");
        resgate.findViewById(R.id.btn_resgatar_promocoes).performClick();
        Intent confirmacao = confirmAddress(resgate);
        assertEquals("5001-01", confirmacao.getStringExtra("sku"));
        // The balance must fall from 12345 by 9000, to 3345.
        redeem(confirmacao, 9000, "Caixa de som portátil");
    }

    @Test
    public void aModelIsChosenForAProductWithSeveralSkus() throws Exception {
        PromocoesResgateActivity resgate = openProduct("5002");
        resgate.findViewById(R.id.btn_resgatar_promocoes).performClick();
        // With several SKUs, the redeem tap opens the model selection first.
        PromocoesResgateSelecaoActivity selecao = (PromocoesResgateSelecaoActivity) start(resgate, PromocoesResgateSelecaoActivity.class);
        final ListView lista = (ListView) selecao.findViewById(R.id.list_view);
        // Two rows, one per SKU; row 1 is size G.
        StandIn.waitUntil(() -> lista.getChildCount() == 2);
        assertEquals("Tamanho G", ((TextView) lista.getChildAt(1).findViewById(R.id.descricao)).getText().toString());
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        // Lets the work posted by the item click run before the continue button inside the chosen
        // row is tapped.
        idle();
        lista.getChildAt(1).findViewById(R.id.btn_promotion_selection_continue).performClick();
        Intent confirmacao = confirmAddress(selecao);
        assertEquals("5002-G", confirmacao.getStringExtra("sku"));
        // 12345 minus 6500 leaves 5845.
        redeem(confirmacao, 6500, "Camiseta da seleção");
    }

    @Test
    public void anEmptyCityOfTheMainAddressIsTakenFromItsCep() throws Exception {
        // Empties the main address's city; put returns the same object, which is kept as
        // principal.
        JSONObject principal = principal().put("cidade", "");
        // Adds a copy as a second, non-main address with another CEP and city; the dialog must
        // still name São Paulo, showing the city is not taken from this other address.
        enderecos().put(new JSONObject(principal.toString()).put("indicadorPrincipal", false)
                .put("cep", "80010-000").put("cidade", "Curitiba").put("uf", "PR"));

        PromocoesResgateActivity resgate = openProduct("5001");
        resgate.findViewById(R.id.btn_resgatar_promocoes).performClick();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(resgate.getString(R.string.endereco_incompleto_cidade, "São Paulo"), shadowOf(dialog).getMessage().toString());
        // Accepting the proposed city moves on to the address screen.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();

        Intent address = started(resgate, PromocoesResgateAddressActivity.class);
        // The address passed on carries the filled city together with the main address's own CEP.
        assertEquals("São Paulo", ((RequestEnderecoModel) address.getSerializableExtra("endereco")).getCidade());
        assertEquals("01310-100", ((RequestEnderecoModel) address.getSerializableExtra("endereco")).getCep());
        // The correction is written back to the participant, not only passed to the next screen.
        assertEquals("São Paulo", principal().getString("cidade"));
    }

    @Test
    public void aDeclinedCorrectionEndsTheCheckAndAnAcceptedDistrictGoesOn() throws Exception {
        principal().put("bairro", "");
        PromocoesResgateActivity resgate = openProduct("5001");
        String bairro = resgate.getString(R.string.endereco_incompleto_bairro, "Bela Vista");
        resgate.findViewById(R.id.btn_resgatar_promocoes).performClick();
        // message() is null until a dialog shows, and comparing with the expected text keeps an
        // unrelated dialog from ending the wait.
        StandIn.waitUntil(() -> bairro.equals(message()));
        // Declining ends the check with an address error and leaves the redeem button enabled for
        // another try.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(resgate.getString(R.string.confirmar_pedido_erro_endereco), message());
        assertTrue(resgate.findViewById(R.id.btn_resgatar_promocoes).isEnabled());
        // Dismissed so that message() returns null until the next dialog appears.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        resgate.findViewById(R.id.btn_resgatar_promocoes).performClick();
        StandIn.waitUntil(() -> bairro.equals(message()));
        // This time the correction is accepted and the flow continues.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        Intent address = started(resgate, PromocoesResgateAddressActivity.class);
        assertEquals("Bela Vista", ((RequestEnderecoModel) address.getSerializableExtra("endereco")).getBairro());
        assertEquals("Bela Vista", principal().getString("bairro"));
    }

    @Test
    public void aProductTheBalanceCannotPayCannotBeRedeemed() throws Exception {
        PromocoesResgateActivity resgate = openProduct("5003");
        // The balance of 12345 cannot pay for this product, so the button is disabled from the
        // start.
        assertFalse(resgate.findViewById(R.id.btn_resgatar_promocoes).isEnabled());
    }

    @Test
    public void theConfirmationRefusesWrongDigitsAndReportsAnUnavailableProduct() throws Exception {
        // Built directly with the extras the confirmation reads, skipping the earlier screens; the
        // server answers that product 5004 is unavailable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromocoesResgateConfirmacaoActivity.class)
                .putExtra("sku", "5004-01").putExtra("preco", "0")
                .putExtra("jsonProduct", "{\"nomeProduto\":\"Brinde esgotado\",\"parceiro\":{\"nomeParceiro\":\"Som e Cia\",\"idParceiroSite\":\"77\"}}")
                .putExtra("jsonCampaign", "{\"idCampanha\":\"101\"}");
        PromocoesResgateConfirmacaoActivity confirmacao = Robolectric.buildActivity(PromocoesResgateConfirmacaoActivity.class, intent).setup().get();
        ((ValidatedEditText) confirmacao.findViewById(R.id.confirm_fenbedex_number)).setText("101");
        confirmacao.findViewById(R.id.btn_promotion_confirm_product).performClick();
        idle();
        // The wrong digits fail validation on the screen itself, and the button is enabled again.
        assertEquals(confirmacao.getString(R.string.validation_confirm_fenbedex_number_text), message());
        assertTrue(confirmacao.findViewById(R.id.btn_promotion_confirm_product).isEnabled());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((ValidatedEditText) confirmacao.findViewById(R.id.confirm_fenbedex_number)).setText("100");
        // The right digits reach the server, whose answer is the unavailable-product message.
        confirmacao.findViewById(R.id.btn_promotion_confirm_product).performClick();
        StandIn.waitUntil(() -> confirmacao.getString(R.string.unavailable_product_text).equals(message()));
        // No points were taken: the balance stays at 12345.
        assertEquals(12345, mParticipante.getJSONObject("saldoParticipante").getLong("saldoPontos"));
    }

    @Test
    public void aProductDetailWithoutItsNameShowsTheErrorAndIgnoresTheRedeemTap() throws Exception {
        JSONObject produto = StandIn.server().state.data("campaigns").getJSONArray("campanhas").getJSONObject(0)
                .getJSONArray("produtos").getJSONObject(0);
        // Removes the name from campaign 101's first product on the server; remove returns the old
        // value, so finally can put it back.
        Object nome = produto.remove("nomeProduto");
        try {
            // The screen is built without an Intent and reads its campaign and product from these
            // static fields.
            PromocoesResgateActivity.mJsonCampanha = new JSONObject("{\"idCampanha\":\"101\"}");
            PromocoesResgateActivity.mJsonCampanhaProduto = new JSONObject("{\"idProduto\":\"5001\",\"parceiro\":{\"nomeParceiro\":\"Som e Cia\"},"
                    + "\"skus\":{\"sku\":[{\"idSku\":\"5001-01\",\"precoDe\":{\"pontos\":\"12000\"},\"preco\":{\"pontos\":\"9000\"}}]}}");
            final PromocoesResgateActivity resgate = Robolectric.buildActivity(PromocoesResgateActivity.class).setup().get();
            // Waits for either outcome, a parsed detail or the connection error view, then asserts
            // it was the error.
            StandIn.waitUntil(() -> resgate.mDetalheProduto != null
                    || resgate.findViewById(R.id.contentConnection).getVisibility() == View.VISIBLE);
            idle();
            assertEquals(View.VISIBLE, resgate.findViewById(R.id.contentConnection).getVisibility());
            resgate.findViewById(R.id.btn_resgatar_promocoes).performClick();
            idle();
            // With no detail loaded, the redeem tap starts no screen.
            assertNull(shadowOf(resgate).getNextStartedActivity());
        } finally {
            produto.put("nomeProduto", nome);
        }
    }

    @Test
    public void theOffersGridShowsTheTryAgainPlaceholderWhenTheServerIsDown() throws Exception {
        // An address that gives no reply, used for all four endpoints so every request fails.
        String fora = "https://127.0.0.1:1/";
        FenbedexHttpClient.setup(RuntimeEnvironment.getApplication(), fora, fora, fora, fora);
        final PromocoesHomeActivity offers = openOffers();
        // The try-again button exists only once the failure is shown.
        StandIn.waitUntil(() -> offers.findViewById(R.id.btn_try_again_connection) != null);
        assertEquals(View.VISIBLE, offers.findViewById(R.id.contentConnection).getVisibility());
        // The offer count is hidden while the placeholder shows.
        assertEquals(View.GONE, offers.findViewById(R.id.txt_offers_availables).getVisibility());
    }

    @Test
    public void aCampaignOpenedByItsIdAloneReloadsAfterTheProductScreen() throws Exception {
        // Only the campaign id and no campaign JSON, so the screen has to fetch the campaign
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromocoesActivity.class)
                .putExtra(PromocoesActivity.TAG_ID_CAMPAIGN, "101");
        // Kept in sCampanha so that restore() destroys it.
        sCampanha = Robolectric.buildActivity(PromocoesActivity.class, intent).setup();
        final PromocoesActivity campanha = sCampanha.get();
        StandIn.waitUntil(() -> campanha.getWindow().getDecorView().findViewWithTag("5001") != null);
        campanha.getWindow().getDecorView().findViewWithTag("5001").performClick();
        // The product screen is started for result; the test does not build it and keeps only the
        // request Intent to answer it.
        Intent produto = shadowOf(campanha).getNextStartedActivityForResult().intent;
        // Meanwhile the offer's price drops: back from the product screen, the list shows it.
        JSONObject sku = StandIn.server().state.data("campaigns").getJSONArray("campanhas").getJSONObject(0)
                .getJSONArray("produtos").getJSONObject(0).getJSONArray("skus").getJSONObject(0);
        // Changes the price on the server while the product screen is open; finally puts back
        // 9000.
        sku.put("preco", "8000");
        try {
            // Returning RESULT_OK makes the campaign screen load again, and the card must then
            // show the new price as 8.000.
            shadowOf(campanha).receiveResult(produto, Activity.RESULT_OK, produto);
            StandIn.waitUntil(() -> "por 8.000 pontos Fenbedex".equals(((TextView) campanha.getWindow().getDecorView()
                    .findViewWithTag("5001").findViewById(R.id.txt_pontos_por)).getText().toString()));
        } finally {
            sku.put("preco", "9000");
        }
    }

    @Test
    public void aCampaignMissingFromTheListTakesNoOtherCampaign() throws Exception {
        // Campaign 103 is passed as JSON but is not among the server's campaigns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromocoesActivity.class)
                .putExtra(PromocoesActivity.TAG_JSON_CAMPAIGN, "{\"idCampanha\":\"103\"}");
        sCampanha = Robolectric.buildActivity(PromocoesActivity.class, intent).setup();
        // The loading fragment being gone marks the end of the first load.
        StandIn.waitUntil(() -> sCampanha.get().getFragmentManager().findFragmentByTag("loading") == null);
        // recreate destroys this instance and builds a new one from the same Intent; the next wait
        // follows that instance's load.
        sCampanha.recreate();
        // Both flags set means the campaign info and its products have come back for the new
        // instance.
        StandIn.waitUntil(() -> sCampanha.get().mCampanhaInfoLoaded && sCampanha.get().mCampanhaProdutosLoaded);
        // No product row and an empty name: no other campaign's data filled the screen.
        assertEquals(View.GONE, sCampanha.get().findViewById(R.id.row_1).getVisibility());
        assertEquals("", text(sCampanha.get(), R.id.nome_promocao));
    }

    private static PromocoesHomeActivity openOffers() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The troquePontos entry starts the offers grid.
        home.findViewById(R.id.troquePontos).performClick();
        return (PromocoesHomeActivity) start(home, PromocoesHomeActivity.class);
    }

    /** Home, the offers grid, campaign 101 and the product's card, as a user taps through them. */
    private static PromocoesResgateActivity openProduct(String idProduto) {
        final PromocoesHomeActivity offers = openOffers();
        final GridView grid = (GridView) offers.findViewById(R.id.grid_campaigns);
        // Two campaign cells, with the first one's expiry shown, means the first cell's data is in
        // place.
        StandIn.waitUntil(() -> grid.getChildCount() == 2
                && grid.getChildAt(0).findViewById(R.id.txt_promocao_expira).getVisibility() == View.VISIBLE);
        assertEquals("2 ofertas disponíveis", text(offers, R.id.txt_offers_availables));
        // The first cell is campaign 101, whose name is checked on the next screen.
        grid.getChildAt(0).performClick();

        // Kept in sCampanha so that restore() destroys it.
        sCampanha = Robolectric.buildActivity(PromocoesActivity.class, started(offers, PromocoesActivity.class)).setup();
        final PromocoesActivity campanha = sCampanha.get();
        // Product cards are tagged with their product id.
        StandIn.waitUntil(() -> campanha.getWindow().getDecorView().findViewWithTag(idProduto) != null);
        assertEquals("Ofertas de Verão", text(campanha, R.id.nome_promocao));
        View card = campanha.getWindow().getDecorView().findViewWithTag(idProduto);
        // Only 5003 costs more than the balance, so its card states a shortfall while the others
        // invite the redemption.
        String falta = "5003".equals(idProduto) ? "Faltam 837.655 pontos" : "Resgate agora!";
        assertEquals(falta, ((TextView) card.findViewById(R.id.txt_pontos_faltam)).getText().toString());
        card.performClick();

        final PromocoesResgateActivity resgate = (PromocoesResgateActivity) start(campanha, PromocoesResgateActivity.class);
        // Waits until the detail is parsed and the loading fragment is gone, so the redeem button
        // reflects the loaded product.
        StandIn.waitUntil(() -> resgate.mDetalheProduto != null && resgate.getFragmentManager().findFragmentByTag("loading") == null);
        return resgate;
    }

    /** The address check passes; the address screen's confirm opens the confirmation. */
    private static Intent confirmAddress(Activity caller) {
        // Built from the Intent the caller started, once it is checked to target the address
        // screen.
        Activity endereco = Robolectric.buildActivity(PromocoesResgateAddressActivity.class,
                started(caller, PromocoesResgateAddressActivity.class)).setup().get();
        idle();
        // The text joins the main address's street, number and complement.
        assertEquals("Avenida Paulista, 1000 - Apto 12", text(endereco, R.id.campanha_produto_confirmacao_endereco));
        endereco.findViewById(R.id.btn_promotion_confirm_address).performClick();
        return started(endereco, PromocoesResgateConfirmacaoActivity.class);
    }

    /** The first 3 digits submit the order: kept in pedidos_local, paid and in the statement. */
    private void redeem(Intent intent, int pontos, String produto) throws Exception {
        // Built from the Intent the address screen started.
        final PromocoesResgateConfirmacaoActivity confirmacao =
                Robolectric.buildActivity(PromocoesResgateConfirmacaoActivity.class, intent).setup().get();
        ((ValidatedEditText) confirmacao.findViewById(R.id.confirm_fenbedex_number)).setText("100");
        confirmacao.findViewById(R.id.btn_promotion_confirm_product).performClick();
        // peek does not consume the Intent, so started() can still take it.
        StandIn.waitUntil(() -> shadowOf(confirmacao).peekNextStartedActivity() != null);
        Intent sucesso = started(confirmacao, PromocoesSuccessActivity.class);

        // Read from the default shared preferences, with an empty array when absent; one entry
        // means this order alone.
        JSONArray pedidos = new JSONArray(PreferenceManager.getDefaultSharedPreferences(confirmacao).getString("pedidos_local", "[]"));
        assertEquals(1, pedidos.length());
        assertEquals(produto, pedidos.getJSONObject(0).getString("nomeProduto"));
        assertEquals(pontos, pedidos.getJSONObject(0).getInt("precoProduto"));
        // The balance drops by the price, e.g. 12345 - 9000 = 3345.
        assertEquals(12345 - pontos, mParticipante.getJSONObject("saldoParticipante").getLong("saldoPontos"));
        // The newest transaction is the last element; it must be a RESGATE of the same points.
        JSONObject transacao = transacoes().getJSONObject(transacoes().length() - 1);
        assertEquals("RESGATE", transacao.getJSONObject("tipoTransacao").getString("valorReferencia"));
        assertEquals(pontos, transacao.getJSONObject("totalTransacao").getInt("pontos"));

        Activity fim = Robolectric.buildActivity(PromocoesSuccessActivity.class, sucesso).setup().get();
        // Back from the success screen goes up to the campaign screen, with campaign 101 passed as
        // JSON.
        fim.onBackPressed();
        Intent up = started(fim, PromocoesActivity.class);
        assertEquals("101", new JSONObject(up.getStringExtra("jsonCampaign")).getString("idCampanha"));
    }

    /** The participant's addresses in the stand-in. */
    private JSONArray enderecos() throws Exception {
        // The addresses of the participant's first contact.
        return mParticipante.getJSONObject("contatos").getJSONArray("contato").getJSONObject(0)
                .getJSONObject("enderecos").getJSONArray("endereco");
    }

    /**
     * The first address with indicadorPrincipal set; optBoolean treats a missing flag as false,
     * and null is returned when no address is flagged.
     */
    private JSONObject principal() throws Exception {
        for (int i = 0; i < enderecos().length(); i++) {
            if (enderecos().getJSONObject(i).optBoolean("indicadorPrincipal")) return enderecos().getJSONObject(i);
        }
        return null;
    }

    private static JSONArray transacoes() throws Exception {
        return StandIn.server().state.data("transactions").getJSONArray("transacoes");
    }

    private static Activity start(Activity caller, Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type, started(caller, type)).setup().get();
        // Runs pending main-looper work, so the new screen's posted tasks have run before it is
        // returned.
        idle();
        return activity;
    }

    /**
     * Waits for the Intent, consumes it so the next call sees the following one, and fails if it
     * targets another class.
     */
    private static Intent started(Activity caller, Class<? extends Activity> type) {
        StandIn.waitUntil(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Null when there is no dialog or the latest one is dismissed, so callers can compare with
     * equals called on their expected text.
     */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Runs the tasks the main looper has pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
