/*
 * Stand-in for AQuery's AjaxCallback (com.androidquery.callback), which no registry serves:
 * file downloads on a pool whose size is the network limit, answered on the main thread.
 */
package com.androidquery.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AjaxCallback<T> {

    private static ExecutorService pool = Executors.newFixedThreadPool(1);

    /** How many downloads run at once. */
    public static synchronized void setNetworkLimit(int limit) {
        pool.shutdown();
        pool = Executors.newFixedThreadPool(Math.max(1, limit));
    }

    public void callback(String url, T object, AjaxStatus status) {
    }

    @SuppressWarnings("unchecked")
    public void download(final Context context, final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        ExecutorService current;
        synchronized (AjaxCallback.class) {
            current = pool;
        }
        current.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == 200) {
                        file = File.createTempFile("aquery", ".zip", context.getCacheDir());
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        out.close();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    file = null;
                }
                final File result = file;
                // The status handed on is always empty, unlike AQuery's AjaxStatus, which reports
                // the request's outcome, such as its HTTP code through getCode().
                final AjaxStatus status = new AjaxStatus();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback(url, (T) result, status);
                    }
                });
            }
        });
    }
}
