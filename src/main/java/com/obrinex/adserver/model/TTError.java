package com.obrinex.adserver.model;

import com.google.gson.annotations.SerializedName;

/**
 * An error of a call, with the server's message when it sent one.
 */
public class TTError {

    @SerializedName(value = "Message", alternate = {"message"})
    private String message;

    public static TTError errorFromMessage(String message) {
        TTError error = new TTError();
        error.message = message;
        return error;
    }

    public String getMessage() {
        return message;
    }
}
