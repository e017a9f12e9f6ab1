package com.aa2000.android.Util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.aa2000.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image to a file and gives the file (null on failure). Saved for the user (toSave)
 * it goes to the pictures folder, is added to the gallery and a toast tells the result; otherwise
 * it is a copy in the cache, e.g. to attach to a share.
 */
public class SaveImage extends AsyncTask<Void, Void, File> {

    private final Context context;
    private final String imageUrl;
    private final boolean toSave;

    public SaveImage(Context context, String imageUrl, boolean toSave) {
        this.context = context.getApplicationContext();
        this.imageUrl = imageUrl;
        this.toSave = toSave;
    }

    @Override
    protected File doInBackground(Void... voids) {
        File folder = toSave ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : context.getExternalCacheDir();
        if (folder == null) {
            folder = context.getCacheDir();
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (toSave) {
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            }
            return file;
        } catch (Exception e) {
            Log.e("SaveImage", "doInBackground(): " + e.getMessage());
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (toSave) {
            Toast.makeText(context, file != null ? R.string.save_image_done : R.string.save_image_error, Toast.LENGTH_SHORT).show();
        }
    }
}
