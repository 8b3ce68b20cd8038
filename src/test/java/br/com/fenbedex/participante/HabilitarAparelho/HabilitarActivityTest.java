/*
 * Exercises device enablement in HabilitarActivity end to end with Robolectric, from HomeActivity
 * through LoginActivity, with LoginFlow helpers doing the clicks and typing and StandIn answering
 * the network calls and keeping server-side state that tests read back. Each test starts from a
 * fresh HomeActivity and reads the app's default SharedPreferences, where enrollmentFeito,
 * jaLogado and ultimoNumeroAssociado record the outcome. Success is confirmed by the dialog text,
 * the activity result code, the saved OTP account and a later mutual-TLS call; refusals by the
 * dialog text and an unchanged enrollmentFeito.
 */
package br.com.fenbedex.participante.HabilitarAparelho;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import br.com.bramevia.sentinel.framework.SentinelManager;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Login.LoginActivity;
import br.com.fenbedex.participante.Login.LoginFlow;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HabilitarActivityTest {

    private HomeActivity home;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandIn.start();
        // The application's default preferences, where the session flags asserted after each flow
        // appear.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void enablingTheDeviceSavesCertificateAndOtpAccountThenMutualTlsIsAnswered() throws Exception {
        HabilitarActivity habilitar = LoginFlow.enable(home, "52998224725", "acesso123", "100200300");
        assertEquals(habilitar.getString(R.string.enrollmentSuccessMessage), LoginFlow.dialog(habilitar));
        habilitar.findViewById(R.id.default_dialog_with_button_button).performClick();
        // The success dialog's button ends the screen with ENROLLMENT_SUCCESSFUL as its result.
        assertEquals(HabilitarActivity.ENROLLMENT_SUCCESSFUL, shadowOf(habilitar).getResultCode());

        // The result reaches Home as if it came back from the login it started; Home then shows
        // the participant's name and the flags are set.
        shadowOf(home).receiveResult(new Intent(home, LoginActivity.class), HabilitarActivity.ENROLLMENT_SUCCESSFUL, null);
        assertEquals("Maria Silva", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertTrue(prefs.getBoolean("enrollmentFeito", false));
        assertTrue(prefs.getBoolean("jaLogado", false));
        assertEquals("100200300", prefs.getString("ultimoNumeroAssociado", null));
        // The OTP seed saved by SentinelManager must equal the one StandIn recorded under
        // otp:<number>.
        assertEquals(StandIn.server().state.memory.get("otp:100200300"),
                SentinelManager.getInstance(home).getAccounts().get(0).getSeed());

        JSONObject body = new JSONObject("{participante:{numeroFenbedex:'100200300'},propriedadesExecucao:{idInterface:'1'}}");
        // After enablement a mutual-TLS call is answered with the participant.
        JSONObject reply = (JSONObject) StandIn.call(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ConsultarParticipanteAPIRv1", body);
        assertEquals("Maria", reply.getJSONObject("participante").getJSONObject("cadastroPf").getString("primeiroNome"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        HabilitarActivity habilitar = LoginFlow.loginToEnable(home, "100200301", "joao2024x");
        // The typed code is not the one StandIn issued, so the server's message is shown and the
        // device stays not enabled.
        LoginFlow.sendAndTypeCode(habilitar, "100200301", "000000x");
        assertEquals("Código de autorização inválido.", LoginFlow.waitDialog(habilitar));
        assertFalse(prefs.getBoolean("enrollmentFeito", false));
    }

    @Test
    public void aCodeResentAfterRotationEnablesTheDevice() {
        final LoginActivity login = LoginFlow.openLogin(home);
        LoginFlow.login(login, "100200301", "joao2024x");
        StandIn.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<HabilitarActivity> tela = Robolectric.buildActivity(HabilitarActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        final HabilitarActivity primeira = tela.get();
        ((android.view.ViewGroup) primeira.findViewById(R.id.phoneNumbersLL)).getChildAt(0).performClick();
        primeira.findViewById(R.id.getCall).performClick();
        StandIn.waitUntil(() -> primeira.findViewById(R.id.text3) != null);
        // The code screen is rotated before the resend.
        final HabilitarActivity habilitar = tela.recreate().get();
        ShadowLooper.idleMainLooper();
        // Kept by reference: the wait compares identity, so it ends only once the resend has
        // stored a new code, and that newest code is the one typed.
        final Object primeiro = StandIn.server().state.memory.get("codigo2FA:100200301");
        habilitar.findViewById(R.id.text3).performClick();
        StandIn.waitUntil(() -> StandIn.server().state.memory.get("codigo2FA:100200301") != primeiro
                && habilitar.findViewById(R.id.authorizationCode) != null);
        LoginFlow.type(habilitar, R.id.authorizationCode, (String) StandIn.server().state.memory.get("codigo2FA:100200301"));
        habilitar.findViewById(R.id.text4).performClick();
        assertEquals(habilitar.getString(R.string.enrollmentSuccessMessage), LoginFlow.waitDialog(habilitar));
        assertTrue(prefs.getBoolean("enrollmentFeito", false));
    }

    @Test
    public void editAccountReturns98() {
        HabilitarActivity habilitar = LoginFlow.loginToEnable(home, "100200301", "joao2024x");
        // Choosing to edit the account ends the screen with GO_TO_EDIT_ACCOUNT instead of going on
        // with enablement.
        LoginFlow.click(habilitar, habilitar.getString(R.string.editAccount));
        assertEquals(HabilitarActivity.GO_TO_EDIT_ACCOUNT, shadowOf(habilitar).getResultCode());
    }

    @Test
    public void disablingTheDeviceMakesAnotherNumberWait15Minutes() {
        HabilitarActivity habilitar = LoginFlow.enable(home, "52998224725", "acesso123", "100200300");
        habilitar.findViewById(R.id.default_dialog_with_button_button).performClick();

        // The settings menu item asks for confirmation; its positive button disables the device,
        // and the toast and cleared enrollmentFeito confirm it.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_settings));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.msg_sucesso_desabilitar_aparelho), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("enrollmentFeito", true));

        // Logging in with a different number right after disabling is held back with the 15-minute
        // wait message.
        LoginActivity login = LoginFlow.openLogin(home);
        LoginFlow.login(login, "100200301", "joao2024x");
        assertEquals("Aguarde mais 15 minutos para habilitar seu aparelho.", LoginFlow.waitDialog(login));
    }
}
