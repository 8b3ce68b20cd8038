/*
 * Opens the token screen through Home's entry and compares what it shows with two other
 * computations from the same SEED. One is the SentinelManager account, the other the server-side
 * otp function from AssociarDispositivoUsuarioAPIRv1. Accounts are added through SentinelManager
 * before or after the screen opens. Times are bracketed around the opening so that a step change
 * during setup doesn't make the check flaky.
 */
package br.com.fenbedex.participante.Token;

import android.content.Intent;
import android.view.View;

import br.com.bramevia.sentinel.framework.Account;
import br.com.bramevia.sentinel.framework.SentinelManager;
import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Login.LoginFlow;
import br.com.fenbedex.participante.R;

import loyaltystub.services.AssociarDispositivoUsuarioAPIRv1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.sql.Timestamp;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static br.com.fenbedex.participante.Login.LoginFlow.text;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenActivityTest {

    private static final String SEED = "JBSWY3DPEHPK3PXPJBSWY3DPEHPK3PXP";

    /**
     * Returns the activity for tests that don't need the controller's lifecycle calls.
     */
    private TokenActivity openToken() {
        return openTokenScreen().get();
    }

    /**
     * Fails early if Home's entry starts any other activity, then builds TokenActivity from that
     * intent.
     */
    private ActivityController<TokenActivity> openTokenScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginFlow.click(home, home.getString(R.string.tokenTitle));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TokenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TokenActivity.class, intent).setup();
    }

    @Test
    public void tokenShowsTheStoredAccountsCurrentPasswordAndTheSecondsLeft() throws Exception {
        SentinelManager.getInstance(RuntimeEnvironment.getApplication())
                .addAccount(new Account("Fenbedex", "100200300", "Sentinel", SEED));
        long antes = System.currentTimeMillis();
        // Opening is bracketed by two clock reads: if a 30 s step ends in between, the shown code
        // matches the server's OTP for one of the two instants.
        TokenActivity token = openToken();
        long depois = System.currentTimeMillis();

        String otp = text(token, R.id.numeroToken);
        assertTrue(otp, Arrays.asList(AssociarDispositivoUsuarioAPIRv1.otp(SEED, antes),
                AssociarDispositivoUsuarioAPIRv1.otp(SEED, depois)).contains(otp));
        assertEquals(token.getString(R.string.tokenTitle), text(token, android.R.id.title));
        // The countdown must parse as an integer from 0 to 30 inclusive.
        int segundos = Integer.parseInt(text(token, R.id.tokenCountdown));
        assertTrue(segundos >= 0 && segundos <= 30);
    }

    @Test
    public void withNoAccountTheTokenIsUnavailableUntilOneIsAdded() throws Exception {
        ActivityController<TokenActivity> tela = openTokenScreen();
        TokenActivity token = tela.get();
        assertEquals(token.getString(R.string.tokenUnavailableTitle), text(token, android.R.id.title));
        assertEquals(View.GONE, token.findViewById(R.id.numeroToken).getVisibility());
        // Without an account the countdown shows the "- -" placeholder and the code view is GONE.
        assertEquals("- -", text(token, R.id.tokenCountdown));

        SentinelManager.getInstance(RuntimeEnvironment.getApplication())
                .addAccount(new Account("Fenbedex", "100200300", "Sentinel", SEED));
        // pause and resume are enough for the screen to find the new account; the activity is not
        // recreated.
        tela.pause().resume();
        assertEquals(token.getString(R.string.tokenTitle), text(token, android.R.id.title));
        assertEquals(View.VISIBLE, token.findViewById(R.id.numeroToken).getVisibility());
    }

    @Test
    public void thePasswordChangesAtTheStepBoundaryAndMatchesTheServers() throws Exception {
        Account account = new Account("Fenbedex", "100200300", "Sentinel", SEED);
        // passo divides evenly by 30 000 ms, so passo-29999 and passo-1 fall in one step and passo
        // starts the next. The asserts check both the step width and that the client and server
        // OTPs agree on both sides of the boundary.
        long passo = 1765800000000L;
        String antes = account.calculateOTP(new Timestamp(passo - 1));
        String depois = account.calculateOTP(new Timestamp(passo));
        assertEquals(antes, account.calculateOTP(new Timestamp(passo - 29999)));
        assertNotEquals(antes, depois);
        assertEquals(AssociarDispositivoUsuarioAPIRv1.otp(SEED, passo - 1), antes);
        assertEquals(AssociarDispositivoUsuarioAPIRv1.otp(SEED, passo), depois);
    }
}
