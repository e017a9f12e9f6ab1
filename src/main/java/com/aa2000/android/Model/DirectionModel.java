/*
 * Mirrors a directions response: a status, an optional error message and a list of routes, each
 * route holding legs with distance and duration. Callers walk getRoutes, then Route.getLegs, then
 * Leg.getDistance or getDuration, then getValue or getText; those are the only accessors. The
 * other nested classes are private with no accessors, so their data can be held but not read
 * outside this class. Field names follow the response's snake_case keys, since no annotation maps
 * them.
 */
package com.aa2000.android.Model;

import java.util.List;

public class DirectionModel {

    private List<Route> routes;
    private List<GeocodedWaypoint> geocoded_waypoints;
    private String status;
    private String error_message;

    public String getStatus() {
        return status;
    }

    public String getError_message() {
        return error_message;
    }

    /**
     * Returns the list as filled, or null when it was never set, so check status and null before
     * indexing.
     */
    public List<Route> getRoutes() {
        return routes;
    }


    /**
     * These nested classes are non-static, so code outside this class needs an enclosing
     * DirectionModel instance to create one.
     */
    private class GeocodedWaypoint {
        private String geocoder_status;
        private String place_id;
        private String[] types;
    }

    public class Route {
        private List<Leg> legs;

        private List<WaypointOrder> waypoint_order;
        private Bound bounds;
        private String copyrights;
        private OverviewPolyline overview_polyline;
        private String summary;
        private List<Warning> warnings;


        public List<Leg> getLegs() {
            return legs;
        }
    }

    private class WaypointOrder {
    }

    private class Bound {
        private Northeast northeast;
        private Southwest southwest;
    }

    private class Northeast {
        private double lat;
        private double lng;
    }

    private class Southwest {
        private double lat;
        private double lng;
    }

    public class Leg {
        private Distance distance;
        private Duration duration;
        private String end_address;
        private EndLocation end_location;
        private String start_address;
        private StartLocation start_location;
        private List<Step> steps;
        private List<ViaWaypoint> via_waypoint;
        private List<TrafficSpeedEntry> traffic_speed_entry;

        public Distance getDistance() {
            return distance;
        }

        public Duration getDuration() {
            return duration;
        }
    }

    /**
     * value is an int for arithmetic and text a ready-made label; both come from the same response
     * element and neither is derived from the other here.
     */
    public class Distance {
        private String text;
        private int value;

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Same shape as Distance, kept as a separate type.
     */
    public class Duration {
        private String text;
        private int value;

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }


    private class EndLocation {
        private double lat;
        private double lng;
    }

    private class StartLocation {
        private double lat;
        private double lng;
    }

    private class Step {
        private Distance distance;
        private Duration duration;
        private EndLocation end_location;
        private String html_instructions;
        private String maneuver;
        private Polyline polyline;
        private StartLocation start_location;
        private String travel_mode;
    }

    private class ViaWaypoint {
    }

    private class Polyline {
        private String points;
    }

    private class TrafficSpeedEntry {
    }

    private class OverviewPolyline {
        private String points;
    }

    private class Warning {
    }


}
