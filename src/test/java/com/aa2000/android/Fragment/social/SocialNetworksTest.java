/*
 * Opens the social section of the home screen against a local StubServer and checks its tabs, the
 * Twitter list, the paged Facebook and Instagram lists, refreshing, failed loads, comment dialogs,
 * share and save actions, and the offline case. Every test first calls openSocial, which keeps the
 * ActivityController in a field for later lifecycle calls. It then finds fragments with find,
 * which searches two levels of fragment managers. until alternates 50 ms sleeps with draining the
 * main looper, so answers from background HTTP reach the screen.
 */
package com.aa2000.android.Fragment.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.R;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SocialNetworksTest {

    /**
     * The application of the current Robolectric sandbox, used for started intents, system
     * services, strings and files.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until openSocial runs, which is why closeHome checks it before ending the
     * lifecycle.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void startApp() throws Exception {
        // The server is started before any activity is built, so the first loads of the lists find
        // it up.
        StubServer.start();
        // the system creates Facebook's initialiser at the app's start (as the launcher does)
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        // FileProvider keeps each authority's folders from its first use in this sandbox: this test's are new
        Field folders = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible and read with a null target;
        // if the field were absent, getDeclaredField would throw NoSuchFieldException.
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
    }

    /** The screen is closed, so that loads still under way end in a destroyed screen, not in the next test. */
    @After
    public void closeHome() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void socialSectionHasItsTabsAndListsTheAccountsTweets() {
        openSocial();
        TabLayout tabs = find(SocialNetworksPagerFragment.class).getView().findViewById(R.id.tabLayout);
        // Online there are three tabs in a fixed order; the offline test expects Twitter to be
        // dropped.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Twitter", tabs.getTabAt(0).getText());
        assertEquals("Facebook", tabs.getTabAt(1).getText());
        assertEquals("Instagram", tabs.getTabAt(2).getText());

        ListView tweets = find(TwitterFabricFragment.class).getListView();
        until(() -> tweets.getAdapter().getCount() == 3); // exampleairports' tweets, not the other account's
        // A null convertView makes the adapter inflate a fresh row for position 0, whether or not
        // the ListView has laid one out.
        View first = tweets.getAdapter().getView(0, null, tweets);
        assertTrue(texts(first).contains("Nuevas rutas de cabotaje"));
    }

    @Test
    public void facebookPostsLoadTheNextPageAtTheEndAndRefreshToTheFirst() throws Exception {
        openSocial();
        RecyclerView list = facebookList();
        assertEquals(6, list.getAdapter().getItemCount()); // the first 5 posts and the loader row
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(text(first, R.id.user_message).startsWith("Recordá presentarte"));
        assertEquals("hace mucho tiempo", text(first, R.id.publish_date));

        // A one-element array lets the anonymous observer add to a count the test reads later,
        // since captured locals must be effectively final.
        int[] inserted = new int[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        // Scrolling to position 5, the loader row, asks for the next page: two posts are inserted
        // and the loader row goes, so the count moves from 6 to 7 while inserted reaches 2.
        list.scrollToPosition(5);
        until(() -> list.getAdapter().getItemCount() == 7); // all 7 posts, no loader row after the last page
        assertEquals(2, inserted[0]);

        SwipeRefreshLayout swipe = find(FacebookFragment.class).getView().findViewById(R.id.swipe_refresh);
        pullToRefresh(swipe);
        until(() -> !swipe.isRefreshing());
        // The refresh goes back to the first page only: five posts plus the loader row, 6 rows.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void bothListsKeepAllTheirPagesAfterTheScreenIsLeftAndShownAgain() {
        openSocial();
        RecyclerView posts = facebookList();
        posts.scrollToPosition(5);
        until(() -> posts.getAdapter().getItemCount() == 7);
        RecyclerView photos = instagramList();
        photos.scrollToPosition(4);
        until(() -> photos.getAdapter().getItemCount() == 6);
        controller.pause().stop().restart().start().resume(); // e.g. a share opened another app
        idleAWhile();
        // Counts of 7 and 6 after the restart show that neither list went back to its first page,
        // which would give 6 and 5.
        assertEquals(7, posts.getAdapter().getItemCount());
        assertEquals(6, photos.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadsStopTheSpinnerAndTheNextPageIsTriedAgain() throws Exception {
        openSocial();
        RecyclerView list = facebookList();
        // With the server down the next-page load fails; after a restart, scrolling back to 0 and
        // then to 5 must try that page again and reach 7 rows.
        StubServer.stop();
        list.scrollToPosition(5);
        idleAWhile();
        StubServer.start();
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(5);
        until(() -> list.getAdapter().getItemCount() == 7);

        // A refresh that fails must still end with the spinner stopped, or until fails after its
        // 30 s bound.
        StubServer.stop();
        SwipeRefreshLayout swipe = find(FacebookFragment.class).getView().findViewById(R.id.swipe_refresh);
        pullToRefresh(swipe);
        until(() -> !swipe.isRefreshing());
        StubServer.start();
    }

    @Test
    public void aRefreshAfterAFailedOneAndAScrollToTheEndReplacesTheList() throws Exception {
        openSocial();
        RecyclerView list = facebookList();
        SwipeRefreshLayout swipe = find(FacebookFragment.class).getView().findViewById(R.id.swipe_refresh);
        // First a refresh fails with the server down; then, with the server up, a scroll to the
        // end and a new refresh must leave exactly the first page of 6 rows, not that page added
        // to the rows already there.
        StubServer.stop();
        pullToRefresh(swipe);
        until(() -> !swipe.isRefreshing());
        StubServer.start();
        list.scrollToPosition(5);
        idle();
        pullToRefresh(swipe);
        until(() -> !swipe.isRefreshing());
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void aPostsCommentsShowInADialogWithTheirAuthorsPicturesAndAPostWithoutCommentsSaysSo() {
        openSocial();
        RecyclerView list = facebookList();
        postMenu(list, 0).clickOnItem(0); // Mostrar comentarios
        idle();
        Dialog comments = ShadowDialog.getLatestDialog();
        // The comment dialog holds its own RecyclerView with id timeline_list; the first post has
        // two comments.
        RecyclerView commentList = comments.findViewById(R.id.timeline_list);
        assertEquals(2, commentList.getAdapter().getItemCount());
        // Another idle lets the dialog's list lay out its rows before their texts are read.
        idle();
        String shown = texts(commentList);
        assertTrue(shown, shown.contains("Lucía Fernández") && shown.contains("¡Gracias por la información!"));
        ImageView author = commentList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profilePicture);
        until(() -> author.getDrawable() instanceof BitmapDrawable); // the picture, not the placeholder shape
        comments.dismiss();

        // Post 1 has no comments, so the same option shows a toast instead of a dialog.
        postMenu(list, 1).clickOnItem(0);
        assertEquals("Este post no tiene comentarios.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostWithoutMessageEmptiesTheRowItIsBoundTo() {
        openSocial();
        RecyclerView list = facebookList();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Binds the post at position 4 into the holder of row 0, so the check shows that binding a
        // post without a message clears user_message instead of keeping the text of row 0.
        list.getAdapter().onBindViewHolder(row, 4); // the post with a picture only
        assertEquals("", text(row.itemView, R.id.user_message));
    }

    @Test
    public void postMenusShareTheTextOnTwitterAndFacebook() {
        openSocial();
        RecyclerView list = facebookList();
        // The shown message is read first, since both shares must send exactly this text.
        String message = text(list.findViewHolderForAdapterPosition(0).itemView, R.id.user_message);
        postMenu(list, 0).clickOnItem(1); // Compartir en Twitter
        Intent tweet = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals(message, tweet.getStringExtra(Intent.EXTRA_TEXT));

        postMenu(list, 0).clickOnItem(2); // Compartir en Facebook
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the Facebook share is checked for the text/plain type.
        assertEquals("text/plain", share.getType());
        assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void instagramTabShowsTheUsersPhotos() {
        openSocial();
        RecyclerView list = instagramList();
        assertEquals(5, list.getAdapter().getItemCount()); // the first 4 photos and the loader row
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("exampleairports", text(first, R.id.user_name));
        assertEquals("Atardecer en la plataforma. #aviones #atardecer", text(first, R.id.tags));
        ImageView photo = first.findViewById(R.id.media_picture);
        until(() -> photo.getDrawable() != null);
    }

    @Test
    public void instagramPhotoIsSharedOnTwitterWithTheImageSavedAndOpened() throws Exception {
        openSocial();
        RecyclerView list = instagramList();
        // The expected bytes, read from the stub data folder relative to the working directory,
        // are compared with both the shared copy and the saved copy.
        byte[] image = Files.readAllBytes(Paths.get("stubs/server/data/social/foto.png"));

        while (shadowOf(app).getNextStartedActivity() != null) ; // the screens' earlier requests
        photoMenu(list, 0).performItemClick(null, 0, 0); // Compartir en Twitter
        assertNull(shadowOf(app).peekNextStartedActivity()); // the tap returns while the image downloads
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent tweet = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("Atardecer en la plataforma. #aviones #atardecer", tweet.getStringExtra(Intent.EXTRA_TEXT));
        // the sharing app reads the attached image through the Uri (its stream is left open: closing a
        // provider's stream needs java.io opened to Robolectric)
        assertArrayEquals(image, readAll(app.getContentResolver().openInputStream((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM))));

        photoMenu(list, 0).performItemClick(null, 1, 1); // Compartir en Facebook
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The Facebook share sends the caption, a space and the photo's URL on the stub server as
        // text instead of attaching the file.
        assertEquals("Atardecer en la plataforma. #aviones #atardecer " + StubServer.URL + "/instagram/media/foto.png",
                share.getStringExtra(Intent.EXTRA_TEXT));

        photoMenu(list, 0).performItemClick(null, 2, 2); // Guardar Imagen
        until(() -> app.getString(R.string.save_image_done).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file must be in the app's external Pictures folder, with the same bytes as
        // the source image.
        java.io.File[] saved = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));

        photoMenu(list, 0).performItemClick(null, 4, 4); // Mostrar en Instagram
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Option 4 opens the account's page on the stub server with ACTION_VIEW.
        assertEquals(StubServer.URL + "/instagram/exampleairports", open.getDataString());
    }

    @Test
    public void aPhotosCommentsShowInADialogAndAPhotoWithoutCommentsSaysSo() {
        openSocial();
        RecyclerView list = instagramList();
        photoMenu(list, 0).performItemClick(null, 3, 3); // Mostrar comentarios
        idle();
        Dialog comments = ShadowDialog.getLatestDialog();
        RecyclerView commentList = comments.findViewById(R.id.timeline_list);
        assertEquals(2, commentList.getAdapter().getItemCount());
        idle();
        String shown = texts(commentList);
        assertTrue(shown, shown.contains("vale.viaja") && shown.contains("¿Desde qué terraza la sacaron?"));
        comments.dismiss();

        // Row 1 is scrolled in and laid out first, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.scrollToPosition(1);
        idle();
        photoMenu(list, 1).performItemClick(null, 3, 3);
        assertEquals("Este post no tiene comentarios.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheTimelinesShowTheNoticeAndTwitterIsLeftOut() {
        // Clearing the active network before the screen is built makes the section start offline;
        // the pager then has two tabs, with Facebook first.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openSocial();
        TabLayout tabs = find(SocialNetworksPagerFragment.class).getView().findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Facebook", tabs.getTabAt(0).getText());
        View notice = find(FacebookFragment.class).getView().findViewById(R.id.noConnectionLayout);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(texts(notice).contains(app.getString(R.string.empty_state_no_internet_title)));
    }

    /** Home of the (default) airport, then the drawer's social item. */
    private void openSocial() {
        // setup takes the activity through create, start, postCreate, resume and visible; the
        // controller is kept for the lifecycle calls in tests and in closeHome.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.showSocial(new RoboMenuItem());
        idle();
    }

    private RecyclerView facebookList() {
        RecyclerView list = find(FacebookFragment.class).getRecyclerView();
        // Waits for an adapter and a laid-out first row, so callers can read position 0 at once.
        until(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private RecyclerView instagramList() {
        TabLayout tabs = find(SocialNetworksPagerFragment.class).getView().findViewById(R.id.tabLayout);
        // Selects the last tab, Instagram in the online order of three tabs, before
        // InstagramFragment is looked up.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        idle();
        RecyclerView list = find(InstagramFragment.class).getRecyclerView();
        until(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** The options of a Facebook post (its "..." button). */
    private static org.robolectric.shadows.ShadowAlertDialog postMenu(RecyclerView list, int position) {
        // Tapping dotsHorizontal opens an android.app.AlertDialog; its shadow lets callers click
        // an option by index.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dotsHorizontal).performClick();
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(menu);
    }

    /** The options of an Instagram photo. */
    private static ListView photoMenu(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dotsVertical).performClick();
        idle();
        // The photo menu is a support-library AlertDialog, not the platform one, so it is taken
        // from ShadowDialog and its options are clicked on its ListView by position.
        return ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // mListener is private; the test turns the spinner on itself and calls the listener as a
        // swipe would, so the fragment's refresh runs without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Looks through the top-level fragments and one level of their children, returning the
        // first instance of the type found.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return type.cast(c);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        // Each TextView adds its text and a newline, and view groups are walked depth-first, so a
        // row with a name and a message yields "name\nmessage\n"; any other view adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream and 0 only for an empty buffer, so > 0 stops the copy
        // at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper, where the fragments' callbacks and view
        // updates are posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleAWhile() {
        // Twenty rounds of a 50 ms sleep and a looper drain, about one second, for steps that have
        // no condition to wait on.
        for (int i = 0; i < 20; i++) {
            sleep();
            idle();
        }
    }

    /** Idles the main looper while background HTTP finishes, until the condition holds (30 s at most). */
    private static void until(BooleanSupplier condition) {
        // 600 rounds of 50 ms give the 30 s bound; the condition is read once more in assertTrue,
        // so a timeout fails the test instead of returning quietly.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            sleep();
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep() {
        try {
            // An interrupt is turned into an unchecked exception, so callers such as until need no
            // throws clause.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
