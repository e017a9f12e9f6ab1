/*
 * Stands in for the app's own API, the base that the string resource serverURL names
 * (http://127.0.0.1:8089/api/): airports, airlines, ad backgrounds, flights and their tracking,
 * weather, nearby points, maps, the network's airports, FAQ, news, suggestions, public agencies,
 * airline offices and the terms. Parking and VIP paths are in ParkingRoutes. Data: data/app.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppApiRoutes implements StubServer.Routes {

    public static final String PREFIX = "/api/";

    private static final String[] DIAS = {"DOMINGO", "LUNES", "MARTES", "MIERCOLES", "JUEVES", "VIERNES", "SABADO"};

    /** Flight ids tracked per device (seguimiento / cancelacionseg). */
    public static final Map<String, Set<String>> SEGUIMIENTOS = new ConcurrentHashMap<>();
    /** Suggestions received (Consultas), in order. */
    public static final List<JsonObject> CONSULTAS = Collections.synchronizedList(new ArrayList<JsonObject>());

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route(PREFIX, this::handle);
    }

    private void handle(StubServer.Request r) throws IOException {
        switch (r.rest(PREFIX)) {
            case "aeropuertos": aeropuertos(r); break;
            case "aerolineas": AppData.send(r, AppData.array(server, "airlines.json")); break;
            case "AirBackground": airBackground(r); break;
            case "vuelos": AppData.send(r, vuelos(r)); break;
            case "seguimiento": seguimiento(r, true); break;
            case "cancelacionseg": seguimiento(r, false); break;
            case "climas": climas(r); break;
            case "climasEx": climasEx(r); break;
            case "PuntoCercano": byAirport(r, "points.json", "idArpt"); break;
            case "Mapas": mapas(r); break;
            case "aeropuertosD": red(r); break;
            case "Faqs": faqs(r); break;
            case "noticias": noticias(r); break;
            case "Consultas": consultas(r); break;
            case "organismosd": ofAirport(r, "organismos"); break;
            case "aerolineasd": ofAirport(r, "oficinas"); break;
            case "TerminosyCondiciones":
                AppData.send(r, AppData.object(server, "content.json").get("terminos"));
                break;
            default: r.notFound();
        }
    }

    /** adm=s: the airports of the network (those the selector lists); no parameter: every airport. */
    private void aeropuertos(StubServer.Request r) throws IOException {
        boolean network = "s".equalsIgnoreCase(AppData.param(r, "adm"));
        JsonArray out = new JsonArray();
        for (JsonElement e : AppData.array(server, "airports.json")) {
            JsonObject airport = e.getAsJsonObject();
            if (!network || airport.get("adm").getAsBoolean()) {
                out.add(AppData.without(airport, "adm"));
            }
        }
        AppData.send(r, out);
    }

    /** CodAero: one airport's background (quotes around the code are dropped); empty: all. */
    private void airBackground(StubServer.Request r) throws IOException {
        String code = AppData.param(r, "CodAero").replace("\"", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : AppData.array(server, "airbackground.json")) {
            if (code.isEmpty() || code.equalsIgnoreCase(AppData.string(e.getAsJsonObject(), "Iata"))) {
                out.add(e);
            }
        }
        AppData.send(r, out);
    }

    /**
     * Flights built from the templates for today (and tomorrow), filtered by movtp (A/D), idarpt,
     * qid (flight id: found whatever the date), f (dd/MM/yyyy), idairline, flight (number), destorig (IATA or name), sorted by
     * scheduled time, then cut by desde (offset) and c (count).
     */
    JsonArray vuelos(StubServer.Request r) throws IOException {
        JsonObject data = AppData.object(server, "flights.json");
        JsonObject estados = data.getAsJsonObject("estados");
        Map<String, JsonObject> airports = AppData.byKey(AppData.array(server, "airports.json"), "id");
        Map<String, JsonObject> airlines = AppData.byKey(AppData.array(server, "airlines.json"), "id");
        String movtp = AppData.param(r, "movtp");
        String idarpt = AppData.param(r, "idarpt");
        String qid = AppData.param(r, "qid");
        String fecha = AppData.param(r, "f");
        String idairline = AppData.param(r, "idairline");
        String number = AppData.param(r, "flight").replaceFirst("^0+", "");
        String destorig = AppData.param(r, "destorig");

        final List<Object[]> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("vuelos")) {
            JsonObject t = e.getAsJsonObject();
            Calendar stda = AppData.today(t.get("h").getAsString(), t.has("d") ? t.get("d").getAsInt() : 0);
            String nro = t.get("nro").getAsString();
            String other = t.get("o").getAsString();
            String name = t.has("dest") ? t.get("dest").getAsString()
                    : airports.containsKey(other) ? airports.get(other).get("nombre").getAsString() : other;
            if ((!movtp.isEmpty() && !movtp.equalsIgnoreCase(t.get("mov").getAsString()))
                    || (!idarpt.isEmpty() && !idarpt.equalsIgnoreCase(t.get("arpt").getAsString()))
                    || (!qid.isEmpty() && !qid.equals(t.get("id").getAsString()))
                    || (!fecha.isEmpty() && qid.isEmpty() && !fecha.equals(AppData.format("dd/MM/yyyy", stda.getTime())))
                    || (!idairline.isEmpty() && !idairline.equalsIgnoreCase(t.get("al").getAsString()))
                    || (!number.isEmpty() && !number.equals(nro.substring(nro.indexOf(' ') + 1).replaceFirst("^0+", "")))
                    || (!destorig.isEmpty() && !destorig.equalsIgnoreCase(other)
                        && !AppData.plain(name).contains(AppData.plain(destorig)))) {
                continue;
            }
            found.add(new Object[]{stda, flight(t, stda, name, estados, airlines)});
        }
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return ((Calendar) a[0]).compareTo((Calendar) b[0]);
            }
        });
        int desde = Math.max(0, AppData.intParam(r, "desde", 0));
        int count = AppData.intParam(r, "c", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = desde; i < found.size() && out.size() < count; i++) {
            out.add((JsonObject) found.get(i)[1]);
        }
        return out;
    }

    private static JsonObject flight(JsonObject t, Calendar stda, String name, JsonObject estados,
                                     Map<String, JsonObject> airlines) {
        String estado = t.get("estado").getAsString();
        JsonObject status = estados.getAsJsonObject(estado);
        JsonObject airline = airlines.get(t.get("al").getAsString());
        boolean arrival = "A".equals(t.get("mov").getAsString());
        String[] chk = AppData.string(t, "chk").split("-");
        JsonObject f = new JsonObject();
        f.addProperty("id", t.get("id").getAsString());
        f.addProperty("sector", AppData.string(t, "sector"));
        f.addProperty("logo", airline == null ? "" : airline.get("logoa").getAsString());
        f.addProperty("aerolinea", airline == null ? t.get("al").getAsString() : airline.get("aerolinea").getAsString());
        f.addProperty("idaerolinea", t.get("al").getAsString());
        f.addProperty("stda", AppData.format("dd/MM HH:mm", stda.getTime()));
        f.addProperty("termsec", AppData.string(t, "t"));
        f.addProperty("gate", AppData.string(t, "gate"));
        f.addProperty("mov", t.get("mov").getAsString());
        f.addProperty("nro", t.get("nro").getAsString());
        f.addProperty("color", status.get("color").getAsString());
        f.addProperty("destorig", name);
        f.addProperty("estes", estado);
        f.addProperty("estin", status.get("en").getAsString());
        f.addProperty("estbr", status.get("pt").getAsString());
        f.addProperty("atda", shifted(t, "r", stda));
        f.addProperty("etda", shifted(t, "e", stda));
        f.addProperty("arpt", t.get("arpt").getAsString());
        f.addProperty("belt", arrival ? AppData.string(t, "belt") : "");
        f.addProperty("IATAdestorig", t.get("o").getAsString());
        f.addProperty("chk_from", chk.length == 2 ? chk[0] : "");
        f.addProperty("chk_to", chk.length == 2 ? chk[1] : "");
        return f;
    }

    /** The scheduled time moved by the template's minutes under the key, or "" when it has none. */
    private static String shifted(JsonObject t, String key, Calendar stda) {
        if (!t.has(key)) {
            return "";
        }
        Calendar moved = (Calendar) stda.clone();
        moved.add(Calendar.MINUTE, t.get(key).getAsInt());
        return AppData.format("dd/MM HH:mm", moved.getTime());
    }

    /**
     * seguimiento / cancelacionseg: tipo, vuelo (flight id), device. Tracks or untracks a known
     * flight for the device; an unknown flight is a 404. Without vuelo it lists the device's flights.
     */
    private void seguimiento(StubServer.Request r, boolean track) throws IOException {
        String vuelo = AppData.param(r, "vuelo");
        String device = AppData.param(r, "device");
        Set<String> tracked = SEGUIMIENTOS.get(device);
        if (tracked == null) {
            SEGUIMIENTOS.putIfAbsent(device, Collections.synchronizedSet(new LinkedHashSet<String>()));
            tracked = SEGUIMIENTOS.get(device);
        }
        JsonObject answer = new JsonObject();
        if (vuelo.isEmpty()) {
            JsonArray ids = new JsonArray();
            synchronized (tracked) {
                for (String id : tracked) {
                    ids.add(id);
                }
            }
            answer.add("vuelos", ids);
            AppData.send(r, answer);
            return;
        }
        boolean known = false;
        for (JsonElement e : AppData.object(server, "flights.json").getAsJsonArray("vuelos")) {
            known |= vuelo.equals(e.getAsJsonObject().get("id").getAsString());
        }
        if (!known) {
            answer.addProperty("Message", "Vuelo inexistente: " + vuelo);
            AppData.send(r, 404, answer);
            return;
        }
        if (track) {
            tracked.add(vuelo);
        } else {
            tracked.remove(vuelo);
        }
        answer.addProperty("vuelo", vuelo);
        answer.addProperty("tipo", AppData.param(r, "tipo"));
        answer.addProperty("seguimiento", tracked.contains(vuelo));
        AppData.send(r, answer);
    }

    /** climas?arpt: the airport's current weather, as a list of one (empty for an unknown airport). */
    private void climas(StubServer.Request r) throws IOException {
        String arpt = AppData.param(r, "arpt").toUpperCase();
        JsonObject weather = AppData.object(server, "weather.json");
        JsonArray out = new JsonArray();
        if (weather.has(arpt) && !arpt.startsWith("_")) {
            JsonObject now = weather.getAsJsonObject(arpt);
            JsonArray sky = weather.getAsJsonObject("cielos").getAsJsonArray(now.get("icono").getAsString());
            int temp = now.get("temp").getAsInt();
            JsonObject w = new JsonObject();
            w.addProperty("temp", String.valueOf(temp));
            w.addProperty("tempf", String.valueOf(Math.round(temp * 9 / 5.0 + 32)));
            w.add("texto", sky.get(0));
            w.add("textoen", sky.get(1));
            w.add("textobr", sky.get(2));
            w.addProperty("arpt", arpt); // the airport's code, as asked (the detail tells both ends apart by it)
            w.addProperty("tempunit", "C");
            w.addProperty("tempunitf", "F");
            w.addProperty("iconoid", now.get("icono").getAsInt());
            out.add(w);
        }
        AppData.send(r, out);
    }

    /** climasEx?arpt: the forecast of the coming days, named from today, the last day first. */
    private void climasEx(StubServer.Request r) throws IOException {
        String arpt = AppData.param(r, "arpt").toUpperCase();
        JsonObject weather = AppData.object(server, "weather.json");
        JsonArray out = new JsonArray();
        if (weather.has(arpt) && !arpt.startsWith("_")) {
            JsonArray days = weather.getAsJsonObject(arpt).getAsJsonArray("pronostico");
            for (int i = days.size() - 1; i >= 0; i--) {
                JsonArray day = days.get(i).getAsJsonArray();
                JsonArray sky = weather.getAsJsonObject("cielos").getAsJsonArray(day.get(2).getAsString());
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_MONTH, i + 1);
                JsonObject w = new JsonObject();
                w.addProperty("dia", DIAS[date.get(Calendar.DAY_OF_WEEK) - 1]);
                w.addProperty("high", day.get(0).getAsString());
                w.addProperty("highunit", "C");
                w.addProperty("slow", day.get(1).getAsString());
                w.addProperty("slowunit", "C");
                w.add("texto", sky.get(0));
                w.add("textoen", sky.get(1));
                w.add("textobr", sky.get(2));
                w.addProperty("icono", day.get(2).getAsString());
                w.addProperty("iconoid", day.get(2).getAsInt());
                out.add(w);
            }
        }
        AppData.send(r, out);
    }

    /** A list kept per airport code in a file, under the airport named by the parameter. */
    private void byAirport(StubServer.Request r, String file, String parameter) throws IOException {
        JsonObject all = AppData.object(server, file);
        String arpt = AppData.param(r, parameter).toUpperCase();
        AppData.send(r, all.has(arpt) ? all.get(arpt) : new JsonArray());
    }

    /** Mapas?idArpt: the airport's map data, as a list of one (empty when it has no map). */
    private void mapas(StubServer.Request r) throws IOException {
        String arpt = AppData.param(r, "idArpt");
        JsonArray out = new JsonArray();
        for (JsonElement e : AppData.array(server, "maps.json")) {
            if (arpt.equalsIgnoreCase(e.getAsJsonObject().get("airport").getAsString())) {
                out.add(e);
            }
        }
        AppData.send(r, out);
    }

    /** aeropuertosD?iata: the network's airports with their contact data; iata empty: all. */
    private void red(StubServer.Request r) throws IOException {
        String iata = AppData.param(r, "iata");
        JsonArray out = new JsonArray();
        for (JsonElement e : AppData.object(server, "content.json").getAsJsonArray("red")) {
            if (iata.isEmpty() || iata.equalsIgnoreCase(e.getAsJsonObject().get("iata").getAsString())) {
                out.add(e);
            }
        }
        AppData.send(r, out);
    }

    /** Faqs?lang=es-ar|en-us|pt-br (another language gets the Spanish ones). */
    private void faqs(StubServer.Request r) throws IOException {
        JsonObject faqs = AppData.object(server, "content.json").getAsJsonObject("faqs");
        String lang = AppData.param(r, "lang").toLowerCase();
        AppData.send(r, faqs.has(lang) ? faqs.get(lang) : faqs.get("es-ar"));
    }

    /** noticias: the news, newest first, dated from today ("dd/MM/yyyy HH:mm"). */
    private void noticias(StubServer.Request r) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : AppData.object(server, "content.json").getAsJsonArray("noticias")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject news = AppData.without(n, "dias", "hora");
            news.addProperty("fecha", AppData.format("dd/MM/yyyy HH:mm",
                    AppData.today(n.get("hora").getAsString(), n.get("dias").getAsInt()).getTime()));
            out.add(news);
        }
        AppData.send(r, out);
    }

    /** Consultas: apellido, nombre, email, telefono, mensaje. Stores it; email and mensaje are required. */
    private void consultas(StubServer.Request r) throws IOException {
        JsonObject consulta = new JsonObject();
        for (String key : new String[]{"apellido", "nombre", "email", "telefono", "mensaje"}) {
            consulta.addProperty(key, AppData.param(r, key));
        }
        JsonObject answer = new JsonObject();
        if (AppData.string(consulta, "email").isEmpty() || AppData.string(consulta, "mensaje").isEmpty()) {
            answer.addProperty("Message", "Faltan el email o el mensaje");
            AppData.send(r, 400, answer);
            return;
        }
        synchronized (CONSULTAS) {
            CONSULTAS.add(consulta);
            answer.addProperty("id", CONSULTAS.size());
        }
        answer.add("estado", new JsonPrimitive("Recibida"));
        AppData.send(r, answer);
    }

    /** organismosd / aerolineasd ?idarpt: the entries of information.json at that airport. */
    private void ofAirport(StubServer.Request r, String list) throws IOException {
        String arpt = AppData.param(r, "idarpt");
        JsonArray out = new JsonArray();
        for (JsonElement e : AppData.object(server, "information.json").getAsJsonArray(list)) {
            if (arpt.equalsIgnoreCase(e.getAsJsonObject().get("arpt").getAsString())) {
                out.add(AppData.without(e.getAsJsonObject(), "arpt"));
            }
        }
        AppData.send(r, out);
    }
}
