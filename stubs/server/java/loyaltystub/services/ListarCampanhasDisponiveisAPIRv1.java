package loyaltystub.services;

import loyaltystub.Campanhas;
import loyaltystub.Request;
import loyaltystub.Service;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the loyalty server (test scope): the campaigns in force for the participant. */
public class ListarCampanhasDisponiveisAPIRv1 implements Service {

    @Override
    public JSONObject handle(Request request) throws Exception {
        request.loggedParticipant();
        JSONArray vigentes = Campanhas.vigentes(request.state);
        JSONArray campanhas = new JSONArray();
        for (int i = 0; i < vigentes.length(); i++) {
            campanhas.put(Campanhas.campanhaReply(request, vigentes.getJSONObject(i)));
        }
        return new JSONObject().put("campanhas", new JSONObject().put("campanha", campanhas));
    }
}
