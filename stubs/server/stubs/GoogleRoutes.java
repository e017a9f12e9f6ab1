/*
 * Stands in for the Google web services the app calls: Directions (string resource
 * google_directions_url) and Places nearby search (google_places_url). Directions draws a straight
 * road between the two points (distance along the great circle times a road factor, 50 km/h);
 * nearby search filters data/app/places.json by distance from location, radius and keyword.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

public class GoogleRoutes implements StubServer.Routes {

    public static final String PREFIX = "/maps/api/";

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route(PREFIX + "directions/json", this::directions);
        server.route(PREFIX + "place/nearbysearch/json", this::nearby);
    }

    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Metres along the great circle. */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /**
     * Only a literal "lat,lng" origin or destination is read here, and anything else gets
     * INVALID_REQUEST. Google instead geocodes addresses and place names, and answers NOT_FOUND
     * when it cannot. The API key is not checked, whereas Google answers REQUEST_DENIED without a
     * valid one.
     */
    private void directions(StubServer.Request r) throws IOException {
        double[] from = point(AppData.param(r, "origin"));
        double[] to = point(AppData.param(r, "destination"));
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        if (from == null || to == null) {
            answer.addProperty("status", "INVALID_REQUEST");
            answer.addProperty("error_message", "origin and destination must be lat,lng");
            AppData.send(r, answer);
            return;
        }
        int distance = (int) Math.round(metres(from, to) * 1.25);
        int duration = (int) Math.round(distance / (50000 / 3600.0));
        StringBuilder line = new StringBuilder();
        long[] previous = {0, 0};
        for (int i = 0; i <= 10; i++) {
            encode(from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10, previous, line);
        }
        JsonObject step = new JsonObject();
        step.add("distance", value(String.format(Locale.US, "%.1f km", distance / 1000.0), distance));
        step.add("duration", value(minutes(duration), duration));
        step.add("start_location", location(from));
        step.add("end_location", location(to));
        step.add("polyline", points(line.toString()));
        // The route has one leg with one step and fixed Spanish text. Google gives a step per
        // manoeuvre, in the language asked.
        step.addProperty("html_instructions", "Continuar hacia el destino");
        step.addProperty("travel_mode", "DRIVING");
        JsonObject leg = new JsonObject();
        leg.add("distance", step.get("distance"));
        leg.add("duration", step.get("duration"));
        leg.add("start_location", location(from));
        leg.add("end_location", location(to));
        leg.addProperty("start_address", AppData.param(r, "origin"));
        leg.addProperty("end_address", AppData.param(r, "destination"));
        JsonArray steps = new JsonArray();
        steps.add(step);
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", points(line.toString()));
        route.addProperty("summary", "Ruta directa");
        routes.add(route);
        answer.addProperty("status", "OK");
        AppData.send(r, answer);
    }

    private static String minutes(int seconds) {
        int minutes = Math.max(1, Math.round(seconds / 60f));
        return minutes < 60 ? minutes + " mins" : (minutes / 60) + " hour " + (minutes % 60) + " mins";
    }

    private static JsonObject value(String text, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static JsonObject points(String encoded) {
        JsonObject o = new JsonObject();
        o.addProperty("points", encoded);
        return o;
    }

    /** Google's encoded polyline: each coordinate as the difference from the previous one. */
    private static void encode(double lat, double lng, long[] previous, StringBuilder out) {
        long[] now = {Math.round(lat * 1e5), Math.round(lng * 1e5)};
        for (int i = 0; i < 2; i++) {
            long v = now[i] - previous[i];
            v = v < 0 ? ~(v << 1) : v << 1;
            while (v >= 0x20) {
                out.append((char) ((0x20 | (v & 0x1f)) + 63));
                v >>= 5;
            }
            out.append((char) (v + 63));
            previous[i] = now[i];
        }
    }

    /** location=lat,lng, radius (metres), keyword (words; any one may match a name or tag). */
    private void nearby(StubServer.Request r) throws IOException {
        // The key and rankby are ignored, and a missing radius is always INVALID_REQUEST. Google
        // accepts rankby=distance without a radius.
        double[] center = point(AppData.param(r, "location"));
        int radius = AppData.intParam(r, "radius", -1);
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        if (center == null || radius <= 0) {
            answer.addProperty("status", "INVALID_REQUEST");
            AppData.send(r, answer);
            return;
        }
        String[] words = AppData.plain(AppData.param(r, "keyword")).split("[\\s+]+");
        for (JsonElement e : AppData.array(server, "places.json")) {
            JsonObject place = e.getAsJsonObject();
            double[] at = {place.get("lat").getAsDouble(), place.get("lng").getAsDouble()};
            String text = AppData.plain(place.get("name").getAsString() + " " + place.get("tags").getAsString());
            boolean match = words.length == 0 || (words.length == 1 && words[0].isEmpty());
            for (String word : words) {
                match |= !word.isEmpty() && text.contains(word);
            }
            if (match && metres(center, at) <= radius) {
                JsonObject result = new JsonObject();
                result.add("name", place.get("name"));
                result.addProperty("icon", StubServer.URL + WebPageRoutes.IMG + "place_icon.png");
                result.add("rating", place.get("rating"));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location(at));
                result.add("geometry", geometry);
                JsonObject hours = new JsonObject();
                hours.add("open_now", place.get("open"));
                result.add("opening_hours", hours);
                // The id comes from the name's hash, so equal names share it. Google's ids are
                // opaque.
                result.addProperty("place_id", "place-" + Math.abs(place.get("name").getAsString().hashCode()));
                // Google puts a short address in vicinity, not the distance.
                result.addProperty("vicinity", "A " + Math.round(metres(center, at)) + " m");
                results.add(result);
            }
        }
        // Every match is sent in one page, with no next_page_token.
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        AppData.send(r, answer);
    }
}
