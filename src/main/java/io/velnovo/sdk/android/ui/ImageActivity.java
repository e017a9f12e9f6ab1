/*
 * Shows one image as the background of a layout, taken either from a local file path in the intent
 * or downloaded from a URL into a timestamped JPEG in the external cache. onCreate picks the
 * source and fills the shared filePath field, which the share popup later passes to saveFile,
 * which copies the file into an app-named folder and registers it with the media scanner, or to
 * shareFile, which sends it through a FileProvider URI. For the URL case DownloadImageTask reads
 * and writes the file off the main thread and sets the background once it is done. Velnovo beacon
 * monitoring is stopped while the activity is in front and restarted on pause and destroy.
 */
package io.velnovo.sdk.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.R;
import io.velnovo.sdk.android.helper.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.Date;

/**
 * Class Image Activity
 * Shows images from device or web
 */
public class ImageActivity extends Activity {

    /**
     * Log tag used by every log call in this activity and in its download task.
     */
    private final static String TAG = "$$VelnovoImageActivity";

    /**
     * Path of the image on screen: either the "filePath" extra or a generated cache path for a
     * download, and the file that the save and share actions read.
     */
    private String filePath=null;
    /**
     * Remote address from the "url" extra; it is only read when the filePath extra is null or
     * blank.
     */
    private String url=null;
    private File file;
    /**
     * True only when a URL was used, which routes onCreate to the asynchronous download instead of
     * a direct file decode.
     */
    private boolean fromUrl=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Has to come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image);
        //obtengo el path del file
        filePath=getIntent().getStringExtra("filePath");
        // A blank filePath extra counts as absent, so the url extra is tried next; if both are
        // missing, loadImage fails on the null path, logs the error and shows nothing.
        if (filePath==null || filePath.trim().equals("")) {
            url = getIntent().getStringExtra("url");
            //si obtengo una url, genero un filepath temporal
            if (url != null) {
                // The millisecond timestamp keeps each download's cache file distinct, giving
                // names such as "Velnovo_<millis>.jpg".
                String timeStamp=""+new Date().getTime();
                filePath=getApplicationContext().getExternalCacheDir()+"/Velnovo_"+timeStamp+".jpg";
                fromUrl=true;
            }
        }

        LinearLayout mainImage=(LinearLayout)findViewById(R.id.MainImageLayout);

        // Local files are decoded at once on the main thread, while remote images go through
        // DownloadImageTask so that the network read stays off it.
        if (!fromUrl) {
            loadImage(filePath, mainImage);
        } else {
            loadImageFromUrl(filePath, url,mainImage);
        }

        //close button
        ImageView closeButton = (ImageView)findViewById(R.id.CloseImageButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"Close Button clicked");
                finish();
            }
        });
        //share button
        ImageView shareButton = (ImageView)findViewById(R.id.ShareImageButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               try {
                   Log.d(TAG, "Share button clicked->"+filePath);
                   // The popup is rebuilt from menu_share on each click, and any failure while
                   // building it ends in an error toast rather than a crash.
                   PopupMenu popup = new PopupMenu(getApplicationContext(),v);
                   MenuInflater inflater = popup.getMenuInflater();
                   inflater.inflate(R.menu.menu_share,popup.getMenu());
                   popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                       @Override
                       public boolean onMenuItemClick(MenuItem item) {
                           int id = item.getItemId();
                           if (id==R.id.action_save_file) {
                               //guardo en galeria
                               saveFile();
                               return true;
                           }
                           if (id==R.id.action_share_file) {
                               //compartir via facebook, whatssap, etc.
                               shareFile();
                               return true;
                           }
                           // Returning false leaves any other menu item unhandled, so the default
                           // handling applies.
                           return false;
                       }
                   });
                   popup.show();
               } catch (Exception e) {
                   Log.e(TAG,"Share button error->"+filePath,e);
                   Toast.makeText(getApplicationContext(),"Error al compartir",Toast.LENGTH_SHORT).show();
               }
           }
       });
    }

    /**
     * on destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Monitoring is restarted both here and in onPause, so leaving the activity can start it
        // twice in a row; onResume stops it again whenever the activity comes back to the front.
        Velnovo.getInstance().startMonitoringBeacons();
    }

    /**
     * on Pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        Velnovo.getInstance().startMonitoringBeacons();
    }

    /**
     * on Resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        Velnovo.getInstance().stopMonitoringBeacons();
    }

    /**
     * carga la imagen y la muestra en este layout
     * @param filePath
     */
    private void loadImage(String filePath,View mainLayout) {
        //cargo la imagen del file
        Bitmap imageBitmap=null;
        // Nothing is set when the file does not exist or cannot be decoded (decodeStream then
        // returns null), so the layout keeps its current background, and read errors are only
        // logged.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    imageBitmap = BitmapFactory.decodeStream(fis);
                } finally {
                    // Closing in finally releases the file handle even when decoding throws.
                    fis.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"Error loading image from device",e);
        }
        //seteo el background de la actividad
        if (imageBitmap!=null)
            mainLayout.setBackground(new BitmapDrawable(this.getResources(),imageBitmap));
    }

    /**
     * carga imagen desde url remota
     * @param filePath
     * @param url
     */
    private void loadImageFromUrl(String filePath,String url,View mainLayout) {
        //cargo la imagen del file
        try {
            // execute returns at once; the order filePath, url must match args[0] and args[1] in
            // doInBackground.
            new DownloadImageTask(mainLayout,this).execute(filePath,url);
        } catch (Exception e) {
            Log.e(TAG,"Error loading image from url",e);
        }
    }

    /**
     * guardo el archivo en una carpeta de la aplicacion y en la galeria local del telefono
     */
    private void saveFile() {
        // The success toast appears only if copyImageToGallery returns normally; the exception it
        // rethrows leads to the error toast instead.
        try {
            //guardo en galeria
            copyImageToGallery(filePath);
            Toast.makeText(getApplicationContext(),"Imagen guardada correctamente",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG,"Error saving file in device->"+filePath,e);
            Toast.makeText(getApplicationContext(),"Image error",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * guardo el archivo remoto en galeria del telefono
     */
    private void saveFileFromUrl() {
        try {
            //guardo en galeria
            copyImageToGallery(filePath);
            Toast.makeText(getApplicationContext(),"Imagen guardada correctamente",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG,"Error saving file in device->"+filePath,e);
            Toast.makeText(getApplicationContext(),"Image error",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * comparto la imagen via facebook, whatsApp, etc.
     */
    private void shareFile() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // The content URI comes from the FileProvider registered under the package name plus
            // ".provider"; getUriForFile throws if the path is outside that provider's configured
            // roots, and that ends up in the catch below.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath)));
            // Without this grant the receiving app could not open the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Compartir imagen..."));
        } catch (Exception e) {
            Log.e(TAG,"Error sharing file->"+filePath,e);
            Toast.makeText(getApplicationContext(),"Share file error",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * comparto el archivo remoto via facebook, whatsApp, etc.
     */
    private void shareFileFromUrl() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+url));
            startActivity(Intent.createChooser(share, "Compartir imagen..."));
        } catch (Exception e) {
            Log.e(TAG,"Error sharing file from url->"+url,e);
            Toast.makeText(getApplicationContext(),"Share file error",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * copy the given image to gallery
     * @param filePath
     */
    private void copyImageToGallery(String filePath) throws IOException {
        try {
            Log.d(TAG,"Copying image to gallery");
            // The destination folder is named after the application, so an app named "Shop" copies
            // into "<storage root>/Shop".
            String appName="/"+ Utils.getApplicationName(getApplicationContext());
            File velnovoFolder=null;
            // If external storage is not mounted as writable, the copy goes to the app's private
            // files directory instead.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //external device storage
                velnovoFolder = new File(Environment.getExternalStorageDirectory()+appName);
            } else {
                //local device storage
                velnovoFolder = new File(getFilesDir()+appName);
            }
            //creo el folder de la aplicacion si no existe
            if (!velnovoFolder.exists())
                velnovoFolder.mkdirs();
            //definiendo el destino del file original
            String dstFilePath= velnovoFolder.toString()+"/IMG_"+new Date().getTime()+(filePath.lastIndexOf('.')>=0 ? filePath.substring(filePath.lastIndexOf('.')) : "");

            // The copy is named "IMG_" plus the current milliseconds plus the source's extension,
            // taken from its last dot, so "Velnovo_5.jpg" becomes "IMG_<millis>.jpg", and a source
            // with no dot yields a name with no extension.
            File src = new File(filePath);
            File dst = new File(dstFilePath);
            // A missing source throws FileNotFoundException; after copying, the media scanner gets
            // the new path with a MIME type guessed from the source name, so the image appears in
            // the gallery.
            if (src.exists()) {
                Log.d(TAG,"Creating new file->"+dstFilePath);
                //creo el file en el nuevo destino
                dst.createNewFile();

                //copio el archivo
                FileChannel inChannel = new FileInputStream(src).getChannel();
                // Kept null until the output stream opens, so the finally block can still close
                // the input channel if that opening fails.
                FileChannel outChannel = null;
                try {
                    outChannel = new FileOutputStream(dst).getChannel();
                    // Copies the whole source, from position 0 for its full size, in a single
                    // transfer call.
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                } finally {
                    inChannel.close();
                    if (outChannel != null)
                        outChannel.close();
                }

                //la meto en galeria
                MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{dstFilePath},
                        new String[]{URLConnection.guessContentTypeFromName(filePath)}, null);
            } else {
                throw new FileNotFoundException(filePath);
            }
        } catch (Exception e) {
            Log.e(TAG,"Error copy file to gallery",e);
            // Rethrowing lets saveFile show its error toast after the failure has been logged.
            throw e;
        }
    }

    /**
     * clase para cargar imagenes desde Web
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Layout that receives the downloaded bitmap as its background.
         */
        private View view;
        /**
         * Created with the activity context in the constructor, shown in onPreExecute and
         * dismissed in onPostExecute, both on the UI thread.
         */
        private ProgressDialog dialog=null;

        public DownloadImageTask(View view,Context context) {
            this.view=view;
            dialog=new ProgressDialog(context);
        }

        /**
         * Shows a progress dialog while the download is in progress.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // Parameters come in the order used by loadImageFromUrl: cache path first, remote
            // address second.
            String filePath=args[0];
            String url =args[1];
            Bitmap bmp=null;
            try {
                // The whole response stream is decoded into one bitmap in memory before anything
                // is written to disk.
                InputStream is = new URL(url).openStream();
                try {
                    bmp = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
                // If the response is not a decodable image, bmp is null, the compress call below
                // throws, and the catch returns null, so no image data is written and no
                // background is set.
                File file=new File(filePath);
                file.createNewFile();
                //converting bitmap into byte array
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes as JPEG at quality 100 whatever the source format was, which matches
                // the .jpg name chosen in onCreate.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imageBytes = baos.toByteArray();

                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(imageBytes);
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                Log.e(TAG,"Error loading image from url",e);
                e.printStackTrace();
            }
            // A bitmap that decoded but failed to save is still returned, so it is displayed even
            // though save and share will not find a valid file.
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap resultImage) {
            super.onPostExecute(resultImage);
            // The dialog is dismissed whether or not a bitmap arrived, so a failed download does
            // not leave it on screen.
            dialog.dismiss();
            //seteo la imagen en el activity
            if (resultImage!=null) {
                //seteo el background de la actividad
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),resultImage);
                view.setBackground(bitmapDrawable);
            }
        }
    }

}
