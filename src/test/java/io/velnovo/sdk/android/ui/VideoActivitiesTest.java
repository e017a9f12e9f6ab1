/*
 * Starts the two video screens with the extras they read and checks what each loads.
 * VideoViewActivity must hand the file path to its VideoView. VideoActivity must put the video id
 * in its YouTube view's content description and the title in the activity title.
 */
package io.velnovo.sdk.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import io.velnovo.sdk.android.R;
import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.VelnovoTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoActivitiesTest extends VelnovoTestBase {

    /** J12: the video screens play a downloaded file (VideoView) and cue a YouTube video. */
    @Test
    public void videoScreensPlayTheirVideo() {
        Velnovo.init(app);
        VideoViewActivity local = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent(app, VideoViewActivity.class).putExtra("filePath", "/sdcard/.velnovo/ex-gate-video.mp4")).setup().get();
        VideoView view = local.findViewById(R.id.videoView);
        assertEquals("/sdcard/.velnovo/ex-gate-video.mp4", shadowOf(view).getVideoURIString());

        VideoActivity youtube = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("videoId", "abc123").putExtra("videoTitle", "Terminal")).setup().get();
        assertEquals("abc123", youtube.findViewById(R.id.YouTubeView).getContentDescription());
        assertEquals("Terminal", youtube.getTitle());
    }
}
