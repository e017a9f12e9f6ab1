/*
 * Route group "twitter": the tweets API that the Twitter Kit stand-in (stubs/java/com/twitter) reads,
 * under /twitter (string resource twitter_api_url). GET /twitter/1.1/statuses/user_timeline.json
 * answers the tweets of data/twitter/tweets.json whose user.screen_name is the screen_name parameter
 * (any case), newest first, at most count (default 20), only those with an id above since_id and at
 * most max_id when given.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TwitterRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        server.route("/twitter/1.1/statuses/user_timeline.json", request -> {
            String screenName = request.param("screen_name");
            if (screenName == null || screenName.isEmpty()) {
                request.json(400, "{\"errors\":[{\"code\":44,\"message\":\"screen_name parameter is missing\"}]}");
                return;
            }
            int count = request.param("count") != null ? Integer.parseInt(request.param("count")) : 20;
            long sinceId = request.param("since_id") != null ? Long.parseLong(request.param("since_id")) : Long.MIN_VALUE;
            long maxId = request.param("max_id") != null ? Long.parseLong(request.param("max_id")) : Long.MAX_VALUE;
            List<JsonObject> tweets = new ArrayList<>();
            for (JsonElement element : server.json("twitter/tweets.json").getAsJsonArray()) {
                JsonObject tweet = element.getAsJsonObject();
                long id = tweet.get("id").getAsLong();
                if (tweet.getAsJsonObject("user").get("screen_name").getAsString().equalsIgnoreCase(screenName)
                        && id > sinceId && id <= maxId) {
                    tweets.add(tweet);
                }
            }
            tweets.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            JsonArray answer = new JsonArray();
            for (JsonObject tweet : tweets.subList(0, Math.min(count, tweets.size()))) {
                answer.add(tweet);
            }
            request.json(answer);
        });
    }
}
