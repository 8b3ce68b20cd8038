/*
 * Drives FenbedexHttpClient through ResourceParser.executarServico against StandIn, which setUp
 * starts before each test, checking where each kind of reply ends up. Every call reports through
 * one shared handler that stores its success object or its Throwable in outcome, while the
 * parser's BadConnectionListener sets badConnection. Tests wait on these cells with
 * StandIn.waitUntil because replies arrive from another thread. refuseConnections points the
 * client at a closed local port, and idleUntilDelivered pumps the Robolectric main looper when a
 * test must show that nothing was delivered.
 */
package br.com.fenbedex.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Promocoes.Interfaces.BadConnectionListener;
import br.com.fenbedex.participante.StandIn;
import br.com.fenbedex.participante.utils.ResourceParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.ConnectException;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class FenbedexHttpClientTest {

    private Activity activity;
    /**
     * One-element arrays let the anonymous listeners, which may capture only effectively final
     * references, record a value; null and false mean nothing has arrived yet.
     */
    private final Object[] outcome = new Object[1];
    private final boolean[] badConnection = new boolean[1];

    /**
     * Success and failure write the same cell, so a test tells them apart by type: a JSONObject
     * for a reply, a Throwable such as ConnectException for a failure.
     */
    private final AbsResourceParser.ResourceParserHandler handler = new AbsResourceParser.ResourceParserHandler() {
        @Override
        public void onSuccess(Object json) {
            outcome[0] = json;
        }

        @Override
        public void onFailure(Throwable erro) {
            outcome[0] = erro;
        }
    };

    private final ResourceParser parser = new ResourceParser(new BadConnectionListener() {
        @Override
        public void onConnectionFailure() {
            badConnection[0] = true;
        }
    });

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // A bare Activity built through setup() is the context given to each call;
        // finishingActivityGetsNothing finishes it to test delivery to a closing screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String consulta(String numero) throws Exception {
        return new JSONObject().put("participante", new JSONObject().put("numeroFenbedex", numero)).toString();
    }

    /** Runs the main looper until the client posted the delivery of a reply, and once more. */
    private static void idleUntilDelivered() throws Exception {
        // Drains whatever is already queued first, so the loop below only sees work posted after
        // this point.
        ShadowLooper.idleMainLooper();
        long deadline = System.currentTimeMillis() + 10000;
        // Waits while the main looper has nothing queued and fails after 10 s; once the client
        // posts its delivery the looper is no longer idle, and the second idle runs it, so any
        // handler call has happened before the caller asserts.
        while (ShadowLooper.shadowMainLooper().isIdle()) {
            assertTrue("no reply within 10 s", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void businessErrorReachesOnSuccess() throws Exception {
        JSONObject usuario = new JSONObject().put("idUsuario", "100200300").put("senha", "errada99")
                .put("tipoCredencial", new JSONObject().put("valorReferencia", "SENHA_ACESSO"));
        parser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "AutenticarUsuarioAPIRv1",
                new JSONObject().put("usuario", usuario).toString(), activity, handler);
        // A business error comes back as a successful JSON reply carrying codigo and mensagem, not
        // through onFailure.
        StandIn.waitUntil(() -> outcome[0] != null);

        assertEquals(404001, ((JSONObject) outcome[0]).getInt("codigo"));
        assertTrue(((JSONObject) outcome[0]).has("mensagem"));
    }

    @Test
    public void enrolledCertificateAndSessionTokenAreAnswered() throws Exception {
        // Without enrolledAs, a mutual-TLS call ends in the session reset that
        // mutualCallWithoutCertificateResetsTheSession checks.
        StandIn.enrolledAs("100200301");
        parser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ConsultarParticipanteAPIRv1",
                consulta("100200301"), activity, handler);
        StandIn.waitUntil(() -> outcome[0] != null);
        assertEquals("João", ((JSONObject) outcome[0]).getJSONObject("participante")
                .getJSONObject("cadastroPf").getString("primeiroNome"));

        // Cleared so the wait below matches only the second, token-based reply.
        outcome[0] = null;
        parser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_WITH_TOKEN, "ConsultarParticipanteAPIRv1",
                consulta("100200301"), activity, handler);
        StandIn.waitUntil(() -> outcome[0] != null);
        assertEquals("Souza", ((JSONObject) outcome[0]).getJSONObject("participante")
                .getJSONObject("cadastroPf").getString("sobrenome"));
    }

    @Test
    public void mutualCallWithoutCertificateResetsTheSession() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit() writes synchronously, so these values are in place before the call starts;
        // jaLogado turning false is then the sign that the reset ran.
        prefs.edit().putBoolean("jaLogado", true).putBoolean("enrollmentFeito", true)
                .putString("idParceiro", "7").putString("numeroFenbedex", "100200300").commit();

        parser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ConsultarParticipanteAPIRv1",
                consulta("100200300"), activity, handler);
        StandIn.waitUntil(() -> !prefs.getBoolean("jaLogado", true));

        assertFalse(prefs.getBoolean("enrollmentFeito", true));
        assertEquals("", prefs.getString("idParceiro", null));
        Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // The reset takes the place of delivery to the handler: HomeActivity starts in a fresh
        // task with the old one cleared, and outcome stays null.
        assertNull(outcome[0]);
    }

    @Test
    public void refusedConnectionReachesBothFailureCallbacks() throws Exception {
        refuseConnections();
        parser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "AutenticarUsuarioAPIRv1",
                "{}", activity, handler);
        StandIn.waitUntil(() -> outcome[0] != null);

        // A refused connection calls both the listener and onFailure.
        assertTrue(badConnection[0]);
        assertTrue(outcome[0] instanceof ConnectException);
    }

    @Test
    public void finishingActivityGetsNothing() throws Exception {
        refuseConnections();
        activity.finish();
        parser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "AutenticarUsuarioAPIRv1",
                "{}", activity, handler);
        // Waits on the listener instead, since the handler must stay silent for a finishing
        // activity.
        StandIn.waitUntil(() -> badConnection[0]);

        assertNull(outcome[0]);
    }

    @Test
    public void cancelRequestsDropsAReplyInFlight() throws Exception {
        parser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "AutenticarUsuarioAPIRv1",
                "{}", activity, handler);
        // Cancelled right after the call starts, while the main looper has not run;
        // idleUntilDelivered then runs the posted delivery, which must not reach the handler.
        FenbedexHttpClient.cancelRequests();
        idleUntilDelivered();

        assertNull(outcome[0]);
    }

    private void refuseConnections() throws Exception {
        // Port 0 lets the OS choose a free port; closing the socket at once leaves a local port
        // with nothing listening, so connecting fails with ConnectException, and all four URLs
        // given to setup point there.
        ServerSocket socket = new ServerSocket(0);
        String url = "https://127.0.0.1:" + socket.getLocalPort() + "/API/";
        socket.close();
        FenbedexHttpClient.setup(activity, url, url, url, url);
    }
}
