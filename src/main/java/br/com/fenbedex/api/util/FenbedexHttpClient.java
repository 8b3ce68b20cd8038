/*
 * Keeps process-wide state behind the class lock: the application context, three base URLs, the
 * session token and a cancel generation. It performs blocking JSON POSTs against that state, and
 * setup must run first, which also drops any token. post copies the state under the lock, talks to
 * the server outside it, and stores a new token only from a successful authentication reply.
 * SSL_MUTUA calls present the device's PKCS12 client key when the keystore file exists.
 */
package br.com.fenbedex.api.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Cliente HTTPS da API Fenbedex: uma URL base por tipo de conexao, o token da sessao e o
 * certificado de cliente do aparelho habilitado.
 */
public class FenbedexHttpClient {

    public enum CONNECTION_TYPE {
        SSL_SIMPLES_NO_TOKEN, SSL_SIMPLES_WITH_TOKEN, SSL_MUTUA
    }

    /** Cabecalho em que o servidor entrega o token da sessao e em que o cliente o devolve. */
    static final String HEADER_TOKEN = "token";
    /**
     * Only replies to this service may set the token; a token header in any other reply is
     * ignored.
     */
    static final String SERVICO_AUTENTICAR = "AutenticarUsuarioAPIRv1";
    /**
     * Milliseconds, applied to both the connect and the read timeout.
     */
    static final int TIMEOUT = 30000;

    /** Arquivo e senha do PKCS12 que a habilitacao do aparelho grava. */
    static final String KEYSTORE_FILE = "p12.keystore";
    /**
     * The same password opens both the file and its private key in contextoMutuo.
     */
    static final String KEYSTORE_PASSWORD = "fenbedexParceiroPassword";

    private static Context sContext;
    /**
     * Indexed by CONNECTION_TYPE ordinal (api1 for SSL_SIMPLES_NO_TOKEN, api2 for
     * SSL_SIMPLES_WITH_TOKEN, api3 for SSL_MUTUA), so reordering the enum changes which URL each
     * call uses; before setup the entries are null, base + servico starts with "null", and new URL
     * throws MalformedURLException, an IOException.
     */
    private static String[] sUrls = new String[3];
    private static String sToken;
    /**
     * AbsResourceParser compares snapshots of this value for equality, so each increment makes
     * every earlier snapshot stale.
     */
    private static int sGeracao;

    public static synchronized void setup(Context context, String api1, String api2, String api3, String urlDestaques) {
        sContext = context.getApplicationContext();
        sUrls = new String[] { api1, api2, api3 };
        // Clearing the token means the next SSL_SIMPLES_WITH_TOKEN call goes out without the
        // header until authentication succeeds again.
        sToken = null;
    }

    /**
     * As chamadas em andamento terminam, mas suas respostas nao sao entregues.
     */
    public static synchronized void cancelRequests() {
        sGeracao++;
    }

    static synchronized int getGeracao() {
        return sGeracao;
    }

    /** Resposta crua de uma chamada: status HTTP e corpo. */
    static class Resposta {
        int status;
        String corpo;
    }

    /**
     * Envia o corpo JSON por POST para a URL base do tipo de conexao + nome do servico.
     */
    static Resposta post(CONNECTION_TYPE tipo, String servico, String json) throws IOException {
        String base;
        String token;
        Context context;
        synchronized (FenbedexHttpClient.class) {
            // Copying under the lock lets the network work run unlocked while a concurrent setup
            // cannot change these values mid-call.
            base = sUrls[tipo.ordinal()];
            token = sToken;
            context = sContext;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + servico).openConnection();
        try {
            // Without a keystore, or for a non-HTTPS URL, the call still goes out with the default
            // socket factory and no client certificate.
            if (tipo == CONNECTION_TYPE.SSL_MUTUA && conn instanceof HttpsURLConnection) {
                SSLContext ssl = contextoMutuo(context);
                if (ssl != null) ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            // SSL_SIMPLES_NO_TOKEN and SSL_MUTUA calls never carry the token.
            if (tipo == CONNECTION_TYPE.SSL_SIMPLES_WITH_TOKEN && token != null) {
                conn.setRequestProperty(HEADER_TOKEN, token);
            }
            OutputStream out = conn.getOutputStream();
            // A null body is sent as an empty one.
            out.write((json == null ? "" : json).getBytes("UTF-8"));
            out.close();

            Resposta resposta = new Resposta();
            resposta.status = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null, in
            // which case ler returns "".
            InputStream in = resposta.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            resposta.corpo = ler(in);

            String novoToken = conn.getHeaderField(HEADER_TOKEN);
            // A status below 400 is required, so a failed authentication keeps the earlier token.
            if (SERVICO_AUTENTICAR.equals(servico) && novoToken != null && resposta.status < 400) {
                synchronized (FenbedexHttpClient.class) {
                    sToken = novoToken;
                }
            }
            return resposta;
        } finally {
            // Runs even when a step above throws, so the connection is always released.
            conn.disconnect();
        }
    }

    /**
     * O contexto TLS com a chave e o certificado do aparelho, ou null se o aparelho nao foi
     * habilitado (sem p12.keystore).
     */
    private static SSLContext contextoMutuo(Context context) throws IOException {
        // Returns null when setup has not stored a context or the device has no keystore file.
        if (context == null || !context.getFileStreamPath(KEYSTORE_FILE).exists()) return null;
        try {
            // Needs the "BC" provider; if it is missing, the NoSuchProviderException is wrapped in
            // IOException by the catch below.
            KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
            FileInputStream fis = context.openFileInput(KEYSTORE_FILE);
            try {
                ks.load(fis, KEYSTORE_PASSWORD.toCharArray());
            } finally {
                fis.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null trust managers and null randomness make TLS use the platform defaults for
            // checking the server.
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (IOException e) {
            // IOException passes through unchanged and everything else is wrapped, so callers only
            // handle IOException, which AbsResourceParser routes to its connection-failure path.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String ler(InputStream in) throws IOException {
        if (in == null) return "";
        // Reads in 4096-byte chunks until the end, closes the stream even on failure, and decodes
        // the whole buffer at once as UTF-8, so multi-byte characters split across chunks come out
        // intact.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        try {
            while ((n = in.read(bytes)) != -1) buffer.write(bytes, 0, n);
        } finally {
            in.close();
        }
        return buffer.toString("UTF-8");
    }
}
