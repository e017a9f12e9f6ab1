/*
 * Holds an API key together with the last asset and campaign update times, through plain getters
 * and setters. It has the same two date fields as InfoPlatform, but it has no base class and no
 * toString of its own.
 */
package io.velnovo.sdk.android.model;

import java.util.Date;

public class Platform {
    private String apiKey;
    private Date lastAssetUpdated;
    private Date lastCampaignUpdated;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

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

}
