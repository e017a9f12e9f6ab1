/*
 * Mutable holder of one image variant. Its URL can be read back, while height and width have
 * setters only, so they are stored but never exposed.
 */
package com.obrinex.socialkit.instagramapi.model;

/**
 * One resolution of a media post's image (images.standard_resolution).
 */
public class Image {

    private String url;
    private int height;
    private int width;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
