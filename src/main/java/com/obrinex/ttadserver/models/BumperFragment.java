/*
 * Shows a bumper dialog from within a fragment, driven by the fragment's arguments. When the
 * arguments have HAVE_BUMPER set, onCreateView parses config.json from the bumper's folder under
 * the app's files directory into a CreativityConfig. showBumper then builds the dialog through
 * Utils.dialogMaker for the Static, Sequence and Video types and records the impression through
 * BumperActivity's shared helper. Resume and pause are passed on to the TtAdServer once
 * onCreateView has set it.
 */
package com.obrinex.ttadserver.models;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class BumperFragment extends Fragment {
    private static final Type CREATIVITY_COFIG_TYPE = new TypeToken<CreativityConfig>() {
    }.getType();
    TtAdServer adServer;
    CreativityConfig animatedBumperConfig;
    // Bumper parameters
    private String bumperPath;
    private String bumperType;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // This needs the fragment to be attached, because getActivity() supplies the application
        // context for the server and the files directory.
        adServer = TtAdServer.getInstance(this.getActivity().getApplicationContext());

        Bundle arg = this.getArguments();


        // The three branches only log why loading was skipped, and in each of them bumperType
        // stays null.
        if (arg != null && arg.getBoolean("HAVE_BUMPER", false)) {
            Log.e("Custom Frag", "HAVE BUMPER");
            // get bumper parameters
            bumperPath = arg.getString("BUMPER_PATH");
            bumperType = arg.getString("BUMPER_TYPE");

            File dirToLoad = new File(this.getActivity().getApplicationContext().getFilesDir(), String.valueOf(bumperPath));
            Gson gson = new GsonBuilder().create();
            JsonReader reader = null;

            try {
                // Parsing sits inside the same try, so a missing
                // <filesDir>/<BUMPER_PATH>/config.json clears the type and skips parsing.
                reader = new JsonReader(new FileReader(dirToLoad.getPath() + "/config.json"));
                animatedBumperConfig = gson.fromJson(reader, CREATIVITY_COFIG_TYPE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bumperType = null;
            } finally {
                // The reader is still null if the file failed to open, so only an opened reader
                // gets closed.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (arg == null) {
            Log.e("Custom Frag", "NULL savedInstanceState");
        } else if (!arg.getBoolean("HAVE_BUMPER", false)) {
            Log.e("Custom Frag", "FALSE HAVE BUMPER savedInstanceState");
        }


        return v;
    }

    /**
     * Any type other than the three known ones returns early, so no dialog is made and no
     * impression is counted.
     */
    public void showBumper() {
        if (bumperType != null) {
            if (bumperType.equals("Static")) {
                Utils.dialogMaker(this.getActivity(), bumperType, animatedBumperConfig, bumperPath, this.getContext());
            } else if (bumperType.equals("Sequence")) {
                Utils.dialogMaker(this.getActivity(), bumperType, animatedBumperConfig, bumperPath, this.getContext());
            } else if (bumperType.equals("Video")) {
                Utils.dialogMaker(this.getActivity(), bumperType, animatedBumperConfig, bumperPath, this.getContext());
            } else {
                return;
            }
            BumperActivity.notifyBumperImpression(adServer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because adServer is only assigned in onCreateView, which may not have run yet.
        if (adServer != null) {
            adServer.resumeAds();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adServer != null) {
            adServer.pauseAds();
        }
    }
}
