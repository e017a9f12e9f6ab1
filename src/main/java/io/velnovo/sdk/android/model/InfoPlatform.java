/*
 * Carries the platform's last asset and campaign update times, alongside the id inherited from
 * BaseModel.
 */
package io.velnovo.sdk.android.model;

import java.util.Date;

public class InfoPlatform extends BaseModel {
    private Date lastAssetUpdated;
    private Date lastCampaignUpdated;

    public Date getLastAssetUpdated() {
        return lastAssetUpdated;
    }

    public void setLastAssetUpdated(Date lastAssetUpdated) {
        this.lastAssetUpdated = lastAssetUpdated;
    }

    public Date getLastCampaignUpdated() {
        return lastCampaignUpdated;
    }

    public void setLastCampaignUpdated(Date lastCampaignUpdated) {
        this.lastCampaignUpdated = lastCampaignUpdated;
    }

    /**
     * Prints the inherited id, read through get_id, together with both update dates.
     */
    @Override
    public String toString() {
        return "InfoPlatform{" +
                "_id=" + get_id() +
                ",lastAssetUpdated=" + lastAssetUpdated +
                ", lastCampaignUpdated=" + lastCampaignUpdated +
                '}';
    }
}
