package io.velnovo.sdk.android.model;

/**
 * An iBeacon of the platform, identified by uuid, major and minor.
 */
public class Beacon extends BaseModel {

    /**
     * Beacon trigger event that accepts any proximity: the experience fires on entering the
     * beacon's range.
     */
    public static final String ONENTER_PROXIMITY = "OnEnter";

    private String uuid;
    private int major;
    private int minor;

    public Beacon() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    @Override
    public String toString() {
        return "Beacon{id=" + get_id() + ", uuid='" + uuid + "', major=" + major + ", minor=" + minor
                + ", updated=" + getUpdated() + '}';
    }
}
