/*
 * Stands in for the information web services that InformationDAO calls (string resource
 * information_url = http://127.0.0.1:8089/backend/services/): useful phones, promotions, shop
 * categories, shops and one shop, transport types and transports of an airport, from
 * data/app/information.json. Each answer is the {"isValid": bool, "Value": [...]} envelope;
 * isValid is false for an airport outside the network or an unknown shop.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class InformationRoutes implements StubServer.Routes {

    public static final String PREFIX = "/backend/services/";

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route(PREFIX, this::handle);
    }

    private void handle(StubServer.Request r) throws IOException {
        JsonObject data = AppData.object(server, "information.json");
        String airport = AppData.param(r, "aeropuerto_id");
        String page = r.rest(PREFIX);
        if (page.equals("ws_comercio.php")) {
            JsonArray shop = list(data, "comercios", null, "id", AppData.param(r, "comercio_id"));
            envelope(r, shop.size() > 0, shop);
            return;
        }
        boolean known = false;
        for (JsonElement e : AppData.array(server, "airports.json")) {
            known |= e.getAsJsonObject().get("adm").getAsBoolean() && e.getAsJsonObject().get("id").getAsString().equalsIgnoreCase(airport);
        }
        switch (page) {
            case "ws_tel_utiles.php":
                envelope(r, known, list(data, "telefonos", airport, null, null));
                break;
            case "ws_lista_promociones.php":
                String language = AppData.param(r, "idioma_id");
                envelope(r, known, list(data, "promociones", airport, "idioma", language.isEmpty() ? "es-ar" : language));
                break;
            case "ws_lista_rubros.php":
                envelope(r, known, kinds(data, "comercios", "rubro", "rubros", airport));
                break;
            case "ws_lista_comercios.php":
                envelope(r, known, list(data, "comercios", airport, "rubro", AppData.param(r, "rubro_id")));
                break;
            case "ws_lista_tipotransportes.php":
                envelope(r, known, kinds(data, "transportes", "tipo", "tipostransporte", airport));
                break;
            case "ws_lista_transportes.php":
                envelope(r, known, list(data, "transportes", airport, "tipo", AppData.param(r, "tipotransporte")));
                break;
            default:
                r.notFound();
        }
    }

    /** The entries of a list at an airport (null: any) whose key has the value (null key: all). */
    private static JsonArray list(JsonObject data, String name, String airport, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(name)) {
            JsonObject entry = e.getAsJsonObject();
            if ((airport == null || airport.equalsIgnoreCase(AppData.string(entry, "arpt")))
                    && (key == null || AppData.string(entry, key).equals(value))) {
                out.add(AppData.without(entry, "arpt", "rubro", "tipo", "idioma"));
            }
        }
        return out;
    }

    /** The categories (id, nombre) that the airport's entries of a list belong to. */
    private static JsonArray kinds(JsonObject data, String name, String key, String names, String airport) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            if (airport.equalsIgnoreCase(AppData.string(e.getAsJsonObject(), "arpt"))) {
                ids.add(AppData.string(e.getAsJsonObject(), key));
            }
        }
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject kind = new JsonObject();
            kind.addProperty("id", id);
            kind.add("nombre", data.getAsJsonObject(names).get(id));
            out.add(kind);
        }
        return out;
    }

    private static void envelope(StubServer.Request r, boolean valid, JsonArray value) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("isValid", valid);
        body.add("Value", valid ? value : new JsonArray());
        AppData.send(r, body);
    }
}
