/*
 * Shared test fixture that keeps one LoyaltyServer and one RSA key pair in static fields across
 * tests. It also offers a polling loop that advances the main looper. enrolledAs calls start and
 * writes the preferences from the server's participant record. It then stores a keystore holding a
 * certificate the server issues, and logs in through call, which runs
 * AbsResourceParser.executarServico and waits with waitUntil. restore rewrites a shared server
 * record in place, so every holder of the reference sees the original content again.
 */
package br.com.fenbedex.participante;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;

import loyaltystub.LoyaltyServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the loyalty-server stand-in once per JVM (per Robolectric sandbox), points
 * the app at it, and puts the app in the state of a participant who logged in and enrolled the
 * device. Call start() (or enrolledAs) in each test: the Application re-points the client at its
 * example hosts whenever it is created.
 */
public class StandIn {

    /**
     * Created by the first start() and never stopped here; start is synchronized so two callers
     * cannot both create one.
     */
    private static LoyaltyServer sServer;
    /**
     * Generated lazily and reused, so each later enrolment only needs a new certificate, not a new
     * 2048-bit key.
     */
    private static KeyPair sKeys;

    /** Starts the stand-in if needed and points FenbedexHttpClient at it. */
    public static synchronized LoyaltyServer start() throws Exception {
        if (sServer == null) {
            sServer = LoyaltyServer.start();
            // Set only when no trust store is configured, so one given on the command line takes
            // precedence. The JDK's default trust manager reads these javax.net.ssl properties to
            // trust the server's certificate.
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", sServer.trustStore().getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", sServer.trustStorePassword());
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
        }
        // Runs on every call, not only the first. url(0), url(1) and url(2) become the client's
        // three base URLs, and the fourth argument is "destaquesiPad.json" appended to url(0).
        FenbedexHttpClient.setup(RuntimeEnvironment.getApplication(), sServer.url(0), sServer.url(1), sServer.url(2),
                sServer.url(0) + "destaquesiPad.json");
        return sServer;
    }

    public static LoyaltyServer server() {
        return sServer;
    }

    /** Runs the main looper, 50 ms of its clock at a time (animations), until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is in wall-clock time. Each pass advances the looper's clock by 50 ms and
        // then sleeps 10 ms of real time, which lets HTTP threads progress between checks.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The condition is checked after idling, so even a condition that already holds costs
            // one 50 ms idle.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The app as participant numeroFenbedex of stubs/server/data/participants.json has it after
     * logging in and enrolling the device: the default prefs LoginActivity and HabilitarActivity
     * write, a p12.keystore with a fresh key and a certificate the stand-in issued, and a session
     * token from logging in through the client.
     */
    public static JSONObject enrolledAs(String numeroFenbedex) throws Exception {
        LoyaltyServer server = start();
        Application app = RuntimeEnvironment.getApplication();
        // The live participant record from the server's state; it is also the object this method
        // returns.
        JSONObject p = server.state.participant(numeroFenbedex);
        JSONObject pf = p.getJSONObject("cadastroPf");
        JSONObject contato = p.getJSONObject("contatos").getJSONArray("contato").getJSONObject(0);

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(app).edit();
        edit.putBoolean("manter_logado", true);
        edit.putString("nome", pf.getString("primeiroNome"));
        edit.putString("sobrenome", pf.getString("sobrenome"));
        edit.putString("numeroFenbedex", numeroFenbedex);
        // Points are formatted with Brazilian grouping, so 5000 becomes "5.000".
        edit.putString("saldo", NumberFormat.getInstance(new Locale("pt", "BR"))
                .format(p.getJSONObject("saldoParticipante").getInt("saldoPontos")));
        edit.putString("sexo", pf.optString("sexo", "M"));
        edit.putString("cpf", pf.optString("cpf", ""));
        // Keeps the part before "T" and reorders "YYYY-MM-DD" into "DDMMYYYY". A missing or
        // differently shaped date yields three-part splits only by chance; anything else stores
        // "".
        String[] data = pf.optString("dataNascimento", "").split("T")[0].split("-");
        edit.putString("dataSimples", data.length == 3 ? data[2] + data[1] + data[0] : "");
        edit.putString("id-contato", contato.getString("idContato"));
        JSONArray emails = contato.getJSONObject("emails").getJSONArray("email");
        // The first email flagged indicadorPrincipal is used; if none is flagged, "email" is not
        // written.
        for (int i = 0; i < emails.length(); i++) {
            if (emails.getJSONObject(i).getBoolean("indicadorPrincipal")) {
                edit.putString("email", emails.getJSONObject(i).getString("enderecoEmail"));
                break;
            }
        }
        JSONArray enderecos = contato.getJSONObject("enderecos").getJSONArray("endereco");
        // No break here: the last principal address that has a "cep" wins, and if none has one,
        // "cep" is not written.
        for (int i = 0; i < enderecos.length(); i++) {
            if (enderecos.getJSONObject(i).getBoolean("indicadorPrincipal") && enderecos.getJSONObject(i).has("cep")) {
                edit.putString("cep", enderecos.getJSONObject(i).getString("cep"));
            }
        }
        edit.putBoolean("shouldShowEditCadastro", true);
        edit.putString("idAssociacaoDispositivoUsuario", "stand-in-" + numeroFenbedex);
        edit.putBoolean("enrollmentFeito", true);
        edit.putBoolean("jaLogado", true);
        edit.commit();

        // As HabilitarActivity saves it: PKCS12 via BC, alias multiplusP12.
        synchronized (StandIn.class) {
            // Locks the same class monitor that start() uses, so the key is generated at most once
            // even with concurrent callers.
            if (sKeys == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                sKeys = g.generateKeyPair();
            }
        }
        // The "BC" provider must be registered, otherwise getInstance throws
        // NoSuchProviderException.
        KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
        ks.load(null);
        // The chain holds only the certificate the server issues for this public key and
        // participant number.
        Certificate[] chain = { server.issueCertificate(sKeys.getPublic(), numeroFenbedex) };
        ks.setEntry("multiplusP12", new KeyStore.PrivateKeyEntry(sKeys.getPrivate(), chain),
                new KeyStore.PasswordProtection("fenbedexParceiroPassword".toCharArray()));
        // MODE_PRIVATE replaces any keystore file left by an earlier enrolment.
        FileOutputStream fos = app.openFileOutput("p12.keystore", Context.MODE_PRIVATE);
        ks.store(fos, "fenbedexParceiroPassword".toCharArray());
        fos.close();

        JSONObject usuario = new JSONObject().put("idUsuario", numeroFenbedex)
                .put("senha", p.getJSONObject("senhas").getString("SENHA_ACESSO"))
                .put("tipoUsuario", new JSONObject().put("valorReferencia", "PARTICIPANTE"))
                .put("tipoCredencial", new JSONObject().put("valorReferencia", "SENHA_ACESSO"));
        JSONObject body = new JSONObject().put("usuario", usuario)
                .put("propriedadesExecucao", new JSONObject().put("idInterface", "1"));
        // Logs in without a session token using the participant's current access password. The
        // result must be a JSONObject containing "usuario"; a Throwable or "401" fails the
        // enrolment.
        Object reply = call(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "AutenticarUsuarioAPIRv1", body);
        if (!(reply instanceof JSONObject) || !((JSONObject) reply).has("usuario")) {
            throw new AssertionError("login failed: " + reply);
        }
        return p;
    }

    /**
     * Gives a record of the stand-in's data (e.g. a participant) back the content it had as JSON
     * text: the stand-in lives as long as the JVM.
     */
    public static void restore(JSONObject record, String original) throws Exception {
        JSONObject before = new JSONObject(original);
        // The rewrite holds the state object's monitor, so it cannot interleave with other code
        // synchronizing on that same object.
        synchronized (sServer.state) {
            // The keys come from a copy, so removing entries from record doesn't disturb the
            // iteration. Clearing first drops keys that were added after the original was taken.
            for (Iterator<String> it = new JSONObject(record.toString()).keys(); it.hasNext();) record.remove(it.next());
            for (Iterator<String> it = before.keys(); it.hasNext();) {
                String key = it.next();
                record.put(key, before.get(key));
            }
        }
    }

    /**
     * Calls a service through the client, outside any activity, and waits for the outcome: the
     * reply JSONObject, the Throwable of onFailure, or the string "401".
     */
    public static Object call(FenbedexHttpClient.CONNECTION_TYPE type, String service, JSONObject body) {
        // A one-element array lets the anonymous callbacks store the outcome; the wait ends as
        // soon as any of them sets it.
        final Object[] outcome = new Object[1];
        new AbsResourceParser() {
            @Override
            protected void onUnauthorizedFailure(Context context) {
                outcome[0] = "401";
            }

            @Override
            protected void onConnectionFailure(Context context) {
            }
        }.executarServico(type, service, body.toString(), RuntimeEnvironment.getApplication(),
                new AbsResourceParser.ResourceParserHandler() {
                    @Override
                    public void onSuccess(Object json) {
                        outcome[0] = json;
                    }

                    @Override
                    public void onFailure(Throwable erro) {
                        outcome[0] = erro;
                    }
                });
        waitUntil(() -> outcome[0] != null);
        return outcome[0];
    }
}
