/*
 * Holds an error body whose PascalCase JSON keys map to four string fields; with no setters or
 * constructor, values arrive only through deserialization. getStackTrace returns text, not
 * Throwable frames.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

public class ErrorLogin {
    @SerializedName("Message")
    private String message;

    @SerializedName("ExceptionMessage")
    private String exceptionMessage;

    @SerializedName("ExceptionType")
    private String exceptionType;

    @SerializedName("StackTrace")
    private String stackTrace;


    public String getMessage() {
        return message;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
