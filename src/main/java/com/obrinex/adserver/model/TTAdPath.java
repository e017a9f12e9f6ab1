package com.obrinex.adserver.model;

import android.content.Context;

import java.io.File;

/**
 * Where a content lives on disk: its zip while downloading and the folder it is unzipped to
 * (under getFilesDir()/adserver/, apart from the older SDK's folders).
 */
public class TTAdPath {

    private final File folder;
    private final String creativityID;

    public TTAdPath(TTAdContentDTO content, Context context) {
        folder = new File(context.getFilesDir(), "adserver");
        folder.mkdirs();
        creativityID = content.getCreativityID();
    }

    public String getLocalPath() {
        return new File(folder, creativityID).getPath();
    }

    /** The local file the zip is written to. */
    public String getZipURL() {
        return new File(folder, creativityID + ".zip").getPath();
    }
}
