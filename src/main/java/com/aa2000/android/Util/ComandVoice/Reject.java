package com.aa2000.android.Util.ComandVoice;

import com.google.gson.annotations.SerializedName;

/**
 * A rule for cleaning a spoken search: the text to look for and what to put in its place.
 */
public class Reject {

    @SerializedName("target")
    private String target;

    @SerializedName("replacement")
    private String replacement;

    public String getTarget() {
        return target;
    }

    public String getReplacement() {
        return replacement;
    }
}
