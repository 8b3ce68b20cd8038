/*
 * Drives the passwords screen, SenhasActivity, opened from Home's menu against the LoyaltyServer
 * that StandIn runs. It covers requesting a new redemption password, changing the access password,
 * form validation, and a reply that arrives while the screen is stopped. setUp enrolls participant
 * NUMERO and keeps both a live reference to its "senhas" record and a JSON copy of it. tearDown
 * writes the two passwords back from the copy. The helpers open the screen through Home, fill the
 * three fields and poll for dialogs with StandIn.waitUntil, idling the main looper between steps.
 */
package br.com.fenbedex.participante.Senhas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static br.com.fenbedex.participante.Login.LoginFlow.crouton;
import static br.com.fenbedex.participante.Login.LoginFlow.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Login.LoginActivity;
import br.com.fenbedex.participante.Login.LoginFlow;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SenhasActivityTest {

    private static final String NUMERO = "100200302";

    /**
     * The record inside the server's state, not a copy, so passwords the server changes during a
     * test can be read from it directly.
     */
    private JSONObject mSenhas;
    /**
     * Stays null if setUp fails before taking the copy, which is why tearDown returns early on
     * null.
     */
    private String mSenhasOriginais;

    @Before
    public void setUp() throws Exception {
        mSenhas = StandIn.enrolledAs(NUMERO).getJSONObject("senhas");
        mSenhasOriginais = mSenhas.toString();
    }

    @After
    public void tearDown() throws Exception {
        // The stand-in's state lives as long as the JVM: give the participant its passwords back.
        if (mSenhasOriginais == null) return;
        JSONObject originais = new JSONObject(mSenhasOriginais);
        // Only the two password keys are restored; any other field the server changed in the
        // record is left as it is.
        mSenhas.put("SENHA_ACESSO", originais.get("SENHA_ACESSO"));
        mSenhas.put("SENHA_RESGATE", originais.get("SENHA_RESGATE"));
    }

    @Test
    public void novaSenhaDeResgateIsRequestedAndClosingTheSuccessFinishes() throws Exception {
        SenhasActivity senhas = openFromHome();
        // The info button must be clicked before btnNovaSenha; the test relies on that order to
        // reach the confirmation dialog.
        senhas.findViewById(R.id.resgateInfoButton).performClick();
        senhas.findViewById(R.id.btnNovaSenha).performClick();
        idle();
        assertEquals(senhas.getString(R.string.novaSenhaResgateBody),
                text(senhas, R.id.default_dialog_with_two_buttons_message));
        senhas.findViewById(R.id.default_dialog_with_two_buttons_top_button).performClick();

        waitForDialog(senhas, senhas.getString(R.string.novaSenhaResgateSuccess));
        // The server keeps the password it sent in its memory map under
        // "senhaEnviada:<number>:SENHA_RESGATE". It must equal what is now stored and differ from
        // the original, so a request that changed nothing would fail.
        String enviada = (String) StandIn.server().state.memory.get("senhaEnviada:" + NUMERO + ":SENHA_RESGATE");
        assertEquals(enviada, mSenhas.getString("SENHA_RESGATE"));
        assertTrue(!enviada.equals(new JSONObject(mSenhasOriginais).getString("SENHA_RESGATE")));

        senhas.findViewById(R.id.default_dialog_with_button_button).performClick();
        // Advances the main looper's clock by one second so that work posted with a delay after
        // the dialog's button runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(senhas.isFinishing());
    }

    @Test
    public void alterarSenhaDeAcessoThenLoginWorksOnlyWithTheNewOne() throws Exception {
        String antiga = mSenhas.getString("SENHA_ACESSO");
        SenhasActivity senhas = openAlterarSenha();
        fill(senhas, antiga, "novasenha77", "novasenha77");

        waitForDialog(senhas, senhas.getString(R.string.alterarSenhaAcessoSucesso));
        assertEquals("novasenha77", mSenhas.getString("SENHA_ACESSO"));
        PreferenceManager.getDefaultSharedPreferences(senhas).edit().putString("ultimoNumeroAssociado", NUMERO).commit();
        // Each login attempt uses a fresh Home and LoginActivity. The old password must produce
        // login_invalido, and the new one must set the LOGIN_SUCCESSFULL result code.
        final LoginActivity old = LoginFlow.openLogin(Robolectric.buildActivity(HomeActivity.class).setup().get());
        LoginFlow.login(old, NUMERO, antiga);
        assertEquals(old.getString(R.string.login_invalido), LoginFlow.waitDialog(old));
        final LoginActivity login = LoginFlow.openLogin(Robolectric.buildActivity(HomeActivity.class).setup().get());
        LoginFlow.login(login, NUMERO, "novasenha77");
        StandIn.waitUntil(() -> shadowOf(login).getResultCode() == LoginActivity.LOGIN_SUCCESSFULL);
    }

    @Test
    public void aWrongCurrentPasswordShowsErroRedefinirSenha() throws Exception {
        SenhasActivity senhas = openAlterarSenha();
        fill(senhas, "errada123", "novasenha77", "novasenha77");

        waitForDialog(senhas, senhas.getString(R.string.erroRedefinirSenha));
        // A rejected change must leave the password stored on the server equal to the copy taken
        // in setUp.
        assertEquals(new JSONObject(mSenhasOriginais).getString("SENHA_ACESSO"), mSenhas.getString("SENHA_ACESSO"));
    }

    @Test
    public void theFormStopsADifferentConfirmationAndAWeakRedemptionPassword() throws Exception {
        SenhasActivity senhas = openAlterarSenha();
        fill(senhas, mSenhas.getString("SENHA_ACESSO"), "novasenha77", "novasenha78");
        // A mismatched confirmation is caught on the screen itself: an error crouton is shown and
        // no fragment tagged "loading" is present.
        assertEquals(senhas.getString(R.string.confirmacaoAcessoErrada), crouton(senhas));
        assertNull(senhas.getFragmentManager().findFragmentByTag("loading"));

        senhas = openFromHome();
        senhas.findViewById(R.id.resgateInfoButton).performClick();
        senhas.findViewById(R.id.btnAlterarSenha).performClick();
        idle();
        // The redemption form applies its own rule: "34567" is rejected with the sequential-digits
        // message, again without a loading fragment.
        fill(senhas, mSenhas.getString("SENHA_RESGATE"), "34567", "34567");
        assertEquals(senhas.getString(R.string.senha_erro_numeros_sequenciais), crouton(senhas));
        assertNull(senhas.getFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    public void theAnswerArrivingInTheBackgroundIsShownOnReturn() throws Exception {
        ActivityController<SenhasActivity> tela = controllerFromHome();
        SenhasActivity senhas = tela.get();
        senhas.findViewById(R.id.btnAlterarSenha).performClick();
        idle();
        fill(senhas, mSenhas.getString("SENHA_ACESSO"), "novasenha77", "novasenha77");
        // pause, saveInstanceState and stop follow the order Android uses when an activity goes to
        // the background; the request started by fill is still in flight.
        tela.pause().saveInstanceState(new Bundle()).stop();

        // The reply reaches the screen while it is in the background.
        StandIn.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("FenbedexHttpClient RedefinirSenhaUsuarioAPIRv1")));
        idle();
        // Only after restart and resume must the success dialog appear.
        tela.restart().resume();
        waitForDialog(senhas, senhas.getString(R.string.alterarSenhaAcessoSucesso));
    }

    private static SenhasActivity openFromHome() {
        SenhasActivity senhas = controllerFromHome().get();
        idle();
        return senhas;
    }

    /**
     * Clicks Home's entry by its title text and asserts that the started intent targets
     * SenhasActivity. The activity is then built from that same intent, so it starts with whatever
     * extras Home put in it.
     */
    private static ActivityController<SenhasActivity> controllerFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginFlow.click(home, home.getString(R.string.title_activity_senhas));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SenhasActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SenhasActivity.class, intent).setup();
    }

    private static SenhasActivity openAlterarSenha() {
        SenhasActivity senhas = openFromHome();
        senhas.findViewById(R.id.btnAlterarSenha).performClick();
        idle();
        return senhas;
    }

    /**
     * Always clicks concluir and idles afterwards, so callers can check a crouton or the loading
     * fragment immediately.
     */
    private static void fill(SenhasActivity senhas, String atual, String nova, String confirmacao) {
        LoginFlow.type(senhas, R.id.senhaAtual, atual);
        LoginFlow.type(senhas, R.id.novaSenha, nova);
        LoginFlow.type(senhas, R.id.confirmarNovaSenha, confirmacao);
        senhas.findViewById(R.id.concluir).performClick();
        idle();
    }

    /**
     * Fails with StandIn.waitUntil's AssertionError if the message isn't shown within 10 s.
     */
    private static void waitForDialog(final SenhasActivity senhas, final String message) {
        StandIn.waitUntil(() -> message.equals(LoginFlow.dialog(senhas)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
