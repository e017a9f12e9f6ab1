/*
 * Downloads the file at an experience's URL into a per-application cache directory and records the
 * local path on the experience in the database. onPreExecute builds the relative cache path before
 * doInBackground runs, and doInBackground then resolves the base directory and the file names.
 * Each download is streamed into an id-named ".downloading" temp file, and the database points at
 * that temp path while bytes arrive. After the stream completes, the database is switched to the
 * final path and the temp file is renamed to it. Failed attempts are retried, and once the retries
 * run out the stored path is set to the empty string.
 */
package io.velnovo.sdk.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.helper.Utils;
import io.velnovo.sdk.android.model.Experience;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * This class is responsible for downloading image, video or audio file from
 * experience
 *
 */
public class DownloadBinaryTask extends AsyncTask<String, Void, Void> {

    /**
     * Log tag for all messages from this task.
     */
    private static final String TAG = "$$DownloadBinaryTask";

    private Context context;
    private File dirFile = null;
    private File file = null;
    /**
     * Filled by onPreExecute, which AsyncTask runs before doInBackground, so getDirFile never sees
     * the empty initial value.
     */
    private String DIR_PATH = "";
    private String fileExperiencePath = null;
    private String fileExperiencePathDownloading = null;
    private Experience experience = null;
    private String compressFormat = null;
    /**
     * The extension constants are appended to the experience id to build the final file name.
     */
    private static String PNG_EXT_FILE = ".png";
    private static String JPG_EXT_FILE = ".jpg";
    private static String JPEG_EXT_FILE = ".jpeg";
    private static String MP4_EXT_FILE = ".mp4";
    private static String M4A_EXT_FILE = ".m4a";
    private static String MP3_EXT_FILE = ".mp3";
    private static String DOWNLOADING_EXT_FILE = ".downloading";
    /**
     * Counts retries after the first attempt, so a download is tried at most three times.
     */
    private static final int MAX_RETRIES = 2;

    public DownloadBinaryTask(Context context, Experience experience) {
        this.experience = experience;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The leading slash lets this path be appended directly to either base directory chosen in
        // getDirFile, and the application-name segment keeps each app's files in its own folder.
        DIR_PATH = "/.velnovo/cache/" + Utils.getApplicationName(context) + "/experiences";
    }

