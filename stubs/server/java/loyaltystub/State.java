package loyaltystub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the loyalty server (test scope): its data, loaded from stubs/server/data/*.json
 * (on the test class path under loyaltystub/data) and changed by the calls, in memory.
 */
public class State {

    private final Map<String, JSONObject> data = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Free room for what services keep between calls (e.g. codes sent by SMS). */
    public final Map<String, Object> memory = new HashMap<>();

    State() throws Exception {
        URL dir = State.class.getClassLoader().getResource("loyaltystub/data");
        File[] files = dir == null ? new File("stubs/server/data").listFiles() : new File(dir.toURI()).listFiles();
        for (File f : files) {
            if (!f.getName().endsWith(".json")) continue;
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            data.put(f.getName().substring(0, f.getName().length() - 5), new JSONObject(text));
        }
    }

    /** The root object of the data file name.json. */
    public synchronized JSONObject data(String name) {
        return data.get(name);
    }

    public synchronized JSONArray participants() {
        return data("participants").optJSONArray("participantes");
    }

    /** The participant whose numeroFenbedex or CPF (digits) is given, or null. */
    public synchronized JSONObject participant(String numeroOuCpf) throws JSONException {
        if (numeroOuCpf == null) return null;
        String digits = numeroOuCpf.replaceAll("[^0-9]", "");
        JSONArray all = participants();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("numeroFenbedex").equals(numeroOuCpf)
                    || p.getJSONObject("cadastroPf").optString("cpf").equals(digits)) {
                return p;
            }
        }
        return null;
    }

    /** The items contatos.contato[*].&lt;grupo&gt;.&lt;item&gt; of a participant, of all its contacts. */
    public static List<JSONObject> contatos(JSONObject participante, String grupo, String item) throws JSONException {
        List<JSONObject> itens = new ArrayList<>();
        JSONArray contatos = participante.getJSONObject("contatos").getJSONArray("contato");
        for (int i = 0; i < contatos.length(); i++) {
            JSONObject lista = contatos.getJSONObject(i).optJSONObject(grupo);
            JSONArray array = lista == null ? new JSONArray() : lista.getJSONArray(item);
            for (int j = 0; j < array.length(); j++) itens.add(array.getJSONObject(j));
        }
        return itens;
    }

    synchronized String newToken(String numeroFenbedex) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, numeroFenbedex);
        return token;
    }

    synchronized String numeroOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }
}
