package com.aa2000.android.Model.instagram;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a caption node: the caption text.
 */
public class IGQueryNodeCaptionDTO {

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
