/*
 * Robolectric tests of the FAQ screen opened from the EZE home's menu. The first checks the three
 * questions listed and that a tap on the first question's container makes its answer visible, with
 * the answer's text placed right after its question. The second reads the questions in Spanish,
 * then in English after a language switch, then offline, and expects the English ones there: the
 * questions kept for offline use are those of the last language read.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.InfoHome.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FAQFragmentHeaderTest {

    @Test
    public void faqListsTheQuestionsAndATapShowsTheAnswer() throws Exception {
        HomeActivity home = home("EZE");
        menu(home, R.id.menu_faq);
        RecyclerView list = fragment(home, FAQFragmentHeader.class).getView().findViewById(R.id.recyclerView);
        // Rows are checked only once the list has at least one child; the expected string lists
        // each row's text followed by a '|'.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("¿Con cuánta anticipación debo llegar?|¿Dónde retiro mi equipaje?|¿Hay Wi-Fi gratuito?|", texts(list));

        list.getChildAt(0).findViewById(R.id.faqQuestionContainer).performClick();
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.faqAnswer).getVisibility());
        assertTrue(texts(list), texts(list).startsWith("¿Con cuánta anticipación debo llegar?|Dos horas antes"));
    }

    @Test
    public void offlineTheSavedQuestionsAreThoseOfTheLanguageLastRead() throws Exception {
        HomeActivity home = home("EZE");
        menu(home, R.id.menu_faq);
        RecyclerView spanish = fragment(home, FAQFragmentHeader.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> spanish.getChildCount() > 0);
        Utils.setLanguage(home, "english");
        // Going to the chat entry and back opens the FAQ again, so its list is read under the new
        // language.
        menu(home, R.id.menu_chat);
        menu(home, R.id.menu_faq);
        RecyclerView english = fragment(home, FAQFragmentHeader.class).getView().findViewById(R.id.recyclerView);
        // Waits on the English text, as a row count alone would not show which language the rows
        // are in.
        waitFor(() -> texts(english).startsWith("How early"));

        offline();
        menu(home, R.id.menu_chat);
        menu(home, R.id.menu_faq);
        RecyclerView saved = fragment(home, FAQFragmentHeader.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> saved.getChildCount() > 0);
        assertEquals("How early should I arrive?|Where do I collect my luggage?|Is there free Wi-Fi?|", texts(saved));
    }
}