    @Override
    protected Void doInBackground(String... params) {
        // The varargs params are never read; the URL comes from the experience passed to the
        // constructor.
        InputStream is = null;
        OutputStream out = null;
        URL url = null;
        String urlExp = experience.getUrl();
        int retry = 0;
        // Retry trace: retry starts at 0, and failures raise it to 1, then 2, then 3. Only at 3
        // does "++retry > MAX_RETRIES" hold, which clears the path and ends the loop. A success
        // leaves through the break instead.
        do {
            try {
                Log.d(TAG, "Downloading binary: " + retry + " | Experience: " + experience.get_id() + " | URL:" + urlExp);

                // The directory and file names are recomputed on every attempt, so a missing
                // directory is created again before each try.
                getDirFile();
                getFileExperiencePath();
                // Storing the temp path first means the database never points at a final file that
                // has not been fully written.
                updateExperiencePath(fileExperiencePathDownloading);

                url = new URL(urlExp);
                is = url.openStream();
                // Copies in 4096-byte chunks; read returns -1 only at end of stream and may return
                // fewer bytes than the buffer holds.
                byte buf[] = new byte[4096];
                int len;

                out = new FileOutputStream(fileExperiencePathDownloading);
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                is.close();

                // The final path is recorded before the rename; a failure inside
                // updateExperiencePath is logged there and does not trigger a retry.
                updateExperiencePath(fileExperiencePath);
                file = new File(fileExperiencePathDownloading);
                if (file.exists()) {
                    file.renameTo(new File(fileExperiencePath));
                }

                Log.i(TAG, "SUCCESS Download binary. Experience: " + experience.get_id() + " | URL:" + urlExp);
                break;
            } catch (Exception e) {
                if (++retry > MAX_RETRIES) {
                    updateExperiencePath("");
                    Log.e(TAG, "MAX retries reached. Download binary. Experience: " + experience.get_id() + " | URL:" + urlExp, e);
                }
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
                try {
                    if (is != null)
                        is.close();
                } catch (Exception e) {
                }

                try {
                    file = new File(fileExperiencePathDownloading);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
            }
        } while (retry <= MAX_RETRIES);

        return null;
    }

    /**
     * Sets the dirFile field that getFileExperiencePath reads, so it must be called before that
     * method.
     */
    private void getDirFile() {
        // External storage is used only while it is mounted; otherwise the cache goes under the
        // app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirFile = new File(Environment.getExternalStorageDirectory() + DIR_PATH);
        } else {
            dirFile = new File(context.getFilesDir() + DIR_PATH);
        }

        // mkdirs also creates missing parents. Its result is ignored, and if the directory cannot
        // be made, opening the output stream fails and the attempt counts as a retry.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * For Image, the extension comes from the URL text, checked in the order .png, .jpg, .jpeg.
     * "contains" matches anywhere in the URL, and .jpeg files are saved with .jpg. If no extension
     * matches, the file gets none.
     */
    private void getFileExperiencePath() {
        // Setting specific extension for binaries
        if (experience.getAction().equals("Image")) {
            if (experience.getUrl().toLowerCase().contains(PNG_EXT_FILE)) {
                this.fileExperiencePath = dirFile.toString() + "/" + experience.get_id() + PNG_EXT_FILE;
                this.fileExperiencePathDownloading = dirFile.toString() + "/" + experience.get_id() + DOWNLOADING_EXT_FILE;
                this.compressFormat = "PNG";
            } else if (experience.getUrl().toLowerCase().contains(JPG_EXT_FILE)) {
                this.fileExperiencePath = dirFile.toString() + "/" + experience.get_id() + JPG_EXT_FILE;
                this.fileExperiencePathDownloading = dirFile.toString() + "/" + experience.get_id() + DOWNLOADING_EXT_FILE;
                this.compressFormat = "JPG";
            } else if (experience.getUrl().toLowerCase().contains(JPEG_EXT_FILE)) {
                this.fileExperiencePath = dirFile.toString() + "/" + experience.get_id() + JPG_EXT_FILE;
                this.fileExperiencePathDownloading = dirFile.toString() + "/" + experience.get_id() + DOWNLOADING_EXT_FILE;
                this.compressFormat = "JPG";
            } else {
                this.fileExperiencePath = dirFile.toString() + "/" + experience.get_id();
                this.fileExperiencePathDownloading = dirFile.toString() + "/" + experience.get_id() + DOWNLOADING_EXT_FILE;
            }
        } else {
            // The temp name depends only on the id, so every action type downloads into id +
            // ".downloading".
            this.fileExperiencePathDownloading = dirFile.toString() + "/" + experience.get_id() + DOWNLOADING_EXT_FILE;

            // Non-image actions get their extension from the action string alone, matched
            // case-sensitively. "Audio" with id "abc" becomes dir/abc.mp3 whatever the URL ends
            // with, and any other action gets no extension.
            if (experience.getAction().equals("Audio")) {
                this.fileExperiencePath = dirFile.toString() + "/" + experience.get_id() + MP3_EXT_FILE;
            } else if (experience.getAction().equals("Video")) {
                this.fileExperiencePath = dirFile.toString() + "/" + experience.get_id() + MP4_EXT_FILE;
            } else {
                this.fileExperiencePath = dirFile.toString() + "/" + experience.get_id();
            }
        }
    }

    // update in DB
    private void updateExperiencePath(String path) {
        PlatformDatabaseHelper databaseHelper = null;
        try {
            databaseHelper = new PlatformDatabaseHelper(context);
            experience.setFileExperiencePath(path);
            Log.d(TAG, "Updating experience: " + experience.get_id() + " | Path: " + path);
            databaseHelper.updateExperienceFilePath(experience);
        } catch (Exception e) {
            Log.e(TAG, "Update experience error->" + experience, e);
        } finally {
            databaseHelper.closeDB();
        }
    }

}
