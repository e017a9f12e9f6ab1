/*
 * Bundles the lists served for one app (geofences, beacons, groups and campaigns) and flattens any
 * of them to an array of ids through one shared helper. Each list may be null, and every id getter
 * then returns null, the same as for an empty list.
 */
package io.velnovo.sdk.android.model;

import java.util.List;

/**
 * Everything the platform serves to one app: assets (geofences, beacons, groups) and campaigns.
 */
public class InfoData extends BaseModel {

    private List<Geofence> geofences;
    private List<Beacon> beacons;
    private List<Group> groups;
    private List<Campaign> campaigns;

    public InfoData() {
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public void setGeofences(List<Geofence> geofences) {
        this.geofences = geofences;
    }

    public List<Beacon> getBeacons() {
        return beacons;
    }

    public void setBeacons(List<Beacon> beacons) {
        this.beacons = beacons;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    /** Ids of the campaigns; null when there are none. */
    public String[] getIdsCampaigns() {
        return ids(campaigns);
    }

    public String[] getIdsGeofences() {
        return ids(geofences);
    }

    public String[] getIdsGroups() {
        return ids(groups);
    }

    public String[] getIdsBeacons() {
        return ids(beacons);
    }

    /**
     * A null campaign gives null too; otherwise the campaign's experience list goes through the
     * same helper.
     */
    public String[] getIdsExperiences(Campaign campaign) {
        return campaign == null ? null : ids(campaign.getExperiences());
    }

    /**
     * Null and empty lists both give null, never a zero-length array, so callers must check for
     * null. Otherwise the ids keep list order: campaigns [A, B] give {A's id, B's id}, and an
     * element whose id is unset contributes null.
     */
    private static String[] ids(List<? extends BaseModel> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        String[] ids = new String[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).get_id();
        }
        return ids;
    }

    @Override
    public String toString() {
        return "InfoData{id=" + get_id() + ", geofences=" + geofences + ", beacons=" + beacons
                + ", groups=" + groups + ", campaigns=" + campaigns + '}';
    }
}
