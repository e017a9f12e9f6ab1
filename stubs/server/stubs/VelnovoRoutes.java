/*
 * Stand-in for the proximity platform (io.velnovo.sdk.android): GET infostatus and infodata, POST
 * analyticslogs and deviceprofile under /api/v2, each checked against the app's api-key. Serves the
 * app's assets (geofences, beacons, groups) and campaigns with their experiences from
 * data/velnovo, the media of the experiences from data/velnovo/media, and answers the experiences'
 * web-service hits (/velnovo/ws/...). What is posted is kept and answered from.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VelnovoRoutes implements StubServer.Routes {

    private static final List<JsonObject> ANALYTICS_LOGS = Collections.synchronizedList(new ArrayList<JsonObject>());
    private static final Map<String, JsonObject> DEVICE_PROFILES = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
    private static final List<String> WS_HITS = Collections.synchronizedList(new ArrayList<String>());

    /** The analytics logs posted so far, in order. */
    public static List<JsonObject> analyticsLogs() {
        synchronized (ANALYTICS_LOGS) {
            return new ArrayList<>(ANALYTICS_LOGS);
        }
    }

    /** The device profiles posted so far, the last one per device id. */
    public static Map<String, JsonObject> deviceProfiles() {
        synchronized (DEVICE_PROFILES) {
            return new LinkedHashMap<>(DEVICE_PROFILES);
        }
    }

    /** The web-service hits of WS experiences: "path?query". */
    public static List<String> wsHits() {
        synchronized (WS_HITS) {
            return new ArrayList<>(WS_HITS);
        }
    }

    @Override
    public void register(final StubServer server) {
        server.route("/api/v2/infostatus", request -> {
            JsonObject app = authorized(server, request);
            if (app == null) return;
            JsonObject assets = server.json("velnovo/assets.json").getAsJsonObject();
            JsonArray campaigns = server.json("velnovo/campaigns.json").getAsJsonArray();
            String lastAsset = "";
            for (String kind : new String[]{"geofences", "beacons", "groups"}) {
                lastAsset = latest(lastAsset, assets.getAsJsonArray(kind));
            }
            String lastCampaign = latest("", campaigns);
            for (JsonElement campaign : campaigns) {
                lastCampaign = latest(lastCampaign, campaign.getAsJsonObject().getAsJsonArray("experiences"));
            }
            JsonObject status = new JsonObject();
            status.addProperty("app", app.get("app").getAsString());
            status.addProperty("lastAssetUpdated", lastAsset);
            status.addProperty("lastCampaignUpdated", lastCampaign);
            request.json(status);
        });
        server.route("/api/v2/infodata", request -> {
            JsonObject app = authorized(server, request);
            if (app == null) return;
            JsonObject data = new JsonObject();
            data.addProperty("_id", app.get("app").getAsString());
            data.add("assets", server.json("velnovo/assets.json"));
            data.add("campaigns", server.json("velnovo/campaigns.json"));
            request.json(data);
        });
        server.route("/api/v2/analyticslogs", request -> {
            if (!"POST".equals(request.method)) { request.notFound(); return; }
            if (authorized(server, request) == null) return;
            JsonObject log = request.jsonBody().getAsJsonObject();
            if (!log.has("type") || !log.has("deviceProfile")) {
                request.json(400, "{\"error\":\"type and deviceProfile are required\"}");
                return;
            }
            ANALYTICS_LOGS.add(log);
            request.json(201, log);
        });
        server.route("/api/v2/deviceprofile", request -> {
            if (!"POST".equals(request.method)) { request.notFound(); return; }
            if (authorized(server, request) == null) return;
            JsonObject profile = request.jsonBody().getAsJsonObject();
            if (!profile.has("_id")) {
                request.json(400, "{\"error\":\"_id is required\"}");
                return;
            }
            int status = DEVICE_PROFILES.containsKey(profile.get("_id").getAsString()) ? 200 : 201;
            DEVICE_PROFILES.put(profile.get("_id").getAsString(), profile);
            request.json(status, profile);
        });
        server.route("/velnovo/media", request -> {
            String name = request.rest("/velnovo/media");
            if (name.isEmpty() || name.contains("..") || name.contains("/")) { request.notFound(); return; }
            byte[] bytes;
            try {
                bytes = server.readBytes("velnovo/media/" + name);
            } catch (java.io.IOException e) {
                request.notFound();
                return;
            }
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
            request.send(200, type, bytes);
        });
        server.route("/velnovo/ws", request -> {
            String query = request.exchange.getRequestURI().getRawQuery();
            WS_HITS.add(request.path + (query != null ? "?" + query : ""));
            request.json("{\"received\":true}");
        });
    }

    /** The app whose api-key the request carries, or null after answering 401. */
    private static JsonObject authorized(StubServer server, StubServer.Request request) throws Exception {
        JsonObject app = server.json("velnovo/app.json").getAsJsonObject();
        String key = request.header("api-key");
        if (key == null || !key.equals(app.get("apiKey").getAsString())) {
            request.json(401, "{\"error\":\"invalid api-key\"}");
            return null;
        }
        return app;
    }

    /** The latest "updated" of the items, or the given one (ISO text in UTC compares in order). */
    private static String latest(String current, JsonArray items) {
        for (JsonElement item : items) {
            String updated = item.getAsJsonObject().get("updated").getAsString();
            if (updated.compareTo(current) > 0) {
                current = updated;
            }
        }
        return current;
    }
}
