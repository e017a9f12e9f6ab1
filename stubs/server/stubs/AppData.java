/*
 * Helpers shared by the app's route groups (AppApiRoutes, ParkingRoutes, AccountRoutes, GoogleRoutes,
 * InformationRoutes, UpdateRoutes, InstagramDaoRoutes, WebPageRoutes): reading stubs/server/data/app,
 * request parameters, dates relative to today, and JSON written with its nulls (the app's parsers
 * read keys whose value is null).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class AppData {

    private static final Gson WITH_NULLS = new GsonBuilder().serializeNulls().create();

    private AppData() {
    }

    static JsonElement json(StubServer server, String name) throws IOException {
        return server.json("app/" + name);
    }

    static JsonObject object(StubServer server, String name) throws IOException {
        return json(server, name).getAsJsonObject();
    }

    static JsonArray array(StubServer server, String name) throws IOException {
        return json(server, name).getAsJsonArray();
    }

    /** The elements of an array by the value of one of their keys. */
    static Map<String, JsonObject> byKey(JsonArray array, String key) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement element : array) {
            map.put(element.getAsJsonObject().get(key).getAsString(), element.getAsJsonObject());
        }
        return map;
    }

    /** The parameter, trimmed, or "" when absent. */
    static String param(StubServer.Request request, String name) throws IOException {
        String value = request.param(name);
        return value == null ? "" : value.trim();
    }

    static int intParam(StubServer.Request request, String name, int fallback) throws IOException {
        try {
            return Integer.parseInt(param(request, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A copy of the object without the given keys (the data's own bookkeeping). */
    static JsonObject without(JsonObject object, String... keys) {
        JsonObject copy = object.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    /** Sends JSON keeping null members. */
    static void send(StubServer.Request request, int status, JsonElement body) throws IOException {
        request.json(status, WITH_NULLS.toJson(body));
    }

    static void send(StubServer.Request request, JsonElement body) throws IOException {
        send(request, 200, body);
    }

    /** Today at hh:mm plus the given days. */
    static Calendar today(String hhmm, int days) {
        Calendar calendar = Calendar.getInstance();
        String[] parts = hhmm.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /** Now plus the given minutes. */
    static Date minutesFromNow(long minutes) {
        return new Date(System.currentTimeMillis() + minutes * 60000L);
    }

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Lower case without accents, for searches. */
    static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
