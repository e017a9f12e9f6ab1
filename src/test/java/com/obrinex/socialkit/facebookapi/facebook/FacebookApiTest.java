/*
 * Checks the Graph API client against StubServer's local data. setUp starts the server, points
 * FacebookApi.baseUrl at its /graph path and initializes the client before each test. A user
 * helper fetches the first page of a page's timeline, then follows next links with loadMore until
 * the last page, and reset returns it to its initial state. A page the server does not know, or an
 * unreachable host, yields null. Expected post texts are read from the same JSON data file through
 * dataMessage.
 */
package com.obrinex.socialkit.facebookapi.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obrinex.socialkit.facebookapi.model.Facebook;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookApiTest {

    private static final String GRAPH = StubServer.URL + "/graph";

    @Before
    public void setUp() {
        StubServer.start();
        // baseUrl is a static field set before init, so the helpers created in each test use the
        // local server.
        FacebookApi.baseUrl = GRAPH;
        FacebookApi.init("app-id", "app-secret");
    }

    @Test
    public void timelineGivesPostsWithPagePictureAndComments() throws Exception {
        FacebookUserHelper helper = FacebookApi.getInstance().createUserHelper("exampleairports");
        // isFirstCall is true before any page has been fetched.
        assertTrue(helper.isFirstCall());

        List<Facebook> posts = helper.getUserTimeline();

        assertEquals(5, posts.size());
        Facebook first = posts.get(0);
        assertEquals(GRAPH + "/exampleairports/picture", first.getProfilePicture());
        // Publish date in epoch milliseconds, compared exactly.
        assertEquals(1716210000000L, first.getPublishDate().getTime());
        assertEquals("picture", first.getTypeMedia());
        assertEquals(GRAPH + "/media/foto.png", first.getUrlMedia());
        assertEquals(2, first.getComments().size());
        assertEquals("Lucía Fernández", first.getComments().get(0).authorName);
        assertEquals(GRAPH + "/5001/picture", first.getComments().get(0).getUserProfilePicture());
        // a long Spanish text arrives whole: the page's 2000th byte falls inside its "ñ" of "Cañuelas",
        // where the connection's 1000-byte chunks meet
        assertEquals(dataMessage(1), posts.get(1).getMessage());
        // After the first page, isFirstCall turns false, and hasMore is true because that page
        // links to a next one.
        assertFalse(helper.isFirstCall());
        assertTrue(helper.hasMore());
    }

    @Test
    public void loadMoreFollowsTheNextLinkUntilTheLastPageAndResetStartsOver() {
        FacebookUserHelper helper = FacebookApi.getInstance().createUserHelper("exampleairports");
        helper.getUserTimeline();

        // The first page held posts 0–4 of the data file, so the second page begins at index 5 and
        // holds two posts; that it is the last page shows as hasMore turning false.
        List<Facebook> more = helper.loadMore();

        assertEquals(2, more.size());
        assertEquals(dataMessage(5), more.get(0).getMessage());
        assertEquals(GRAPH + "/exampleairports/picture", more.get(1).getProfilePicture());
        assertFalse(helper.hasMore());

        // reset clears paging: isFirstCall is true again, hasMore is false, loadMore throws
        // IllegalStateException, and getUserTimeline fetches the first five posts again.
        helper.reset();
        assertTrue(helper.isFirstCall());
        assertFalse(helper.hasMore());
        try {
            helper.loadMore();
            fail("loadMore after reset");
        } catch (IllegalStateException expected) {
        }
        assertEquals(5, helper.getUserTimeline().size());
    }

    @Test
    public void failingOrUnreachableHostGivesNoTimeline() {
        FacebookUserHelper unknownPage = FacebookApi.getInstance().createUserHelper("nosuchpage");
        // An unknown page gives null rather than an empty list, and isFirstCall stays true because
        // no page was taken.
        assertNull(unknownPage.getUserTimeline());
        assertTrue(unknownPage.isFirstCall());

        // Nothing listens on port 1 of the local host, so the connection fails and the call
        // returns null; setUp restores baseUrl before the next test.
        FacebookApi.baseUrl = "http://127.0.0.1:1";
        assertNull(FacebookApi.getInstance().createUserHelper("exampleairports").getUserTimeline());
    }

    private static String dataMessage(int index) {
        try {
            // The bytes are decoded explicitly as UTF-8, so characters such as "ñ" match
            // regardless of the platform's default charset.
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/social/facebook.json")), StandardCharsets.UTF_8);
            return new JSONObject(json).getJSONObject("exampleairports").getJSONArray("posts").getJSONObject(index).getString("message");
        } catch (Exception e) {
            // Wraps any read or parse failure in an AssertionError, so a missing or malformed data
            // file fails the test instead of being hidden.
            throw new AssertionError(e);
        }
    }
}
