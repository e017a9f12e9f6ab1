/*
 * Runs RetrieveInfoDataTask against the test platform and checks what lands in the analytics and
 * platform databases. The first test checks what a first sync stores and that a second sync keeps
 * it. The second rolls back the stored campaign time and deletes experiences, showing that the
 * next sync restores both the data and the platform's time. The third enables storage and waits
 * for the media experiences' files, comparing one with the served image.
 */
package io.velnovo.sdk.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.helper.JSONUtils;
import io.velnovo.sdk.android.model.Experience;
import io.velnovo.sdk.android.model.InfoPlatform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrieveInfoDataTaskTest extends VelnovoTestBase {

    /** J4: the first sync stores the platform's assets, campaigns, experiences and targets. */
    @Test
    public void firstSyncStoresThePlatformData() throws Exception {
        initAndSync();
        InfoPlatform platform = new AnalyticsDatabaseHelper(app).getInfoPlatform();
        assertEquals("aa2000", platform.get_id());
        PlatformDatabaseHelper db = new PlatformDatabaseHelper(app);
        assertEquals(2, db.getGeofences().size());
        assertEquals(2, db.getBeacons().size());
        assertEquals(10, db.getExperiencesByTriggerType(null).size());
        Experience vip = db.getExperience("ex-hall-vip");
        assertEquals("and", vip.getTarget().getCondition());
        assertEquals(2, vip.getTarget().getRules().size());
        // Both beacons share one proximity UUID, so the distinct list has a single entry.
        assertEquals(Arrays.asList("f7826da6-4fa2-4e98-8024-bc5b71e0893e"), db.getDistintUUIDs());
        // a second sync finds nothing changed on the platform and keeps the same data
        new RetrieveInfoDataTask(app, 300).execute().get();
        assertEquals(10, db.getExperiencesByTriggerType(null).size());
    }

    /** J4, later syncs: when the platform's times differ from the device's, the data is merged back in. */
    @Test
    public void changedPlatformIsMerged() throws Exception {
        initAndSync();
        AnalyticsDatabaseHelper analytics = new AnalyticsDatabaseHelper(app);
        InfoPlatform behind = analytics.getInfoPlatform();
        // Setting the campaign time to the epoch makes it differ from the platform's, which is
        // what makes the next sync merge instead of keeping the data as is.
        behind.setLastCampaignUpdated(new Date(0));
        analytics.updateInfoPlatform(behind);
        PlatformDatabaseHelper db = new PlatformDatabaseHelper(app);
        // Deleting every experience but one leaves a gap only the merge can fill: the count must
        // go from 1 back to 10.
        db.deleteEntitiesNotIn("_EXPERIENCE", new String[]{"ex-hall-mensaje"});
        assertEquals(1, db.getExperiencesByTriggerType(null).size());

        new RetrieveInfoDataTask(app, 300).execute().get();

        assertEquals(10, db.getExperiencesByTriggerType(null).size());
        assertEquals(2, db.getExperience("ex-hall-vip").getTarget().getRules().size());
        // After the merge, the stored campaign time is the platform's own.
        assertEquals("2024-03-05T10:00:00.000Z",
                JSONUtils.date2String(analytics.getInfoPlatform().getLastCampaignUpdated()));
    }

    /** J5: the media of image, video and audio experiences is downloaded and its path stored. */
    @Test
    public void mediaIsDownloaded() throws Exception {
        Velnovo velnovo = initAndSync();
        // The media paths are only awaited once storage has been enabled.
        velnovo.setStorageEnabled(true);
        final PlatformDatabaseHelper db = new PlatformDatabaseHelper(app);
        // String.valueOf turns a still-null path into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(db.getExperience("ex-gate-imagen").getFileExperiencePath()).endsWith("ex-gate-imagen.png")
                && String.valueOf(db.getExperience("ex-gate-audio").getFileExperiencePath()).endsWith(".mp3")
                && String.valueOf(db.getExperience("ex-gate-video").getFileExperiencePath()).endsWith(".mp4"));
        File image = new File(db.getExperience("ex-gate-imagen").getFileExperiencePath());
        // The file itself is awaited too, because the stored path alone doesn't prove that the
        // write has finished.
        waitFor(image::exists);
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/data/velnovo/media/promo.png")),
                Files.readAllBytes(image.toPath())));
        // A plain message experience has no media, so its path stays null.
        assertNull(db.getExperience("ex-hall-mensaje").getFileExperiencePath());
    }
}
