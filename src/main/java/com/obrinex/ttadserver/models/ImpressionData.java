/*
 * Mutable record of one display of a creativity: campaign and creative ids, a date string, a
 * connection code, and library version, screen resolution and version strings. Each field has a
 * plain getter and setter, with no checks.
 */
package com.obrinex.ttadserver.models;

/**
 * One print of a creativity, sent to the server as JSON (field names are the keys) or queued
 * while offline.
 */
public class ImpressionData {

    private String campaignID;
    private String creativeID;
    /**
     * Kept as a string; its format is whatever the caller writes.
     */
    private String date;
    /**
     * Connection kind as an int code rather than a label.
     */
    private int internetType;
    private String libraryVersion;
    private String resolution;
    private String version;

    public String getCampaignID() { return campaignID; }

    public void setCampaignID(String campaignID) { this.campaignID = campaignID; }

    public String getCreativeID() { return creativeID; }

    public void setCreativeID(String creativeID) { this.creativeID = creativeID; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public int getInternetType() { return internetType; }

    public void setInternetType(int internetType) { this.internetType = internetType; }

    public String getLibraryVersion() { return libraryVersion; }

    public void setLibraryVersion(String libraryVersion) { this.libraryVersion = libraryVersion; }

    public String getResolution() { return resolution; }

    public void setResolution(String resolution) { this.resolution = resolution; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }
}
