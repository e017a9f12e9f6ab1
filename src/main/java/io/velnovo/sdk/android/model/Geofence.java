/*
 * Holds a circular region as plain data: a centre as latitude and longitude, plus a radius, all
 * doubles, with the id and update time coming from BaseModel.
 */
package io.velnovo.sdk.android.model;

/**
 * A circular region of the platform: centre and radius in metres.
 */
public class Geofence extends BaseModel {

    private double latitude;
    private double longitude;
    private double radius;

    public Geofence() {
    }

    /**
     * Sets only the id through BaseModel; latitude, longitude and radius stay 0.0 until their
     * setters run.
     */
    public Geofence(String _id) {
        super(_id);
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

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "Geofence{id=" + get_id() + ", latitude=" + latitude + ", longitude=" + longitude
                + ", radius=" + radius + ", updated=" + getUpdated() + '}';
    }
}
