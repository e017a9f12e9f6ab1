package com.obrinex.ttadserver.models;

/**
 * Base of every answer of the ad server; an error answer carries its title.
 */
public class Response {

    private String errorTitle;

    public String getErrorTitle() {
        return errorTitle;
    }
}
