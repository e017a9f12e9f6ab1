package com.obrinex.adserver.model;

/**
 * The config.json of a downloaded content (field names are the JSON keys); images are in
 * images/, videos in videos/.
 */
public class TTAdCreativityPropertiesDTO {

    /** Seconds the content stays on screen. */
    private Float duration;
    /** First image shown (the whole image of a Static content is imageName). */
    private String startFrame;
    private String imageName;
    private String videoName;
    private String backgroundColor;

    public Float getDuration() { return duration; }

    public String getStartFrame() { return startFrame; }

    public String getImageName() { return imageName; }

    public String getVideoName() { return videoName; }

    public String getBackgroundColor() { return backgroundColor; }
}
