/*
 * Holds an airport name with an estimated travel time and distance to it, all as strings.
 */
package com.aa2000.android.Model;

public class TravelTimeToAirportDetail {
	private String airportName;

	private String estimatedTime;
	
	private String distanceToAiport;
	
	/**
	 * The airport name is fixed here. Only time and distance have setters and may change later.
	 */
	public TravelTimeToAirportDetail(String airportName, String estimatedTime, String distanceToAirport) {
		this.estimatedTime = estimatedTime;
		this.distanceToAiport = distanceToAirport;
		this.airportName = airportName;
	}

	public void setEstimatedTime(String estimatedTime) {
		this.estimatedTime = estimatedTime;
	}
	
	public void setDistanceToAiport(String distToAirport) {
		this.distanceToAiport = distToAirport;
	}

	public String getEstimatedTime() {
		return estimatedTime;
	}

	public String getDistanceToAiport() {
		return distanceToAiport;
	}
	
	public String getAirportName() {
		return airportName;
	}

}
