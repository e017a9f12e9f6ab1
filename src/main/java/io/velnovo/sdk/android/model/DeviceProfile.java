/*
 * Holds the device's profile as string fields plus a string-to-string custom data map, and
 * converts it three ways. setCustomData and getCustomData move the map to and from a JSON text for
 * the database column. toShortString flattens the whole state into one '|'-joined line for change
 * detection, and toJSON builds the request body under the DataConstants keys, formatting dates
 * through JSONUtils. The map is handed out live by getCustomDataMap, so edits made there show up
 * in all three conversions.
 */
package io.velnovo.sdk.android.model;

import io.velnovo.sdk.android.helper.JSONUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device as the platform knows it: one row in _DEVICEPROFILE, posted to deviceprofile. The
 * custom data is a map kept in the database as a JSON text.
 */
public class DeviceProfile extends BaseModel implements DataConstants {

    private String os;
    private String osVersion;
    private String appVersion;
    private String velnovoVersion;
    private String deviceModel;
    private String carrier;
    private String deviceType;
    private String userID;
    private String email;
    private String language;
    private String country;
    private String timeZone;
    private String city;
    private String fcmToken;
    private int sent;
    private Date created;
    /**
     * Final and created once, so callers of getCustomDataMap and setCustomData always work on the
     * same instance; being a LinkedHashMap, it iterates entries in insertion order.
     */
    private final Map<String, String> customData = new LinkedHashMap<>();

    public String getOs() { return os; }
    public void setOs(String os) { this.os = os; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getVelnovoVersion() { return velnovoVersion; }
    public void setVelnovoVersion(String velnovoVersion) { this.velnovoVersion = velnovoVersion; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getCarrier() { return carrier; }
    public void setCarrier(String carrier) { this.carrier = carrier; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getTimeZone() { return timeZone; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getFcmToken() { return fcmToken; }
    public void setFcmToken(String fcmToken) { this.fcmToken = fcmToken; }
    public int getSent() { return sent; }
    public void setSent(int sent) { this.sent = sent; }
    public Date getCreated() { return created; }
    public void setCreated(Date created) { this.created = created; }

    /** The live map; never null. */
    public Map<String, String> getCustomDataMap() {
        // Returned without copying, so a caller's put or remove changes what getCustomData,
        // toShortString and toJSON emit afterwards.
        return customData;
    }

    /** The map as a JSON text (database column). */
    public String getCustomData() {
        // Builds a fresh JSONObject from the map on every call; an empty map gives the text {}.
        return new JSONObject(customData).toString();
    }

    /** Reads back the JSON text of the database column. */
    public void setCustomData(String json) {
        // Cleared first, so the map ends up holding only the keys of the new text, and null or
        // empty input leaves it empty instead of keeping old entries.
        customData.clear();
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString stores each value in its string form, so a number or nested object in
                // the column comes back as text.
                customData.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            // an unreadable column leaves the map empty
        }
    }

    /**
     * What identifies the state of the device, to tell whether it changed: every field but the
     * dates and the sent flag.
     */
    public String toShortString() {
        // Each field is appended with string concatenation, so a null field shows as the text
        // null. For example, os "Android" with a null osVersion gives ...|Android|null|... . The
        // custom data enters as its JSON text, so two profiles compare equal only if their maps
        // also iterate in the same order.
        return get_id() + '|' + os + '|' + osVersion + '|' + appVersion + '|' + velnovoVersion + '|'
                + deviceModel + '|' + carrier + '|' + deviceType + '|' + userID + '|' + email + '|'
                + language + '|' + country + '|' + timeZone + '|' + city + '|' + fcmToken + '|'
                + getCustomData();
    }

    /** The body posted to deviceprofile. */
    public String toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(DEVICEPROFILE_ID, get_id());
            // Dates are written only when set, as text from JSONUtils.date2String. The string
            // fields below are put unconditionally, and org.json drops a key whose value is null,
            // so a field that was never set is absent from the body rather than present as null.
            if (created != null) obj.put(DEVICEPROFILE_CREATED, JSONUtils.date2String(created));
            if (getUpdated() != null) obj.put(DEVICEPROFILE_UPDATED, JSONUtils.date2String(getUpdated()));
            obj.put(DEVICEPROFILE_OS, os);
            obj.put(DEVICEPROFILE_OSVERSION, osVersion);
            obj.put(DEVICEPROFILE_DEVICETYPE, deviceType);
            obj.put(DEVICEPROFILE_DEVICEMODEL, deviceModel);
            obj.put(DEVICEPROFILE_LANGUAGE, language);
            obj.put(DEVICEPROFILE_COUNTRY, country);
            obj.put(DEVICEPROFILE_CITY, city);
            obj.put(DEVICEPROFILE_TIMEZONE, timeZone);
            obj.put(DEVICEPROFILE_CARRIER, carrier);
            obj.put(DEVICEPROFILE_HOOPAVERSION, velnovoVersion);
            obj.put(DEVICEPROFILE_FCMTOKEN, fcmToken);
            obj.put(DEVICEPROFILE_APPVERSION, appVersion);
            obj.put(DEVICEPROFILE_SENT, sent);
            obj.put(DEVICEPROFILE_EMAIL, email);
            obj.put(DEVICEPROFILE_USERID, userID);
            // Nested as a JSON object here, unlike getCustomData, which gives the map as one text
            // for the database column.
            obj.put(DEVICEPROFILE_CUSTOMDATA, new JSONObject(customData));
            return obj.toString();
        } catch (JSONException e) {
            // Any JSONException gives an empty body rather than a partial one, so callers get ""
            // instead of an exception.
            return "";
        }
    }

    @Override
    public String toString() {
        // If toJSON fails, this yields just the prefix DeviceProfile.
        return "DeviceProfile" + toJSON();
    }
}
