/*
 * Checks the Instagram client against the local StubServer's /instagram routes. setUp points the
 * static InstagramApi.baseUrl at those routes and calls init before any test asks for the
 * singleton. Each test then builds a user helper and reads a first page, a later page or a failure
 * result from it. The helper keeps paging state between calls, so isFirstCall, hasMore and
 * loadMore are checked in the order the calls are made.
 */
package com.obrinex.socialkit.instagramapi.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obrinex.socialkit.instagramapi.model.Instagram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstagramApiTest {

    private static final String INSTAGRAM = StubServer.URL + "/instagram";

    @Before
    public void setUp() {
        StubServer.start();
        // Set before init, and again in every setUp, so the unreachable host assigned in the last
        // test does not carry over into the others.
        InstagramApi.baseUrl = INSTAGRAM;
        InstagramApi.init("exampleairports");
    }

    @Test
    public void timelineGivesPostsWithTheirImageAndComments() {
        InstagramUserHelper helper = InstagramApi.getInstance().createUserHelper("exampleairports");
        assertTrue(helper.isFirstCall());

        List<Instagram> posts = helper.getUserTimeline();

        assertEquals(4, posts.size());
        Instagram first = posts.get(0);
        assertEquals("exampleairports", first.getUsername());
        assertEquals(INSTAGRAM + "/media/perfil.png", first.getProfilePicture());
        assertEquals(INSTAGRAM + "/media/foto.png", first.getStandardImage());
        assertEquals("Atardecer en la plataforma. #aviones #atardecer", first.getTags());
        assertEquals(1716220800000L, first.getPublishDate().getTime());
        assertEquals(2, first.getComments().size());
        assertEquals("vale.viaja", first.getComments().get(0).authorName);
        assertEquals("¡Qué colores! 😍", first.getComments().get(0).message);
        assertEquals(StubServer.URL + "/app-img/vale.viaja.png", first.getComments().get(0).getUserProfilePicture());
        // The third post is expected to have null comments, not an empty list, and a caption of a
        // single space.
        assertNull(posts.get(2).getComments());
        assertEquals(" ", posts.get(2).getTags());
        assertEquals("Despegue con nieve en Ushuaia. ❄️✈️", posts.get(3).getTags());
        assertTrue(helper.hasMore());
    }

    @Test
    public void loadMoreFollowsTheNextLinkUntilTheLastPageAndResetStartsOver() {
        InstagramUserHelper helper = InstagramApi.getInstance().createUserHelper("exampleairports");
        helper.getUserTimeline();

        // This is only valid after getUserTimeline has run. The stub's second page holds two posts
        // and has no next link, so hasMore turns false.
        List<Instagram> more = helper.loadMore();

        assertEquals(2, more.size());
        assertEquals("Preparando la temporada de invierno.", more.get(0).getTags());
        assertFalse(helper.hasMore());

        helper.reset();
        assertTrue(helper.isFirstCall());
        assertFalse(helper.hasMore());
        // After reset the helper holds no next link, so loadMore must throw IllegalStateException
        // instead of fetching.
        try {
            helper.loadMore();
            fail("loadMore after reset");
        } catch (IllegalStateException expected) {
        }
        assertEquals(4, helper.getUserTimeline().size());
    }

    @Test
    public void failingOrUnreachableHostGivesNoTimeline() {
        InstagramUserHelper unknownUser = InstagramApi.getInstance().createUserHelper("nosuchuser");
        assertNull(unknownUser.getUserTimeline());
        assertTrue(unknownUser.isFirstCall());

        // Pointing at port 1 on loopback makes the connection fail. The helper is expected to
        // return null for that, as it does for the unknown user, not to throw.
        InstagramApi.baseUrl = "http://127.0.0.1:1";
        assertNull(InstagramApi.getInstance().createUserHelper("exampleairports").getUserTimeline());
    }
}
