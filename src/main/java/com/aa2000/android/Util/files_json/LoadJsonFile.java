/*
 * Parses JSON asset files with Gson. getRejects reads rejects.json into a list of Reject objects,
 * and returns an empty list instead of an error when the file cannot be opened or read.
 */
package com.aa2000.android.Util.files_json;

import android.content.Context;
import android.util.Log;

import com.aa2000.android.Util.ComandVoice.Reject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the JSON files bundled in the assets.
 */
public class LoadJsonFile {

    private static final String REJECTS_FILE = "rejects.json";

    private final Context context;

    public LoadJsonFile(Context context) {
        this.context = context;
    }

    /**
     * The voice-search cleaning rules, in file order. Without the file there are none.
     */
    public List<Reject> getRejects() {
        try (InputStream in = context.getAssets().open(REJECTS_FILE)) {
            // The TypeToken carries the generic List<Reject> type, which a plain class literal
            // cannot express, so Gson builds Reject elements rather than maps.
            List<Reject> rejects = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<List<Reject>>() {}.getType());
            // Gson gives null for an empty file, so this line still hands callers a list.
            return rejects != null ? rejects : new ArrayList<Reject>();
        } catch (IOException e) {
            Log.e("LoadJsonFile", "getRejects(): " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
