package com.obrinex.adserver.model;

/**
 * One content (creativity) of a space as the ad server lists it (field names are the JSON keys);
 * path and properties are filled once its zip is on disk.
 */
public class TTAdContentDTO {

    private String creativityID;
    private String campaignID;
    private String creativityType;
    private String contentType;
    private String contentURL;
    /** "width/height", e.g. "375/62". */
    private String aspectRatio;
    private String callToActionURL;
    private boolean programmatic;
    /** Shown instead of this content when it cannot play. */
    private TTAdContentDTO replacement;
    private transient TTAdPath path;
    private transient TTAdCreativityPropertiesDTO properties;

    public String getCreativityID() { return creativityID; }

    public String getCampaignID() { return campaignID; }

    public String getCreativityType() { return creativityType; }

    public String getContentType() { return contentType; }

    public String getContentURL() { return contentURL; }

    public String getAspectRatio() { return aspectRatio; }

    public String getCallToActionURL() { return callToActionURL; }

    public boolean isProgrammatic() { return programmatic; }

    public TTAdContentDTO getReplacement() { return replacement; }

    public TTAdPath getPath() { return path; }

    public void setPath(TTAdPath path) { this.path = path; }

    public TTAdCreativityPropertiesDTO getProperties() { return properties; }

    public void setProperties(TTAdCreativityPropertiesDTO properties) { this.properties = properties; }

    /** The height that keeps the content's aspect ratio at the given width. */
    public int heightForWidth(int width) {
        String[] parts = aspectRatio.split("/");
        return (int) (width * Double.parseDouble(parts[1].trim()) / Double.parseDouble(parts[0].trim()));
    }
}
