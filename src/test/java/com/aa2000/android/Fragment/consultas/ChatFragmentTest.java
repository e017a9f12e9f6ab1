package com.aa2000.android.Fragment.consultas;

import static com.aa2000.android.InfoHome.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void chatOpensTheAirportsWebChat() throws Exception {
        HomeActivity home = home("COR");
        menu(home, R.id.menu_chat);
        WebView web = fragment(home, ChatFragment.class).getView().findViewById(R.id.webView);
        assertEquals(home.getString(R.string.chat_url) + "?style=modern&case_airport=COR&case_name=Mobile App&lang=en",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
    }
}
