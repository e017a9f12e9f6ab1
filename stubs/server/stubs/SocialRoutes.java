/*
 * Stand-in for the social networks that socialkit calls: the Facebook Graph API (a page's posts with
 * their comments, paged by an "after" cursor, the page picture, and the comment authors' pictures: a
 * placeholder of one colour each, as WebPageRoutes makes them) under /graph, and Instagram (a
 * user's media, paged by "max_id") under /instagram. Data: stubs/server/data/social/.
 * Media paths in the data ("/graph/media/..", "/instagram/media/..") are served back as absolute links.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.NoSuchFileException;
import java.util.Map;

public class SocialRoutes implements StubServer.Routes {

    /** Page sizes when the request names none. */
    static final int GRAPH_LIMIT = 5;
    static final int INSTAGRAM_COUNT = 4;

    @Override
    public void register(final StubServer server) {
        server.route("/graph", request -> {
            String[] parts = request.rest("/graph").split("/");
            if (parts.length == 2 && parts[0].equals("media")) {
                media(server, request, parts[1]);
                return;
            }
            JsonObject pages = server.json("social/facebook.json").getAsJsonObject();
            JsonObject page = pages.getAsJsonObject(parts[0]);
            // In this stub both picture paths, this one for a commenter and the page's own below,
            // answer with the PNG bytes and status 200, unlike the Graph API, whose picture edge
            // by default answers with a redirect to the image.
            if (parts.length == 2 && parts[1].equals("picture") && page == null && commenter(pages, parts[0])) {
                request.send(200, "image/png", WebPageRoutes.image(parts[0], "png"));
            } else if (parts.length != 2 || page == null) {
                graphError(request, 404, 803, "Some of the aliases you requested do not exist: " + parts[0]);
            } else if (parts[1].equals("picture")) {
                media(server, request, "perfil.png");
            } else if (!parts[1].equals("posts")) {
                request.notFound();
            } else if (request.param("access_token") == null || request.param("access_token").isEmpty()) {
                graphError(request, 400, 104, "An access token is required to request this resource.");
            } else {
                posts(request, parts[0], page.getAsJsonArray("posts"));
            }
        });
        server.route("/instagram", request -> {
            String[] parts = request.rest("/instagram").split("/");
            if (parts.length == 2 && parts[0].equals("media")) {
                media(server, request, parts[1]);
                return;
            }
            JsonObject user = server.json("social/instagram.json").getAsJsonObject().getAsJsonObject(parts[0]);
            if (parts.length != 1 || user == null) {
                request.json(404, "{\"status\": \"fail\", \"message\": \"User not found\"}");
            } else {
                items(request, parts[0], user);
            }
        });
    }

    /** One page of posts after the "after" cursor (a post id), "limit" long, with a next link while more remain. */
    private void posts(StubServer.Request request, String pageId, JsonArray all) throws IOException {
        int limit = number(request.param("limit"), GRAPH_LIMIT);
        int from = after(all, request.param("after"));
        if (from < 0) {
            graphError(request, 400, 100, "Invalid cursor: " + request.param("after"));
            return;
        }
        JsonArray data = new JsonArray();
        for (int i = from; i < all.size() && data.size() < limit; i++) {
            data.add(absolute(request, all.get(i).deepCopy()));
        }
        JsonObject paging = new JsonObject();
        if (data.size() > 0) {
            JsonObject cursors = new JsonObject();
            // The cursors in this stub are the post ids themselves, and after() matches the
            // "after" parameter against those ids, unlike the Graph API, whose paging cursors are
            // opaque strings and not post ids.
            cursors.addProperty("before", id(data, 0));
            cursors.addProperty("after", id(data, data.size() - 1));
            paging.add("cursors", cursors);
        }
        if (from + data.size() < all.size()) {
            paging.addProperty("next", host(request) + "/graph/" + enc(pageId) + "/posts?access_token="
                    + enc(request.param("access_token")) + "&limit=" + limit + "&after=" + enc(id(data, data.size() - 1)));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("paging", paging);
        request.json(answer);
    }

    /** One page of a user's media older than "max_id", "count" long, each item carrying its user. */
    private void items(StubServer.Request request, String userName, JsonObject user) throws IOException {
        JsonArray all = user.getAsJsonArray("items");
        int count = number(request.param("count"), INSTAGRAM_COUNT);
        int from = after(all, request.param("max_id"));
        if (from < 0) {
            request.json(400, "{\"status\": \"fail\", \"message\": \"Invalid max_id\"}");
            return;
        }
        JsonArray items = new JsonArray();
        for (int i = from; i < all.size() && items.size() < count; i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            item.add("user", user.getAsJsonObject("user").deepCopy());
            items.add(absolute(request, item));
        }
        boolean more = from + items.size() < all.size();
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.addProperty("more_available", more);
        JsonObject pagination = new JsonObject();
        if (more) {
            String last = id(items, items.size() - 1);
            pagination.addProperty("next_max_id", last);
            pagination.addProperty("next_url", host(request) + "/instagram/" + enc(userName) + "?__a=1&max_id="
                    + enc(last) + "&count=" + count);
        }
        answer.add("pagination", pagination);
        request.json(answer);
    }

    /** Whether the given id is the author of a comment on some page's post. */
    private static boolean commenter(JsonObject pages, String id) {
        for (Map.Entry<String, JsonElement> page : pages.entrySet()) {
            for (JsonElement post : page.getValue().getAsJsonObject().getAsJsonArray("posts")) {
                JsonObject comments = post.getAsJsonObject().getAsJsonObject("comments");
                for (JsonElement comment : comments != null ? comments.getAsJsonArray("data") : new JsonArray()) {
                    if (comment.getAsJsonObject().getAsJsonObject("from").get("id").getAsString().equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Index after the item with the given id (0 without cursor), or -1 for an unknown cursor. */
    private static int after(JsonArray all, String cursor) {
        if (cursor == null || cursor.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < all.size(); i++) {
            if (id(all, i).equals(cursor)) {
                return i + 1;
            }
        }
        return -1;
    }

    private static void media(StubServer server, StubServer.Request request, String name) throws IOException {
        try {
            request.send(200, "image/png", server.readBytes("social/" + name.replaceAll("[^\\w.-]", "")));
        } catch (NoSuchFileException e) {
            request.notFound();
        }
    }

    private static void graphError(StubServer.Request request, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        request.json(status, answer);
    }

    /** Turns the data's media paths ("/graph/..", "/instagram/..") into links to this server. */
    private static JsonElement absolute(StubServer.Request request, JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("/")) {
                    e.setValue(new JsonPrimitive(host(request) + value.getAsString()));
                } else {
                    absolute(request, value);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                absolute(request, child);
            }
        }
        return element;
    }

    private static String host(StubServer.Request request) {
        String host = request.header("Host");
        return "http://" + (host != null ? host : StubServer.URL.substring("http://".length()));
    }

    private static String id(JsonArray array, int index) {
        return array.get(index).getAsJsonObject().get("id").getAsString();
    }

    private static int number(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
