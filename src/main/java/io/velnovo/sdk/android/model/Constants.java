package io.velnovo.sdk.android.model;

/**
 * Groups string names used as table and column keys. The top level holds table names, and each
 * nested interface holds the column names for one record kind. Every field here is implicitly
 * public, static and final, so a class can either implement a nested interface, as ActionOptions
 * does, or refer to it by qualified name.
 */
public interface Constants {
    //Tables names
    String EXPERIENCE = "experience";
    /**
     * These table names are the same strings as the Experience interface's ACTION_OPTIONS,
     * GEOFENCE_OPTIONS, BEACON_OPTIONS and TARGET keys. The two sets are separate constants, so
     * changing one does not change the other.
     */
    String ACTION_OPTIONS = "actionOptions";
    String GEOFENCE_OPTIONS = "geofenceOptions";
    String BEACON_OPTIONS = "beaconOptions";
    String TARGET = "target";
    String RULE = "rule";

    /**
     * Experience and Beacon use different primary key names: this one uses id, while Beacon uses
     * _id. Code that moves values between the two interfaces has to map the id key by hand.
     */
    interface Experience {
        String ID = "id";
        String EXPERIENCE_ID = "experienceId";
        String PROVIDER = "provider";
        String START_DATE = "startDate";
        String END_DATE = "endDate";
        String SOURCE = "source";
        String ACTION = "action";
        String PROXIMITY_TRIGGER = "proximityTrigger";
        String REPEAT_TIME = "repeatTime";
        String DELIVER_ONCE = "deliverOnce";
        String CAMPAIGN_ID = "campaignId";
        String LAST_NOTIFICATION_TIME = "lastNotificationTime";
        String SCHEDULE = "schedule";
        String DEVICE_ID = "deviceId";
        String FILE_EXPERIENCE_PATH = "fileExperiencePath";
        String ACTION_OPTIONS = "actionOptions";
        String GEOFENCE_OPTIONS = "geofenceOptions";
        String BEACON_OPTIONS = "beaconOptions";
        String TARGET = "target";
    }

    /**
     * Each options table carries an experienceIdFK column that names its owning experience.
     */
    interface ActionsOptions {
        String ACTION_OPTIONS_ID = "actionOptionsId";
        String MESSAGE_HEADER = "messageHeader";
        String URL = "url";
        String CHECKSUM = "checksum";
        String EXPERIENCE_ID_FK = "experienceIdFK";
    }

    interface GeofenceOptions {
        String GEOFENCE_OPTIONS_ID = "geofenceOptionsId";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String RADIUS = "radius";
        String EXPERIENCE_ID_FK = "experienceIdFK";
    }

    interface BeaconOptions {
        String BEACON_OPTIONS_ID = "beaconOptionsId";
        String UUID = "uuid";
        String MINOR = "minor";
        String MAJOR = "major";
        String EXPERIENCE_ID_FK = "experienceIdFK";
    }

    /**
     * Shares most column names with Experience but adds uuid, major, minor, beaconId and
     * actionOptions. A row of this kind stores beacon identity and experience settings together.
     */
    interface Beacon {
        String ID = "_id";
        String UUID = "uuid";
        String MAJOR = "major";
        String MINOR = "minor";
        String BEACONID = "beaconId";
        String ACTION_OPTIONS = "actionOptions";
        String PROVIDER = "provider";
        String START_DATE = "startDate";
        String END_DATE = "endDate";
        String ACTION = "action";
        String PROXIMITY_TRIGGER = "proximityTrigger";
        String REPEAT_TIME = "repeatTime";
        String DELIVER_ONCE = "deliverOnce";
        String CAMPAIGN_ID = "campaignId";
        String EXPERIENCE_ID = "experienceId";
        String LAST_NOTIFICATION_TIME = "lastNotificationTime";
        String FILE_EXPERIENCE_PATH = "fileExperiencePath";
    }

    /**
     * A target links to its experience through experienceIdFK. Rule then links to a target through
     * targetIdFK.
     */
    interface Target {
        String ID = "id";
        String EXPERIENCE_ID_FK = "experienceIdFK";
        String TARGET_ID = "targetId";
        String NAME = "name";
        String DESCRIPTION = "description";
        String CONDITION = "condition";
        String RULES = "rules";
        String SHOW_WITHOUT_PROFILE = "showWithoutProfile";
    }

    interface Rule {
        String ID = "id";
        String TARGET_ID_FK = "targetIdFK";
        String PROPERTY = "property";
        String OPERATOR = "operator";
        String VALUE = "value";
    }

    /**
     * NotificationLog and ExperienceLog hold identical values field for field.
     * ExperienceLog.toJSON writes literal keys and uses mobileUUID for the app id, so changing
     * appUUID here does not change that JSON.
     */
    interface NotificationLog {
        String NOTIFICATION_LOG_ID = "notificationLogId";
        String CAMPAIGN = "campaign";
        String EXPERIENCE = "experience";
        String BEACON = "beacon";
        String OS = "os"; //ANDROID Device
        String DATE = "date";
        String APP_UUID = "appUUID";
    }

    interface ExperienceLog {
        String EXPERIENCE_LOG_ID = "experienceLogId";
        String CAMPAIGN = "campaign";
        String EXPERIENCE = "experience";
        String BEACON = "beacon";
        String OS = "os"; //ANDROID DEvice
        String DATE = "date";
        String APP_UUID = "appUUID";
    }
}
