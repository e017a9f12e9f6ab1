/*
 * Mutable model for one experience, built on BaseModel's id, updated date and flag. It records how
 * the experience is triggered: a type with its Group or Geofence, and an event. It also holds what
 * it shows (action, url, message, customMessage), the delivery timing values, and the Campaign and
 * Target it belongs to. toString prints campaign, group and geofence by id only, and prints target
 * through the target's own string form.
 */
package io.velnovo.sdk.android.model;

import java.util.Date;

public class Experience extends BaseModel {
    //Constants
    //Trigger types
    public static String TRIGGER_TYPE_GROUP = "Group";
    public static String TRIGGER_TYPE_GEOFENCE = "Geofence";

    //Trigger Events
    public static String TRIGGER_EVENT_IMMEDIATE = "Immediate";
    public static String TRIGGER_EVENT_NEAR = "Near";
    public static String TRIGGER_EVENT_FAR = "Far";
    public static String TRIGGER_EVENT_UNKNOWN = "Unknown";
    public static String TRIGGER_EVENT_ONENTER= "OnEnter";
    public static String TRIGGER_EVENT_ONEXIT= "OnExit";

    /**
     * Two proximity thresholds, with IMMEDIATE at 0.5 below NEAR at 2.5. No unit is set here, and
     * this class does not read either value.
     */
    public static double IMMEDIATE_PROXIMITY_DISTANCE = 0.5;
    public static double NEAR_PROXIMITY_DISTANCE = 2.5;
    //Attributes
    private Campaign campaign;
    private String action;

    /**
     * triggerType and triggerEvent are free strings. Nothing in this class checks them against the
     * constants above or keeps group and geofence exclusive.
     */
    private String triggerType;
    private String triggerEvent;
    private Group group;
    private Geofence geofence;

    private String url;
    private String message;
    private String customMessage;

    /**
     * Primitive timing fields start at false or 0 when never set, so a missing config value reads
     * as 0, not as absent. Their units are not fixed here.
     */
    private boolean deliverOnce;
    private long repeatTime;
    private long residenceTime;
    /**
     * initNotificationTime is a long, while lastNotificationTime below is a Date that starts null.
     * The two notification times use different types.
     */
    private long initNotificationTime;
    private long delayTrigger;
    private String schedule;

    private boolean showWithoutProfile;
    private Target target;

    private Date lastNotificationTime;
    /**
     * Matches Constants.Experience.FILE_EXPERIENCE_PATH by name, not
     * DataConstants.EXPERIENCE_FILEPATH.
     */
    private String fileExperiencePath;

    //Constructor
    /**
     * Creates a new instance of experience with no campaign assigned.
     */
    public Experience(){

    }

    //Getters and setters
    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerEvent() {
        return triggerEvent;
    }

    public void setTriggerEvent(String triggerEvent) {
        this.triggerEvent = triggerEvent;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Geofence getGeofence() {
        return geofence;
    }

    public void setGeofence(Geofence geofence) {
        this.geofence = geofence;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public boolean isDeliverOnce() {
        return deliverOnce;
    }

    public void setDeliverOnce(boolean deliverOnce) {
        this.deliverOnce = deliverOnce;
    }

    public long getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(long repeatTime) {
        this.repeatTime = repeatTime;
    }

    public long getResidenceTime() {
        return residenceTime;
    }

    public void setResidenceTime(long residenceTime) {
        this.residenceTime = residenceTime;
    }

    public long getInitNotificationTime() {
        return initNotificationTime;
    }

    public void setInitNotificationTime(long initNotificationTime) {
        this.initNotificationTime = initNotificationTime;
    }

    public long getDelayTrigger() {
        return delayTrigger;
    }

    public void setDelayTrigger(long delayTrigger) {
        this.delayTrigger = delayTrigger;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public boolean isShowWithoutProfile() {
        return showWithoutProfile;
    }

    public void setShowWithoutProfile(boolean showWithoutProfile) {
        this.showWithoutProfile = showWithoutProfile;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Date getLastNotificationTime() {
        return lastNotificationTime;
    }

    public void setLastNotificationTime(Date lastNotificationTime) {
        this.lastNotificationTime = lastNotificationTime;
    }

    public String getFileExperiencePath() {
        return fileExperiencePath;
    }

    public void setFileExperiencePath(String fileExperiencePath) {
        this.fileExperiencePath = fileExperiencePath;
    }

    @Override
    public String toString() {
        // Each linked object is null-checked before get_id is called, so an unset campaign prints
        // campaign=null instead of throwing. target is concatenated directly, which prints null or
        // calls Target.toString.
        return "Experience{" +
                "id=" + get_id() +
                "campaign=" + (campaign!=null? campaign.get_id():null) +
                ", action='" + action + '\'' +
                ", triggerType='" + triggerType + '\'' +
                ", triggerEvent='" + triggerEvent + '\'' +
                ", group=" + (group!=null? group.get_id():null)  +
                ", geofence=" + (geofence!=null? geofence.get_id():null) +
                ", url='" + url + '\'' +
                ", message='" + message + '\'' +
                ", customMessage='" + customMessage + '\'' +
                ", deliverOnce=" + deliverOnce +
                ", repeatTime=" + repeatTime +
                ", residenceTime=" + residenceTime +
                ", initNotificationTime=" + initNotificationTime +
                ", delayTrigger=" + delayTrigger +
                ", schedule='" + schedule + '\'' +
                ", showWithoutProfile=" + showWithoutProfile +
                ", target=" + target +
                ", lastNotificationTime=" + lastNotificationTime +
                ", fileExperiencePath='" + fileExperiencePath + '\'' +
                '}';
    }
}
