package loyaltystub;

import org.json.JSONObject;

/**
 * Stand-in for the loyalty server (test scope): one service of the API. Each service is a class
 * loyaltystub.services.&lt;ServiceName&gt; with a public no-argument constructor, found by name.
 */
public interface Service {

    /**
     * Computes the reply from the request and the state. A business error is a reply made with
     * Request.error(codigo, mensagem); Request.Unauthorized gives HTTP 401.
     */
    JSONObject handle(Request request) throws Exception;
}
