/*
 * Stands in for the account page that InstagramDAO reads as JSON (string resource
 * instagram_feed_url = http://127.0.0.1:8089/instagram-feed/exampleairports/?__a=1): the account's
 * latest posts from data/app/instagram.json, newest first, dated from now, in the graphql shape
 * that InstagramNewResponse parses. Unknown accounts are a 404; without __a=1 the page is HTML.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class InstagramDaoRoutes implements StubServer.Routes {

    public static final String PREFIX = "/instagram-feed/";

    @Override
    public void register(final StubServer server) {
        server.route(PREFIX, r -> {
            String account = r.rest(PREFIX).replace("/", "");
            JsonObject accounts = AppData.object(server, "instagram.json");
            if (!accounts.has(account)) {
                r.notFound();
                return;
            }
            JsonObject data = accounts.getAsJsonObject(account);
            if (!"1".equals(r.query.get("__a"))) {
                r.send(200, "text/html; charset=utf-8", "<html><body><h1>@" + account + "</h1></body></html>");
                return;
            }
            long now = System.currentTimeMillis() / 1000L;
            JsonArray edges = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("posts")) {
                JsonObject post = e.getAsJsonObject();
                JsonObject captionNode = new JsonObject();
                captionNode.add("text", post.get("texto"));
                JsonObject captionEdge = new JsonObject();
                captionEdge.add("node", captionNode);
                JsonArray captionEdges = new JsonArray();
                captionEdges.add(captionEdge);
                JsonObject caption = new JsonObject();
                caption.add("edges", captionEdges);
                JsonObject node = new JsonObject();
                node.add("id", post.get("id"));
                node.addProperty("__typename", "GraphImage");
                // Every post is given as a still image here; the real feed also carries videos.
                node.addProperty("is_video", false);
                node.addProperty("shortcode", "p" + post.get("id").getAsString());
                node.add("edge_media_to_caption", caption);
                // Post times are shifted from now by the entry's horas (horas 3 gives now minus
                // 10800 seconds), so the posts never age, unlike real posts with fixed times.
                node.addProperty("taken_at_timestamp", now - post.get("horas").getAsLong() * 3600L);
                String image = StubServer.URL + WebPageRoutes.IMG + "ig_" + post.get("id").getAsString() + ".png";
                node.addProperty("thumbnail_src", image);
                node.addProperty("display_url", image);
                JsonObject edge = new JsonObject();
                edge.add("node", node);
                edges.add(edge);
            }
            JsonObject media = new JsonObject();
            media.addProperty("count", edges.size());
            media.add("edges", edges);
            JsonObject user = new JsonObject();
            // The user id is derived from the account name's hash, not an id that Instagram
            // assigned.
            user.addProperty("id", String.valueOf(Math.abs(account.hashCode())));
            user.addProperty("username", account);
            user.add("full_name", data.get("nombre"));
            user.add("profile_pic_url", data.get("perfil"));
            user.add("profile_pic_url_hd", data.get("perfil"));
            user.addProperty("is_private", false);
            user.add("edge_owner_to_timeline_media", media);
            JsonObject graphql = new JsonObject();
            graphql.add("user", user);
            JsonObject body = new JsonObject();
            body.add("graphql", graphql);
            body.addProperty("logging_page_id", "profilePage_" + user.get("id").getAsString());
            AppData.send(r, body);
        });
    }
}
