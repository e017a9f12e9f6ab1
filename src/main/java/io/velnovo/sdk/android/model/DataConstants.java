/*
 * Holds string constants for three purposes: the JSON keys of an experience payload (trigger,
 * triggerConfig, actionOptions), table names, and column names for each stored record kind. Most
 * tables share the primary key _id and a timestamp column updated, which are the same names as
 * BaseModel's _id and updated fields. The public final static modifiers repeat what an interface
 * field already implies.
 */
package io.velnovo.sdk.android.model;

public interface DataConstants {
    //Constants
    public final static String EXPERIENCE_ACTION = "action";

    public final static String EXPERIENCE_TRIGGER = "trigger";
    public final static String EXPERIENCE_TRIGGER_GROUP = "group";
    public final static String EXPERIENCE_TRIGGER_GEOFENCE = "geofence";
    /**
     * Foreign-key names for the group or geofence that a trigger refers to. The values groupId and
     * geofenceId are also used as column names elsewhere in this file.
     */
    public final static String EXPERIENCE_TRIGGER_GROUP_FK = "groupId";
    public final static String EXPERIENCE_TRIGGER_GEOFENCE_FK = "geofenceId";
    public final static String EXPERIENCE_TRIGGER_EVENT = "event";
    public final static String EXPERIENCE_TRIGGER_TYPE = "type";

    /**
     * The triggerConfig sub-keys match the Experience fields residenceTime, deliverOnce,
     * repeatTime, schedule and delayTrigger. These keys line up by name with those fields.
     */
    public final static String EXPERIENCE_TRIGGERCONFIG = "triggerConfig";
    public final static String EXPERIENCE_TRIGGERCONFIG_RESIDENCETIME = "residenceTime";
    public final static String EXPERIENCE_TRIGGERCONFIG_DELIVERONCE = "deliverOnce";
    public final static String EXPERIENCE_TRIGGERCONFIG_REPEATTIME = "repeatTime";
    public final static String EXPERIENCE_TRIGGERCONFIG_SCHEDULE = "schedule";
    public final static String EXPERIENCE_TRIGGERCONFIG_DELAYTRIGGER = "delayTrigger";


    /**
     * Sub-keys customMessage, message and url match the Experience fields of the same names, not
     * the ActionOptions class, whose fields are messageHeader, url and checksum.
     */
    public final static String EXPERIENCE_ACTIONOPTIONS = "actionOptions";
    public final static String EXPERIENCE_ACTIONOPTIONS_CUSTOMMESSAGE= "customMessage";
    public final static String EXPERIENCE_ACTIONOPTIONS_MESSAGE = "message";
    public final static String EXPERIENCE_ACTIONOPTIONS_URL = "url";

    public final static String EXPERIENCE_TARGET = "target";

    //Tables names
    public final static String INFOPLATFORM_TABLE_NAME ="_INFOPLATFORM";
    /**
     * Every table name starts with an underscore, and none matches the lower-case table names in
     * Constants. The two interfaces name separate tables.
     */
    public final static String CAMPAIGN_TABLE_NAME = "_CAMPAIGN";
    public final static String TARGET_TABLE_NAME = "_TARGET";
    public final static String RULE_TABLE_NAME = "_RULE";
    public final static String ANALYTICSLOG_TABLE_NAME = "_ANALYTICSLOG";
    public final static String BEACON_TABLE_NAME = "_BEACON";
    public final static String GEOFENCE_TABLE_NAME = "_GEOFENCE";
    public final static String DEVICEPROFILE_TABLE_NAME = "_DEVICEPROFILE";
    public final static String EXPERIENCE_TABLE_NAME = "_EXPERIENCE";
    public final static String GROUP_TABLE_NAME = "_GROUP";
    public final static String GROUP_BEACONS_TABLE_NAME = "_GROUPBEACONS";

    //Base class attributes
    public final static String INFOPLATFORM_ID = "_id";
    /**
     * BEACON_ID, like most ID constants in this file, has the value _id. The constants are
     * interchangeable in value but kept apart per table.
     */
    public final static String BEACON_ID = "_id";
    public final static String BEACON_UPDATED = "updated";

    //Analytics Log attributes
    public final static String ANALYTICSLOG_ID = "_id";
    /**
     * Analytics log columns. notificationId, deviceProfile and campaign are stored as plain
     * columns here, and their link to other tables is not stated.
     */
    public final static String ANALYTICSLOG_NOTIFICATION_ID = "notificationId";
    public final static String ANALYTICSLOG_DEVICEPROFILE = "deviceProfile";
    public final static String ANALYTICSLOG_CUSTOMDATA = "customData";
    public final static String ANALYTICSLOG_CAMPAIGN = "campaign";
    public final static String ANALYTICSLOG_EXPERIENCE = "experience";
    public final static String ANALYTICSLOG_TYPE = "type";
    public final static String ANALYTICSLOG_DATE = "date";

