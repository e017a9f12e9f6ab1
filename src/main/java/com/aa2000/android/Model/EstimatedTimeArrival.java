/*
 * Bundles a destination, distance and estimated time as three strings fixed in the constructor;
 * with no setters, a new instance is needed to change any value.
 */
package com.aa2000.android.Model;

public class EstimatedTimeArrival {


    private String destination;
    private String distance;
    private String estimatedTime;

    public EstimatedTimeArrival(String destination, String distance, String estimatedTime) {
        this.destination = destination;
        this.distance = distance;
        this.estimatedTime = estimatedTime;
    }

    public String getDestination() {
        return destination;
    }

    public String getDistance() {
        return distance;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }
}
