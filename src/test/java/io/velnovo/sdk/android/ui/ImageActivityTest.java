/*
 * Opens ImageActivity on a file the sync downloaded and drives it as a user would. The image must
 * appear as the layout's background. Sharing must start a chooser around an ACTION_SEND that
 * carries a content URI from the app's provider. Saving must copy the file for the media scanner
 * as image/png and toast success, and saving again after the file is deleted must toast an error.
 * The close button must finish the screen.
 */
package io.velnovo.sdk.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.PopupMenu;

import io.velnovo.sdk.android.R;
import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest extends VelnovoTestBase {

    /**
     * J11: the image screen shows the downloaded image, shares it through the provider, saves it to the
     * gallery with its own type (and says so when it can't) and closes.
     */
    @Test
    public void showsSharesAndSavesTheImage() throws Exception {
        Velnovo velnovo = initAndSync();
        velnovo.setStorageEnabled(true);
        final PlatformDatabaseHelper db = new PlatformDatabaseHelper(app);
        waitFor(() -> String.valueOf(db.getExperience("ex-gate-imagen").getFileExperiencePath()).endsWith(".png"));
        String path = db.getExperience("ex-gate-imagen").getFileExperiencePath();

        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class,
                new Intent(app, ImageActivity.class).putExtra("filePath", path)).setup().get();
        assertTrue(screen.findViewById(R.id.MainImageLayout).getBackground() instanceof BitmapDrawable);

        screen.findViewById(R.id.ShareImageButton).performClick();
        // The menu items are not tapped; the popup's click listener is called with each item
        // instead.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_share_file));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the real share intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, not a file path, is what lets another app read the image through the
        // provider.
        assertEquals("content", stream.getScheme());
        assertEquals("com.aa2000.android.provider", stream.getAuthority());

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_save_file));
        assertEquals("Imagen guardada correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singleton("image/png"), ShadowMediaScannerConnection.getSavedMimeTypes());
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // Equal bytes show that the save copies the file as it is.
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), Files.readAllBytes(Paths.get(saved)));
        // Removing the source makes the next save fail, which should lead to the error toast.
        new File(path).delete();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_save_file));
        assertEquals("Image error", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.CloseImageButton).performClick();
        assertTrue(screen.isFinishing());
    }
}
