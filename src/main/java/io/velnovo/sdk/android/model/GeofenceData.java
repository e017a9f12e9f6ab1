/*
 * Describes one circular geofence and the experience ids attached to it, and turns it into a Play
 * Services Geofence through toGeofence. toGeofence builds the request id by joining the experience
 * ids. It takes the transition mask from onEnter, onExit and loiteringDelay, and the expiration as
 * milliseconds left on the current clock. The expiration is measured when toGeofence runs, so a
 * stored date that has passed makes it throw IllegalArgumentException. Once a date is stored,
 * setExpirationDate only moves it later.
 */
package io.velnovo.sdk.android.model;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GeofenceData {
    private double latitude,longitude;
    private float radius;
    /**
     * Both default to 30000, and Geofence.Builder reads these values as milliseconds, so each
     * default is 30 seconds.
     */
    private int notificationResponsiveness = 30000,loiteringDelay = 30000;
    private boolean onEnter,onExit;
    private Date expirationDate;
    /**
     * getExperiences hands out this same list, so ids added through it also change getRequestId.
     */
    private List<String> experiences = new ArrayList<>();

    public GeofenceData(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public void addExperienceID(String experienceID){
        experiences.add(experienceID);
    }

    public List<String> getExperiences(){
        return experiences;
    }

    /**
     * Starts from ENTER|EXIT, which is kept when neither flag is set; otherwise the set flags are
     * used, and a non-zero loiteringDelay adds DWELL. Example: onEnter true, onExit false and
     * delay 30000 give ENTER|DWELL, while both true with delay 0 give ENTER|EXIT.
     */
    public int getTransitionTypes(){
        int transitionType = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;

        if (onEnter && !onExit){
            transitionType = Geofence.GEOFENCE_TRANSITION_ENTER;
            if (getLoiteringDelay() != 0){
                transitionType = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL;
            }
        }else if (!onEnter && onExit){
            transitionType = Geofence.GEOFENCE_TRANSITION_EXIT;
            if (getLoiteringDelay() != 0){
                transitionType = Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL;
            }

        }else if (onEnter && onExit){

            if (getLoiteringDelay() != 0){
                transitionType = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL;
            }
        }

        return transitionType;
    }

    /**
     * Puts a pipe before every id, in insertion order, and one more at the end: ids a and b give
     * "|a|b|", and an empty list gives "|". Duplicate ids repeat in the string.
     */
    public String getRequestId(){
        StringBuilder sb = new StringBuilder("");
        for(String id : experiences){
            sb.append("|" + id);
        }
        return sb.append("|").toString();
    }

    /**
     * Throws IllegalArgumentException, from getExpirationDuration, when a stored expiration date
     * is not in the future.
     */
    public Geofence toGeofence(){
        return new Geofence.Builder()
                .setRequestId(getRequestId())
                .setTransitionTypes(getTransitionTypes())
                .setNotificationResponsiveness(getNotificationResponsiveness())
                .setCircularRegion(getLatitude(),getLongitude(),getRadius())
                .setExpirationDuration(getExpirationDuration())
                .setLoiteringDelay(getLoiteringDelay())
                .build();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isOnEnter() {
        return onEnter;
    }

    public void setOnEnter(boolean onEnter) {
        this.onEnter = onEnter;
    }

    public boolean isOnExit() {
        return onExit;
    }

    public void setOnExit(boolean onExit) {
        this.onExit = onExit;
    }

    public int getNotificationResponsiveness() {
        return notificationResponsiveness;
    }

    public void setNotificationResponsiveness(int notificationResponsiveness) {
        this.notificationResponsiveness = notificationResponsiveness;
    }

    public int getLoiteringDelay() {
        return loiteringDelay;
    }

    public void setLoiteringDelay(int loiteringDelay) {
        this.loiteringDelay = loiteringDelay;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * With nothing stored, newDate is taken as is, null included. Once a date is stored, newDate
     * replaces it only if strictly later, and a null newDate then throws NullPointerException at
     * getTime.
     */
    public void setExpirationDate(Date newDate) {
        if (this.expirationDate == null){
            this.expirationDate = newDate;
            return;
        }

        if (newDate.getTime() > expirationDate.getTime()){
            this.expirationDate = newDate;
            return;
        }
    }

    /**
     * Returns Geofence.NEVER_EXPIRE when no date is set, else the milliseconds still left: a date
     * 5000 ms ahead of now gives 5000. A date equal to or before now throws.
     */
    public long getExpirationDuration() {
        if (expirationDate == null) return Geofence.NEVER_EXPIRE;
        Date dateNow = new Date();
        long time = dateNow.getTime();
        if (time < expirationDate.getTime()) return expirationDate.getTime() - time;
        throw new IllegalArgumentException("Expiration date less than now");
    }


    @Override
    public String toString() {
        return "GeofenceData{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", notificationResponsiveness=" + notificationResponsiveness +
                ", loiteringDelay=" + loiteringDelay +
                ", onEnter=" + onEnter +
                ", onExit=" + onExit +
                ", expirationDate=" + expirationDate +
                ", requestId=" + getRequestId() +
                '}';
    }
}
