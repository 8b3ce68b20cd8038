package loyaltystub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): one call as a service sees it.
 */
public class Request {

    /** Thrown by a service to answer HTTP 401. */
    public static class Unauthorized extends Exception {
    }

    /** The base path the call came through: one of LoyaltyServer.CONNECTION_TYPES. */
    public final String connectionType;
    /** The JSON body sent by the app (empty when none). */
    public final JSONObject body;
    /**
     * The participant the call belongs to: known from the session token on the WITH_TOKEN path
     * and from the client certificate on the SSL_MUTUA path; null otherwise.
     */
    public final JSONObject participant;
    public final State state;
    public final LoyaltyServer server;

    /** Set by a service to hand a session token to the app (reply header "token"). */
    String replyToken;

    Request(String connectionType, JSONObject body, JSONObject participant,
            State state, LoyaltyServer server) {
        this.connectionType = connectionType;
        this.body = body;
        this.participant = participant;
        this.state = state;
        this.server = server;
    }

    /** The participant of the call, or HTTP 401 when the call carries none. */
    public JSONObject loggedParticipant() throws Unauthorized {
        if (participant == null) throw new Unauthorized();
        return participant;
    }

    /** propriedadesExecucao.idInterface of the body, "" when not sent. */
    public String idInterface() {
        JSONObject propriedades = body.optJSONObject("propriedadesExecucao");
        return propriedades == null ? "" : propriedades.optString("idInterface");
    }

    /** Hands a new session token for the participant to the app with this reply. */
    public void giveToken(String numeroFenbedex) {
        replyToken = state.newToken(numeroFenbedex);
    }

    /** A business error reply, with a code of ErrorConstants. */
    public static JSONObject error(int codigo, String mensagem) {
        try {
            return new JSONObject().put("codigo", codigo).put("mensagem", mensagem);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