    //INFOPLATFORM attributes
    public final static String INFOPLATFORM_APP = "app";
    /**
     * Two separate last-update columns for assets and campaigns on the single info-platform
     * record.
     */
    public final static String INFOPLATFORM_LAST_ASSET_UPDATED = "lastAssetUpdated";
    public final static String INFOPLATFORM_LAST_CAMPAIGN_UPDATED = "lastCampaignUpdated";

    //Campaign
    public final static String CAMPAIGN_ID = "_id";
    /**
     * experiences is a key for the list under a campaign. The rest are columns.
     */
    public final static String CAMPAIGN_EXPERIENCES = "experiences";
    public final static String CAMPAIGN_UPDATED = "updated";
    public final static String CAMPAIGN_STARTDATE = "startDate";
    public final static String CAMPAIGN_ENDDATE = "endDate";

    //Beacons atributes
    public final static String BEACON_UUID = "uuid";
    public final static String BEACON_MAJOR = "major";
    public final static String BEACON_MINOR = "minor";

    //Geofence atributes
    public final static String GEOFENCE_ID = "_id";
    public final static String GEOFENCE_LATITUDE = "latitude";
    public final static String GEOFENCE_LONGITUDE = "longitude";
    public final static String GEOFENCE_RADIUIS = "radius";
    public final static String GEOFENCE_UPDATED = "updated";

    //Group attributes
    public final static String GROUP_ID = "_id";
    public final static String GROUP_TYPE = "type";
    public final static String GROUP_UPDATED = "updated";

    //Group beacons
    public final static String GROUP_BEACONS = "beacons";
    public final static String GROUP_BEACONS_ID = "id";
    public final static String GROUP_BEACONS_GROUP_FK = "groupId";
    public final static String GROUP_BEACONS_BEACON_FK = "beaconId";

    //Device profiles
    public final static String DEVICEPROFILE_ID = "_id";
    public final static String DEVICEPROFILE_UPDATED = "updated";
    public final static String DEVICEPROFILE_CREATED = "created";
    public final static String DEVICEPROFILE_OS = "os";
    public final static String DEVICEPROFILE_OSVERSION = "osVersion";
    public final static String DEVICEPROFILE_DEVICETYPE = "deviceType";
    public final static String DEVICEPROFILE_DEVICEMODEL = "deviceModel";
    public final static String DEVICEPROFILE_LANGUAGE = "language";
    public final static String DEVICEPROFILE_COUNTRY = "country";
    public final static String DEVICEPROFILE_CITY = "city";
    public final static String DEVICEPROFILE_TIMEZONE = "timeZone";
    public final static String DEVICEPROFILE_CARRIER = "carrier";
    public final static String DEVICEPROFILE_HOOPAVERSION = "velnovoVersion";
    public final static String DEVICEPROFILE_FCMTOKEN = "fcmToken";
    public final static String DEVICEPROFILE_APPVERSION = "appVersion";
    public final static String DEVICEPROFILE_SENT = "sent";
    public final static String DEVICEPROFILE_EMAIL = "email";
    public final static String DEVICEPROFILE_USERID = "userID";
    public final static String DEVICEPROFILE_CUSTOMDATA = "customData";


    //Experiences
    public final static String EXPERIENCE_ID = "_id";
    public final static String EXPERIENCE_UPDATED = "updated";
    public final static String EXPERIENCE_CAMPAIGN_FK = "campaignId";
    public final static String EXPERIENCE_LASTNOTIFICATIONTIME = "lastNotificationTime";
    public final static String EXPERIENCE_INITNOTIFICATIONTIME = "initNotificationTime";
    public final static String EXPERIENCE_FILEPATH = "experienceFilePath";


    //Targets
    public final static String TARGET_ID = "_id";
    public final static String TARGET_EXPERIENCE_FK = "experienceId";
    public final static String TARGET_UPDATED = "updated";
    public final static String TARGET_CONDITION = "condition";
    public final static String TARGET_SHOW_WITHOUT_PROFILE = "showWithoutProfile";




    //RULE
    public final static String RULE_ID = "_id";
    public final static String RULE_TARGET_FK = "targetId";
    public final static String RULE_PROPERTY = "property";
    public final static String RULE_OPERATOR = "operator";
    public final static String RULE_VALUE = "value";
}
