package com.obrinex.ttadserver.models.creativities_configs;

/**
 * The config.json of a creativity zip (field names are the JSON keys). Images are in images/,
 * videos in videos/ and the pull-to-refresh loader frames in loader/.
 */
public class CreativityConfig {

    /** Seconds the creativity stays on screen. */
    private float duration;
    private String imageName;
    private String videoName;
    private String videoURL;
    private String placeholder;
    /** "width/height", e.g. "375/62". */
    private String aspectRatio;
    private String backgroundColor;
    private String progressColorBg;
    private String progressColorFw;
    private String iconColor;
    private boolean hasAudio;
    private boolean startWithAudio;
    private boolean loops;
    private boolean autoplay;
    /** Web view icons: "black" or "white". */
    private String theme;
    private String toolbarColor;

    public float getDuration() { return duration; }

    public String getImageName() { return imageName; }

    public String getVideoName() { return videoName; }

    public String getVideoURL() { return videoURL; }

    public String getPlaceholder() { return placeholder; }

    public String getAspectRatio() { return aspectRatio; }

    public String getBackgroundColor() { return backgroundColor; }

    public String getProgressColorBg() { return progressColorBg; }

    public String getProgressColorFw() { return progressColorFw; }

    public String getIconColor() { return iconColor; }

    public boolean hasAudio() { return hasAudio; }

    public boolean isStartWithAudio() { return startWithAudio; }

    public boolean itLoops() { return loops; }

    public boolean isAutoplay() { return autoplay; }

    public String getTheme() { return theme; }

    public String getToolbarColor() { return toolbarColor; }
}
