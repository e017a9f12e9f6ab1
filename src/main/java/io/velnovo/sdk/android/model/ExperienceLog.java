/*
 * Records one experience event: the campaign, experience and beacon ids, an os string, a date and
 * the app id. The app id is set once in the constructor and has no setter. toJSON turns the record
 * into a JSON string for sending.
 */
package io.velnovo.sdk.android.model;

import io.velnovo.sdk.android.helper.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceLog {
    /**
     * Kept only for storage; toJSON leaves it out.
     */
    private int experienceLogId;
    private String campaign;
    private String experience;
    private String beacon;
    private String os;
    private Date date;
    private String appUUID;

    public ExperienceLog(String appUUID){
        this.appUUID = appUUID;
    }

    public int getExperienceLogId() {
        return experienceLogId;
    }

    public void setExperienceLogId(int experienceLogId) {
        this.experienceLogId = experienceLogId;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getBeacon() {
        return beacon;
    }

    public void setBeacon(String beacon) {
        this.beacon = beacon;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getAppUUID() {
        return appUUID;
    }

    public String toJSON(){
        JSONObject obj = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when given null, so any unset getter value
            // is omitted from the output, not written as null.
            obj.put("campaign",this.getCampaign());
            obj.put("beacon",this.getBeacon());
            obj.put("experience",this.getExperience());
            // Writes the literal Android and ignores the os field, so setOs has no effect on the
            // JSON.
            obj.put("os","Android");
            obj.put("date",JSONUtils.date2String(this.getDate()));
            // The app id goes out under mobileUUID, not appUUID.
            obj.put("mobileUUID",this.getAppUUID());

            return obj.toString();
        } catch (JSONException e) {
            // A JSONException yields an empty string in place of an exception, so callers must
            // treat the empty string as a failed build.
            return "";
        }
    }
}
