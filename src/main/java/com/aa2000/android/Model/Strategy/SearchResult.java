/*
 * Splits a list of flights into high-score and low-score lists once, at construction, using each
 * flight's hasHighScore. It keeps the results of a places response beside them. The getters return
 * the stored lists and their sizes.
 */
package com.aa2000.android.Model.Strategy;

import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.GooglePlaceDTO;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
	private List<Flight> flights;
	private List<Flight> flightsWithHighScore;
	private List<Flight> flightsWithLowScore;
	
	private List<GooglePlaceDTO.ResultDTO> places;

	
	/**
	 * The flight list is kept as passed, not copied, and the split is computed only here, so
	 * flights added to it later do not appear in either score list. places must not be null, since
	 * getResults is called on it at once.
	 */
	public SearchResult(List<Flight> flight, GooglePlaceDTO places) {
		this.flights = flight;
		this.places = places.getResults();
		filterFlights();
	}
	
	private void filterFlights() {
		flightsWithHighScore = new ArrayList<Flight>();
		flightsWithLowScore = new ArrayList<Flight>();
		
		for(Flight flight: flights) {
			if(flight.hasHighScore()) flightsWithHighScore.add(flight);
			else {
				flightsWithLowScore.add(flight);
			}
		}
	}
	

	public List<Flight> getFlightsWithHighScore() {
		return flightsWithHighScore;
	}

	public List<Flight> getFlightsWithLowScore() {
		return flightsWithLowScore;
	}
	
	public int getFligthsHighScroreSize(){
		return flightsWithHighScore.size();
	}
	
	public int getFlightsLowScore() {
		return flightsWithLowScore.size();
	}
	
	public List<Flight> getFlights() {
		return flights;
	}

	public List<GooglePlaceDTO.ResultDTO> getPlaces() {
		return places;
	}
	
	/**
	 * Combined count of flights and places, e.g. 3 flights and 2 places give 5.
	 */
	public int getSize() {
		return flights.size() + places.size();
	}
	
	public int getFlightsSize() {
		return flights.size();
	}
	
	public int getPlacesSize() {
		return places.size();
	}

}
