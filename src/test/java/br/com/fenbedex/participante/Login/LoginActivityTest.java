/*
 * Drives LoginActivity from Home against the StandIn server. It covers a successful login and the
 * result Home receives, a wrong password, recovering the number by CPF, recovering the password,
 * and the not-registered exit. Each test opens a fresh LoginActivity through LoginFlow.openLogin.
 * What the server did, such as the number or password it sent, is read back from
 * StandIn.server().state.memory.
 */
package br.com.fenbedex.participante.Login;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static br.com.fenbedex.participante.Login.LoginFlow.click;
import static br.com.fenbedex.participante.Login.LoginFlow.login;
import static br.com.fenbedex.participante.Login.LoginFlow.openLogin;
import static br.com.fenbedex.participante.Login.LoginFlow.type;
import static br.com.fenbedex.participante.Login.LoginFlow.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private HomeActivity home;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandIn.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginOnAnEnabledDeviceReturns102AndHomeShowsTheParticipant() {
        // Enrollment is marked done and an associated number is stored before logging in. The test
        // then expects LOGIN_SUCCESSFULL, and numeroFenbedex later equals this stored number.
        prefs.edit().putBoolean("enrollmentFeito", true).putString("ultimoNumeroAssociado", "100200300").commit();
        final LoginActivity login = openLogin(home);
        login(login, "52998224725", "acesso123");
        // The login click returns before the server answers, so the test polls until LoginActivity
        // sets its result code.
        StandIn.waitUntil(() -> shadowOf(login).getResultCode() == LoginActivity.LOGIN_SUCCESSFULL);

        // Robolectric does not pass the result to Home by itself; receiveResult delivers it. Home
        // then shows the participant, and the preferences hold the name, balance and e-mail from
        // the server.
        shadowOf(home).receiveResult(login.getIntent(), LoginActivity.LOGIN_SUCCESSFULL, null);
        assertEquals("Maria Silva", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertEquals("100200300", prefs.getString("numeroFenbedex", null));
        assertEquals("12.345", prefs.getString("saldo", null));
        assertEquals("maria.silva@exemplo.com.br", prefs.getString("email", null));
    }

    @Test
    public void aWrongPasswordShowsLoginInvalido() {
        LoginActivity login = openLogin(home);
        login(login, "100200300", "errada");
        assertEquals(login.getString(R.string.login_invalido), waitDialog(login));
    }

    /**
     * Opens the forgot-number form and submits the CPF without waiting, so each caller reads the
     * dialog itself. cpfField is null until the form appears, hence the wait before typing.
     */
    private LoginActivity recoverNumber(String cpf) {
        final LoginActivity login = openLogin(home);
        click(login, login.getString(R.string.forgotFenbedexNumber));
        StandIn.waitUntil(() -> login.findViewById(R.id.cpfField) != null);
        type(login, R.id.cpfField, cpf);
        login.findViewById(R.id.recoverButton).performClick();
        return login;
    }

    @Test
    public void forgotNumberSendsItByCpfAndReportsAnUnknownCpf() {
        LoginActivity login = recoverNumber("11144477735");
        assertEquals(login.getString(R.string.sentNumber), waitDialog(login));
        // The server records the number it sent under the recipient's e-mail. This shows that the
        // number reached the participant who owns that CPF.
        assertEquals("100200301", StandIn.server().state.memory.get("numeroEnviado:joao.souza@exemplo.com.br"));

        login = recoverNumber("12345678909");
        // An unknown CPF shows the server's message text as is, not a string resource.
        assertEquals("Usuário não encontrado.", waitDialog(login));
    }

    @Test
    public void forgotPasswordKeepsTheTypedCpfAndSendsANewPassword() throws Exception {
        final LoginActivity login = openLogin(home);
        // The CPF typed into the login field before choosing forgot password is expected to fill
        // the recovery form, which then hides the orText divider.
        type(login, R.id.cpfOrNumberField, "39053344705");
        click(login, login.getString(R.string.forgotAccessPassword));
        StandIn.waitUntil(() -> login.findViewById(R.id.cpfField) != null);
        assertEquals(View.GONE, login.findViewById(R.id.orText).getVisibility());
        type(login, R.id.registeredEmailField, "ana.costa@exemplo.com.br");
        login.findViewById(R.id.recoverButton).performClick();

        assertEquals(login.getString(R.string.sentPassword), waitDialog(login));
        // The memory key names the participant and the password type. The new password must differ
        // from the old one and equal the one stored on the participant's record.
        String nova = (String) StandIn.server().state.memory.get("senhaEnviada:100200302:SENHA_ACESSO");
        assertNotEquals("anacosta9", nova);
        assertEquals(nova, StandIn.server().state.participant("100200302").getJSONObject("senhas").getString("SENHA_ACESSO"));
    }

    @Test
    public void notRegisteredReturns103() {
        LoginActivity login = openLogin(home);
        click(login, login.getString(R.string.notRegisteredYet));
        // The result code is set during the click itself, so no wait is needed.
        assertEquals(LoginActivity.GO_TO_SIGNUP, shadowOf(login).getResultCode());
    }
}
