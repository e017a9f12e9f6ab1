/*
 * Gson fills these nested classes from the keys in each SerializedName annotation. The top object
 * holds the status text and the list of results. Each result nests geometry, then location with
 * lat and lng as doubles. Optional parts such as opening hours stay null when the answer leaves
 * them out.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a Google Places Nearby Search answer: the places found around a point.
 */
public class GooglePlaceDTO {

    // Empty until an answer fills it, as for a search that failed.
    @SerializedName("results")
    private List<ResultDTO> results = new ArrayList<>();

    /**
     * The status text exactly as sent; nothing here interprets it.
     */
    @SerializedName("status")
    private String status;

    public List<ResultDTO> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public static class ResultDTO {

        @SerializedName("geometry")
        private GeometryDTO geometry;

        @SerializedName("name")
        private String name;

        @SerializedName("icon")
        private String icon;

        /**
         * Null when the place has no opening_hours object, so check it before calling getOpenNow.
         */
        @SerializedName("opening_hours")
        private OpeningHoursDTO openingHours;

        /**
         * A primitive, so a place without a rating reads as 0.0, the same as a real zero rating.
         */
        @SerializedName("rating")
        private double rating;

        public GeometryDTO getGeometry() {
            return geometry;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public OpeningHoursDTO getOpeningHours() {
            return openingHours;
        }

        public double getRating() {
            return rating;
        }
    }

    public static class GeometryDTO {

        @SerializedName("location")
        private LocationDTO location;

        public LocationDTO getLocation() {
            return location;
        }
    }

    public static class LocationDTO {

        @SerializedName("lat")
        private double lat;

        @SerializedName("lng")
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    public static class OpeningHoursDTO {

        /**
         * Also primitive: a missing open_now reads as false, the same as a place that is closed.
         */
        @SerializedName("open_now")
        private boolean openNow;

        public boolean getOpenNow() {
            return openNow;
        }
    }
}
