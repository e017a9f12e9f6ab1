/*
 * Stand-in for the ad server of the ad SDK (com.obrinex.ttadserver / com.obrinex.adserver):
 * contents by space (webapi/creativity/getContentsBySpace), the creativity zips they point at
 * (built from the folders of data/ads/creatives, with their config.json), publisher info
 * (webapi/publisher/getPublisherInfo) and impressions (webapi/print/registerContentPrints: POST
 * stores them, GET lists them). Every call is checked against the publishers' api keys.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdServerRoutes implements StubServer.Routes {

    private static final List<JsonObject> PRINTS = Collections.synchronizedList(new ArrayList<JsonObject>());

    /** The impressions posted so far, in order (each with the apiKey and device it came with). */
    public static List<JsonObject> prints() {
        synchronized (PRINTS) {
            return new ArrayList<>(PRINTS);
        }
    }

    @Override
    public void register(final StubServer server) {
        server.route("/webapi/creativity/getContentsBySpace", request -> {
            if (publisher(server, request) == null) return;
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            String limit = request.param("limit");
            int max = limit == null || limit.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(limit);
            JsonArray contents = new JsonArray();
            for (JsonElement element : server.json("ads/creativities.json").getAsJsonArray()) {
                JsonObject creativity = element.getAsJsonObject().deepCopy();
                if (contents.size() >= max || !creativity.get("spaceID").getAsString().equals(request.param("spaceID"))
                        || creativity.get("startDate").getAsString().compareTo(now) > 0
                        || creativity.get("finishDate").getAsString().compareTo(now) <= 0) {
                    continue;
                }
                creativity.addProperty("contentURL", StubServer.URL + "/webapi/creativity/content/" + creativity.get("creativityID").getAsString() + ".zip");
                creativity.remove("folder");
                contents.add(creativity);
            }
            request.json(contents);
        });
        server.route("/webapi/creativity/content/", request -> {
            String id = request.rest("/webapi/creativity/content").replace(".zip", "");
            for (JsonElement element : server.json("ads/creativities.json").getAsJsonArray()) {
                JsonObject creativity = element.getAsJsonObject();
                if (creativity.get("creativityID").getAsString().equals(id)) {
                    request.send(200, "application/zip", zip(new File("stubs/server/data/ads/creatives", creativity.get("folder").getAsString())));
                    return;
                }
            }
            request.notFound();
        });
        server.route("/webapi/publisher/getPublisherInfo", request -> {
            JsonObject publisher = publisher(server, request);
            if (publisher == null) return;
            JsonObject info = publisher.deepCopy();
            info.remove("apiKey");
            request.json(info);
        });
        server.route("/webapi/print/registerContentPrints", request -> {
            JsonObject publisher = publisher(server, request);
            if (publisher == null) return;
            String apiKey = publisher.get("apiKey").getAsString();
            if ("POST".equals(request.method)) {
                JsonArray posted = new JsonParser().parse(request.param("prints")).getAsJsonArray();
                for (JsonElement print : posted) {
                    JsonObject stored = print.getAsJsonObject().deepCopy();
                    stored.addProperty("apiKey", apiKey);
                    stored.addProperty("device", request.param("device"));
                    PRINTS.add(stored);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("registered", posted.size());
                request.json(answer);
            } else {
                JsonArray mine = new JsonArray();
                for (JsonObject print : prints()) {
                    if (print.get("apiKey").getAsString().equals(apiKey)) mine.add(print);
                }
                request.json(mine);
            }
        });
    }

    /** The publisher of the request's apiKey header, or null after answering 401. */
    private static JsonObject publisher(StubServer server, StubServer.Request request) throws Exception {
        for (JsonElement element : server.json("ads/publishers.json").getAsJsonArray()) {
            if (element.getAsJsonObject().get("apiKey").getAsString().equals(request.header("apiKey"))) {
                return element.getAsJsonObject();
            }
        }
        JsonObject error = new JsonObject();
        error.addProperty("errorTitle", "API key inválida");
        error.addProperty("Message", "API key inválida");
        request.json(401, error);
        return null;
    }

    /** The folder's files as a zip, with paths relative to it (config.json, images/..., videos/...). */
    private static byte[] zip(File folder) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<File> files = new ArrayList<>();
            collect(folder, files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(folder.toPath().relativize(file.toPath()).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collect(child, files);
            else files.add(child);
        }
    }
}
