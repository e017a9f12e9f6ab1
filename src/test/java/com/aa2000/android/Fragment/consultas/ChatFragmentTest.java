/*
 * Opens the chat from the side menu for COR and checks that the WebView loads the chat_url string
 * with a fixed style, the airport, a case name and the language as query parameters, with
 * JavaScript enabled. It then stores a session cookie for the loaded URL, switches to the FAQ and
 * back, and expects the new URL to carry that cookie's pair just before the lang parameter.
 */
package com.aa2000.android.Fragment.consultas;

import static com.aa2000.android.InfoHome.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void chatOpensTheAirportsWebChatAndResumesItsSession() throws Exception {
        HomeActivity home = home("COR");
        menu(home, R.id.menu_chat);
        // %20 in the expected URL is the encoded space of "Mobile App".
        WebView web = fragment(home, ChatFragment.class).getView().findViewById(R.id.webView);
        assertEquals(home.getString(R.string.chat_url) + "?style=modern&case_airport=COR&case_name=Mobile%20App&lang=es",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());

        // the chat's session cookie is kept on leaving and resumes the chat the next time
        CookieManager.getInstance().setCookie(shadowOf(web).getLastLoadedUrl(), "sgwccid=s-42");
        menu(home, R.id.menu_faq);
        menu(home, R.id.menu_chat);
        // The WebView is looked up again after returning, because the earlier web reference need
        // not be the view now shown.
        WebView again = fragment(home, ChatFragment.class).getView().findViewById(R.id.webView);
        assertTrue(shadowOf(again).getLastLoadedUrl(), shadowOf(again).getLastLoadedUrl().endsWith("&sgwccid=s-42&lang=es"));
    }
}
