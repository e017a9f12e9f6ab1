/*
 * Unpacks a creativity archive into a directory and builds views from the folders inside it:
 * images/ holds static and sequence frames, loader/ holds pull-to-refresh loader frames and
 * videos/ holds clips. frames lists a folder in name order, and each frame is decoded by
 * decodeFile and added to an AnimationDrawable. dialogMaker reuses decodeFile for the Static type
 * and setMultipleBitmapFile for the Sequence type, then dismisses itself after the config's
 * duration. The aspect-ratio, random and date helpers stand on their own.
 */
package com.obrinex.ttadserver.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.crust87.texturevideoview.widget.TextureVideoView;
import com.obrinex.ttadserver.R;
import com.obrinex.ttadserver.models.creativities_configs.CreativityConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers of the SDK: unzipping creativities, showing their images, sizes and dates, and the
 * bumper dialog.
 */
public class Utils {

    /**
     * One shared generator, so each randomBetween call draws from the same sequence instead of
     * seeding a new instance.
     */
    private static final Random RANDOM = new Random();

    /** Extracts every entry of the zip into dir (created if needed); a missing zip is an IOException. */
    public static void unzip(File zip, File dir) throws IOException {
        if (zip == null) {
            throw new java.io.FileNotFoundException("no zip");
        }
        ZipFile zipFile = new ZipFile(zip);
        try {
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                File target = new File(dir, entry.getName());
                // An entry whose canonical path does not start with dir's canonical path, such as
                // one whose name climbs out with ../, is skipped instead of being written.
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // The parent folders are created here because a zip may list a file without
                // listing its directory entry first.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop; each chunk is at most
                    // 8192 bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /** The frames in dir, sorted by name (empty when there is none). */
    private static File[] frames(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or is not a directory, so callers get
        // an empty array instead.
        if (files == null) {
            return new File[0];
        }
        // File ordering compares path names as text, so frame10.png sorts before frame2.png unless
        // the numbers are zero-padded.
        Arrays.sort(files);
        return files;
    }

    /**
     * Plays the images of a Sequence creativity (its images/ folder, by name) in the image view,
     * spread over the config's duration.
     */
    public static void setMultipleBitmapFile(File dir, ImageView imageView, ProgressBar progressBar,
                                             CreativityConfig config, Context context, boolean oneShot) {
        File[] files = frames(new File(dir, "images"));
        AnimationDrawable animation = new AnimationDrawable();
        // The duration, times 1000, is spread evenly over the frames: 3 seconds over 12 images
        // gives 250 ms per frame. The outer max keeps each frame at least 1 ms, and the inner max
        // avoids dividing by zero when the folder is empty.
        int frameTime = Math.max(1, (int) (config.getDuration() * 1000 / Math.max(1, files.length)));
        for (File file : files) {
            animation.addFrame(new BitmapDrawable(context.getResources(), decodeFile(file.getPath())), frameTime);
        }
        animation.setOneShot(oneShot);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        imageView.setVisibility(View.VISIBLE);
        if (imageView.getLayoutParams() != null && config.getAspectRatio() != null) {
            // The height is only changed when the view already has layout params; it follows the
            // screen width at the config's ratio.
            imageView.getLayoutParams().height = getHeightWithAspectRatio(config.getAspectRatio(), context);
        }
        if (config.getBackgroundColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read.
            imageView.setBackgroundColor(Color.parseColor(config.getBackgroundColor()));
        }
        imageView.setImageDrawable(animation);
        animation.start();
    }

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha, about half the memory of the default
        // ARGB_8888. decodeFile returns null when the file cannot be decoded.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Height for the screen's width at the given "width/height" ratio. */
    public static int getHeightWithAspectRatio(String aspectRatio, Context context) {
        String[] parts = aspectRatio.split("/");
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For "16/9" on a screen 1080 px wide: 1080 * 9 / 16 = 607.5, truncated to 607.
        return (int) (screenWidth * Double.parseDouble(parts[1].trim()) / Double.parseDouble(parts[0].trim()));
    }

    /** A random int from min (inclusive) to max (exclusive). */
    public static int randomBetween(int min, int max) {
        // nextInt needs a positive bound, so max must be greater than min; randomBetween(3, 3)
        // throws IllegalArgumentException.
        return min + RANDOM.nextInt(max - min);
    }

    public static String getCurrentDateasString() {
        // Locale.US keeps the digits ASCII on every device; the time is in the device's default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static Date getCurrentDateasDate() {
        return new Date();
    }

    /** Replaces the loader with the creativity's own frames (its loader/ folder), if it has any. */
    public static void setPTRLoaderAnimation(ImageView loader, CreativityConfig config, String dirPath, Context context) {
        File[] files = frames(new File(dirPath, "loader"));
        // When the creativity has no loader frames, the loader keeps the drawable it already had.
        if (files.length == 0) {
            return;
        }
        AnimationDrawable animation = new AnimationDrawable();
        for (File file : files) {
            // A fixed 100 ms per frame loops at about ten frames a second, whatever the
            // creativity's duration.
            animation.addFrame(new BitmapDrawable(context.getResources(), decodeFile(file.getPath())), 100);
        }
        animation.setOneShot(false);
        loader.setImageDrawable(animation);
        animation.start();
    }

    /**
     * Shows the bumper creativity (files under getFilesDir()/creativityDirName) full screen for
     * its duration.
     */
    public static void dialogMaker(Activity activity, String type, CreativityConfig config, String creativityDirName, Context context) {
        File dir = new File(context.getFilesDir(), creativityDirName);
        final Dialog dialog = new Dialog(activity, R.style.BumperTheme);
        FrameLayout frame = new FrameLayout(activity);
        if (config.getBackgroundColor() != null) {
            frame.setBackgroundColor(Color.parseColor(config.getBackgroundColor()));
        }
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Any type other than these three leaves the image view empty, so the dialog shows only
        // the background.
        if (type.equals("Static")) {
            imageView.setImageBitmap(decodeFile(dir.getPath() + "/images/" + config.getImageName()));
        } else if (type.equals("Sequence")) {
            // No progress bar is passed, and oneShot is true, so the sequence plays once and stops
            // on its last frame.
            setMultipleBitmapFile(dir, imageView, null, config, context, true);
        } else if (type.equals("Video")) {
            TextureVideoView videoView = new TextureVideoView(activity);
            frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoView.setVideoPath(dir.getPath() + "/videos/" + config.getVideoName());
            videoView.start();
        }
        dialog.setContentView(frame);
        dialog.show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The dialog closes after duration * 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, (long) (config.getDuration() * 1000));
    }
}
