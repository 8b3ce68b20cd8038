package loyaltystub.services;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;

import loyaltystub.LoyaltyServer;
import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the loyalty server (test scope): associates the device with the logged-in
 * participant. Checks the authorization code of the 2FA transaction (Enviar2FAAPIRv1), issues a
 * client certificate from the stand-in's CA for the public key sent (chavePublicaPki, Base64 of
 * the X.509 key), and hands out a new OTP seed (Base32, RFC 6238 with HMAC-SHA1, 30-second steps,
 * 6 digits), kept in state.memory under "otp:NUMBER"; otp(seed, millis) gives its value.
 */
public class AssociarDispositivoUsuarioAPIRv1 implements Service {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    @Override
    public JSONObject handle(Request request) throws Exception {
        JSONObject participante = request.loggedParticipant();
        String numero = participante.getString("numeroFenbedex");
        JSONObject transacao = request.body.optJSONObject("transacao2Fa");
        String token = transacao == null ? "" : transacao.optString("tokenTransacao");
        JSONObject aberta = (JSONObject) request.state.memory.get("2fa:" + token);
        if (aberta == null || !aberta.getString("numeroFenbedex").equals(numero)
                || !aberta.getString("codigo").equals(transacao.optString("codigoAutorizacao"))) {
            return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Código de autorização inválido.");
        }
        PublicKey chave;
        try {
            chave = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(request.body.getString("chavePublicaPki"))));
        } catch (Exception e) {
            return Request.error(ErrorConstants.CODE_REQUEST_PASSOWORD, "Chave pública inválida.");
        }
        request.state.memory.remove("2fa:" + token);

        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        String semente = base32(bytes);
        request.state.memory.put("otp:" + numero, semente);
        String id = "ADU-" + numero + "-" + System.nanoTime();
        JSONObject associacao = new JSONObject().put("idAssociacaoDispositivoUsuario", id)
                .put("dispositivoUsuarioOtp", new JSONObject().put("semente", semente));
        return new JSONObject().put("associacaoDispositivoUsuario", associacao)
                .put("certificadoX509Cliente", LoyaltyServer.pem(request.server.issueCertificate(chave, numero)));
    }

    /** The 6-digit one-time password of the seed at the given time. */
    public static String otp(String semente, long millis) throws Exception {
        byte[] chave = new byte[semente.length() * 5 / 8];
        int buffer = 0, bits = 0, n = 0;
        for (char c : semente.toCharArray()) {
            buffer = (buffer << 5) | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                chave[n++] = (byte) (buffer >> (bits - 8));
                bits -= 8;
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(chave, "RAW"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 1000 / 30).array());
        int o = h[h.length - 1] & 0xf;
        int v = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%06d", v % 1000000);
    }

    private static String base32(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        int buffer = 0, bits = 0;
        for (byte b : bytes) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                s.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) s.append(BASE32.charAt((buffer << (5 - bits)) & 31));
        return s.toString();
    }
}
