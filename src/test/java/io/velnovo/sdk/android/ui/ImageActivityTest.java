package io.velnovo.sdk.android.ui;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest extends VelnovoTestBase {

    /** J11: the image screen shows the downloaded image, shares it through the provider and closes. */
    @Test
    public void showsAndSharesTheImage() throws Exception {
        Velnovo velnovo = initAndSync();
        velnovo.setStorageEnabled(true);
        final PlatformDatabaseHelper db = new PlatformDatabaseHelper(app);
        waitFor(() -> String.valueOf(db.getExperience("ex-gate-imagen").getFileExperiencePath()).endsWith(".png"));
        String path = db.getExperience("ex-gate-imagen").getFileExperiencePath();

        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class,
                new Intent(app, ImageActivity.class).putExtra("filePath", path)).setup().get();
        assertTrue(screen.findViewById(R.id.MainImageLayout).getBackground() instanceof BitmapDrawable);

        screen.findViewById(R.id.ShareImageButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_share_file));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.aa2000.android.provider", stream.getAuthority());

        screen.findViewById(R.id.CloseImageButton).performClick();
        assertTrue(screen.isFinishing());
    }
}
