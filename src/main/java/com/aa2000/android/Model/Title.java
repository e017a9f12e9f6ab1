package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the forgot-password request: the message shown to the user.
 */
public class Title {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
