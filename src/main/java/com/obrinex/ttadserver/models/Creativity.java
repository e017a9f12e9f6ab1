/*
 * Data object that one creativity from the ad server's list is read into. Every field is a String,
 * dates and aspect ratio included, so any parsing is left to callers. It extends Response, so a
 * failed answer can carry errorTitle in the same object. callToActionURL has a getter but no
 * setter.
 */
package com.obrinex.ttadserver.models;

/**
 * One creativity of a space, as the ad server lists it (field names are the JSON keys).
 */
public class Creativity extends Response {

    private String creativityID;
    private String campaignID;
    private String creativityType;
    private String contentType;
    /**
     * Where the creativity's content is fetched from.
     */
    private String contentURL;
    /**
     * Dates are kept as the server's text, unparsed.
     */
    private String contentCreateDate;
    private String contentAddedDate;
    private String startDate;
    private String finishDate;
    /**
     * Aspect ratio as text, not a number.
     */
    private String aspectRatio;
    private String callToActionURL;

    public String getCreativityID() { return creativityID; }

    public void setCreativityID(String creativityID) { this.creativityID = creativityID; }

    public String getCampaignID() { return campaignID; }

    public void setCampaignID(String campaignID) { this.campaignID = campaignID; }

    public String getCreativityType() { return creativityType; }

    public void setCreativityType(String creativityType) { this.creativityType = creativityType; }

    public String getContentType() { return contentType; }

    public void setContentType(String contentType) { this.contentType = contentType; }

    public String getContentURL() { return contentURL; }

    public void setContentURL(String contentURL) { this.contentURL = contentURL; }

    public String getContentCreateDate() { return contentCreateDate; }

    public void setContentCreateDate(String contentCreateDate) { this.contentCreateDate = contentCreateDate; }

    public String getContentAddedDate() { return contentAddedDate; }

    public void setContentAddedDate(String contentAddedDate) { this.contentAddedDate = contentAddedDate; }

    public String getStartDate() { return startDate; }

    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getFinishDate() { return finishDate; }

    public void setFinishDate(String finishDate) { this.finishDate = finishDate; }

    public String getAspectRatio() { return aspectRatio; }

    public void setAspectRatio(String aspectRatio) { this.aspectRatio = aspectRatio; }

    public String getCallToActionURL() { return callToActionURL; }
}
