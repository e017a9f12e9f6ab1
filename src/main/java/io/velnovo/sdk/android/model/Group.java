package io.velnovo.sdk.android.model;

import java.util.List;

/**
 * A group of beacons; beacon experiences are triggered by the group a beacon belongs to.
 */
public class Group extends BaseModel {

    private String type;
    private List<Beacon> beacons;

    public Group() {
    }

    public Group(String _id) {
        super(_id);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Beacon> getBeacons() {
        return beacons;
    }

    public void setBeacons(List<Beacon> beacons) {
        this.beacons = beacons;
    }

    @Override
    public String toString() {
        return "Group{id=" + get_id() + ", type='" + type + "', beacons=" + beacons
                + ", updated=" + getUpdated() + '}';
    }
}
