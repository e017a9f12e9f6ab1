/*
 * Shows a bumper dialog on top of an activity. When the launching intent has HAVE_BUMPER set, the
 * activity reads the bumper's config.json from its folder under the app's files directory. It
 * keeps the parsed config, the folder path and the bumper type in fields, which showBumper later
 * hands to Utils.dialogMaker before recording an impression on the shared TtAdServer. The
 * activity's pause and resume are passed on to the server so that its ads follow the activity's
 * lifecycle.
 */
package com.obrinex.ttadserver.models;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.obrinex.ttadserver.TtAdServer;
import com.obrinex.ttadserver.models.creativities_configs.CreativityConfig;
import com.obrinex.ttadserver.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;

public class BumperActivity extends AppCompatActivity {
    // global objects
    private static final Type CREATIVITY_COFIG_TYPE = new TypeToken<CreativityConfig>() {
    }.getType();
    /**
     * Set in onCreateView, so onPause, onResume and showBumper rely on that having run first.
     */
    TtAdServer adServer;
    /**
     * Stays null when there is no bumper or when the config file is missing.
     */
    CreativityConfig animatedBumperConfig;
    // Bumper parameters
    private String bumperPath;
    private String bumperType;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The config loading below runs each time this callback runs, and re-reads and re-parses
        // config.json each time.
        View v = super.onCreateView(name, context, attrs);
        adServer = TtAdServer.getInstance(this.getApplicationContext());
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("HAVE_BUMPER", false)) {
                // get bumper parameters
                bumperPath = getIntent().getExtras().getString("BUMPER_PATH");
                bumperType = getIntent().getExtras().getString("BUMPER_TYPE");

                // String.valueOf turns a missing BUMPER_PATH into the folder name "null" instead
                // of throwing.
                File dirToLoad = new File(getBaseContext().getFilesDir(), String.valueOf(bumperPath));
                Gson gson = new GsonBuilder().create();
                JsonReader reader = null;

                try {
                    // For BUMPER_PATH "b1" this opens <filesDir>/b1/config.json.
                    reader = new JsonReader(new FileReader(dirToLoad.getPath() + "/config.json"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Clearing the type turns showBumper into a no-op when the config file is
                    // missing.
                    bumperType = null;
                    return v;
                }
                // All three known types parse into the same CreativityConfig, and any other type
                // leaves the config unchanged.
                if (bumperType.equals("Static")) {
                    animatedBumperConfig = gson.fromJson(reader, CREATIVITY_COFIG_TYPE);
                } else if (bumperType.equals("Sequence")) {
                    animatedBumperConfig = gson.fromJson(reader, CREATIVITY_COFIG_TYPE);
                } else if (bumperType.equals("Video")) {
                    animatedBumperConfig = gson.fromJson(reader, CREATIVITY_COFIG_TYPE);
                }
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return v;
    }


    /**
     * Does nothing unless onCreateView loaded a bumper type, and it records the impression only
     * after asking Utils to build the dialog.
     */
    public void showBumper() {
        if (bumperType != null) {
            Utils.dialogMaker(this, bumperType, animatedBumperConfig, bumperPath, this);
            notifyBumperImpression(adServer);
        }
    }

    /**
     * Records the bumper shown, as the server does for the formats it shows itself (none after a
     * restart of the process, when the server no longer holds it).
     */
    static void notifyBumperImpression(TtAdServer adServer) {
        // Skips the impression when the server holds no bumper creativity.
        if (adServer.getBumperCreativity() != null) {
            adServer.notifyImpression(adServer.getBumperCreativity());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        adServer.pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adServer.resumeAds();
    }
}
