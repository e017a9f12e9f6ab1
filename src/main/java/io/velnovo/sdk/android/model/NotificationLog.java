/*
 * Holds one notification event tied to the app UUID given at construction, and turns it into a
 * JSON string with toJSON. appUUID has no setter, so it keeps its constructed value, while the
 * other fields are set one by one.
 */
package io.velnovo.sdk.android.model;

import io.velnovo.sdk.android.helper.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationLog {
    private int notificationLogId;
    private String campaign,experience,beacon,os;
    private String appUUID;
    private Date date;

    public NotificationLog(String appUUID) {
        super();
        this.appUUID = appUUID;
    }

    public int getNotificationLogId() {
        return notificationLogId;
    }

    public void setNotificationLogId(int notificationLogId) {
        this.notificationLogId = notificationLogId;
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

    /**
     * Writes campaign, beacon, experience, os, date and mobileUUID; notificationLogId is not
     * written. If building the object throws JSONException, the result is an empty string.
     */
    public String toJSON(){

        JSONObject o = new JSONObject();
        try {
            o.put("campaign", getCampaign());
            o.put("beacon", getBeacon());
            o.put("experience", getExperience());
            // The os field is not read here; the value is always the literal Android.
            o.put("os", "Android");
            o.put("date", JSONUtils.date2String(getDate()));
            o.put("mobileUUID", getAppUUID());
            return o.toString();
        } catch (JSONException e) {
            return "";
        }
    }

}
