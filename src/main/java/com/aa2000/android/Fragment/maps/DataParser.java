/*
 * Turns a directions JSON response into plain point lists. parse walks every route, its legs and
 * their steps, decodes each step's encoded polyline with decodePoly, and flattens all points of a
 * route into one list of "lat"/"lng" string maps. decodePoly implements the Encoded Polyline
 * Algorithm Format, where each point is stored as a signed delta from the previous one.
 */
package com.aa2000.android.Fragment.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {

	// Receives a JSONObject and returns a list
	public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

		// One inner list per route, in the order the routes appear in the response.
		List<List<HashMap<String, String>>> routes = new ArrayList<>();
		JSONArray jRoutes;
		JSONArray jLegs;
		JSONArray jSteps;

		try {

			jRoutes = jObject.getJSONArray("routes");

			/** Traversing all routes */
			for(int i=0;i<jRoutes.length();i++){
				jLegs = ( (JSONObject)jRoutes.get(i)).getJSONArray("legs");
				// Points of all legs and steps are appended in order, so a route is one continuous
				// sequence; repeated points where steps join are kept.
				List<HashMap<String, String>> path = new ArrayList<>();

				/** Traversing all legs */
				for(int j=0;j<jLegs.length();j++){
					jSteps = ( (JSONObject)jLegs.get(j)).getJSONArray("steps");

					/** Traversing all steps */
					for(int k=0;k<jSteps.length();k++){
						String polyline = "";
						polyline = (String)(((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points"));
						List<LatLng> list = decodePoly(polyline);

						/** Traversing all list  */
						for(int l=0;l<list.size();l++){
							HashMap<String, String> hm = new HashMap<>();
							// Coordinates are stored as decimal strings, for example 38.5 becomes
							// "38.5", so callers must parse them back.
							hm.put("lat", Double.toString((list.get(l)).latitude) );
							hm.put("lng", Double.toString((list.get(l)).longitude) );
							path.add(hm);
						}
					}
				}
				// A route is added only once all its legs are read; an exception mid-route drops
				// that partial path but keeps the routes already added.
				routes.add(path);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) { }

		// If "routes" is missing, the JSONException is printed and an empty list is returned.
		return routes;
	}

	/*
	 * Method to decode polyline Points
	 */
	private List<LatLng> decodePoly(String encoded) {

		List<LatLng> poly = new ArrayList<>();
		// lat and lng are running sums, because each encoded value is a delta from the previous
		// point.
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				// Each character minus 63 gives a 6-bit chunk: the low 5 bits are data, placed in
				// increasing 5-bit positions, and 0x20 means another chunk follows.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The low bit carries the sign: result 3 is odd, so ~(3 >> 1) = -2; result 4 gives 2.
			int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dLat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dLng;

			// Values are integers in units of 1e-5 degrees, so a running lat of 3850000 becomes
			// 38.5.
			LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
			poly.add(p);
		}

		return poly;
	}
}
