/*
 * Stand-in for AQuery (com.androidquery, android-query), which no registry serves: only the
 * ajax(url, File.class, callback) download that the ad SDK calls.
 */
package com.androidquery;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;

import java.io.File;

public class AQuery {

    private final Context context;

    public AQuery(Context context) {
        this.context = context;
    }

    /** Downloads url into a file of the cache folder; the callback gets it (or null) on the main thread. */
    public <T> AQuery ajax(String url, Class<T> type, AjaxCallback<T> callback) {
        callback.download(context, url);
        return this;
    }
}
