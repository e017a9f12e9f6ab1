/*
 * A mutable bean for one analytics row: setters fill it field by field, and toJSON turns it into
 * JSON text using the key names inherited from DataConstants. toString wraps the same text, so the
 * logged form matches what is sent.
 */
package io.velnovo.sdk.android.model;

import io.velnovo.sdk.android.helper.JSONUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event of an experience: N (notified), T (tag / web service hit) or E (engaged).
 * Kept in _ANALYTICSLOG until the platform has it.
 */
public class AnalyticsLog implements DataConstants {

    /**
     * Stays 0 until setId is called, and is always written by toJSON.
     */
    private int id;
    private String deviceProfile;
    private String type;
    private String notificationId;
    private String campaign;
    private String experience;
    private String customData;
    private Date date;

    public AnalyticsLog() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceProfile() {
        return deviceProfile;
    }

    public void setDeviceProfile(String deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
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

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The body posted to analyticslogs. Null values are left out.
     */
    public String toJSON() {
        JSONObject obj = new JSONObject();
        try {
            // The int id is always present in the output, as 0 when it was never set.
            obj.put(ANALYTICSLOG_ID, id);
            obj.put(ANALYTICSLOG_NOTIFICATION_ID, notificationId);
            obj.put(ANALYTICSLOG_DEVICEPROFILE, deviceProfile);
            obj.put(ANALYTICSLOG_CUSTOMDATA, customData);
            obj.put(ANALYTICSLOG_CAMPAIGN, campaign);
            obj.put(ANALYTICSLOG_EXPERIENCE, experience);
            obj.put(ANALYTICSLOG_TYPE, type);
            if (date != null) {
                // The date is converted to text by JSONUtils.date2String; with no date, the key is
                // left out.
                obj.put(ANALYTICSLOG_DATE, JSONUtils.date2String(date));
            }
            return obj.toString();
        } catch (JSONException e) {
            // On failure the result is an empty string, so toString then returns just
            // "AnalyticsLog".
            return "";
        }
    }

    @Override
    public String toString() {
        return "AnalyticsLog" + toJSON();
    }
}
