/*
 * Example of com.obrinex.socialkit, the caller's part: a plain activity points the kit at its hosts
 * (res/values/social.xml, as the app does), inits FacebookApi and InstagramApi, and reads a page's posts
 * and a user's media page by page (getUserTimeline, then loadMore while hasMore) off the main thread,
 * printing each page. The host's part (run) starts the stand-in server (stubs/server) and idles the main
 * looper while the calls run.
 * Run: mvn -o test -Dtest=SocialKitExample
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.aa2000.android.R;
import com.obrinex.socialkit.facebookapi.facebook.FacebookApi;
import com.obrinex.socialkit.facebookapi.facebook.FacebookUserHelper;
import com.obrinex.socialkit.facebookapi.model.Facebook;
import com.obrinex.socialkit.instagramapi.instagram.InstagramApi;
import com.obrinex.socialkit.instagramapi.instagram.InstagramUserHelper;
import com.obrinex.socialkit.instagramapi.model.Instagram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialKitExample {

    public static class TimelinesActivity extends Activity {
        boolean done;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FacebookApi.baseUrl = getString(R.string.facebook_graph_url);
            FacebookApi.init("YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_SECRET");
            InstagramApi.baseUrl = getString(R.string.instagram_url);
            InstagramApi.init(getString(R.string.instagram_id));
            final FacebookUserHelper facebook = FacebookApi.getInstance().createUserHelper(getString(R.string.facebook_id));
            final InstagramUserHelper instagram = InstagramApi.getInstance().createUserHelper(getString(R.string.instagram_id));
            final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            new AsyncTask<Void, String, Void>() {
                @Override
                protected Void doInBackground(Void... nothing) { // the helpers block: off the main thread
                    for (List<Facebook> page = facebook.getUserTimeline(); page != null; page = facebook.hasMore() ? facebook.loadMore() : null) {
                        StringBuilder out = new StringBuilder("Facebook page of " + page.size() + " posts, hasMore=" + facebook.hasMore());
                        for (Facebook post : page) {
                            out.append("\n  ").append(day.format(post.getPublishDate())).append(" ").append(cut(post.getMessage()))
                                    .append(" [").append(post.getUrlMedia() == null ? "no media" : post.getTypeMedia() + " " + post.getUrlMedia())
                                    .append(", ").append(count(post.getComments())).append(" comments]");
                        }
                        publishProgress(out.toString());
                    }
                    for (List<Instagram> page = instagram.getUserTimeline(); page != null; page = instagram.hasMore() ? instagram.loadMore() : null) {
                        StringBuilder out = new StringBuilder("Instagram page of " + page.size() + " media, hasMore=" + instagram.hasMore());
                        for (Instagram media : page) {
                            out.append("\n  ").append(day.format(media.getPublishDate())).append(" @").append(media.getUsername())
                                    .append(" ").append(cut(media.getTags())).append(" [").append(media.getStandardImage())
                                    .append(", ").append(count(media.getComments())).append(" comments]");
                        }
                        publishProgress(out.toString());
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(String... page) {
                    System.out.println(page[0]);
                }

                @Override
                protected void onPostExecute(Void nothing) {
                    done = true;
                }
            }.execute();
        }

        static int count(List<?> comments) {
            return comments == null ? 0 : comments.size();
        }

        static String cut(String text) {
            return text == null ? "(no text)" : "\"" + (text.length() > 50 ? text.substring(0, 50) + "…" : text) + "\"";
        }
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        TimelinesActivity activity = Robolectric.setupActivity(TimelinesActivity.class);
        for (int i = 0; i < 600 && !activity.done; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!activity.done) throw new AssertionError("the calls did not finish in 30 s");
    }
}
