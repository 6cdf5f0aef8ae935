/*
 * Turns rational degree, minute and second strings plus their hemisphere letters into signed
 * decimal latitude and longitude.
 */
package uk.co.lorlevel.exifviewer;

public class GpsCoordinate {

	/**
	 * Both stay null unless all four constructor arguments are non-null.
	 */
	Float latitude;
	Float longitude;
	
	GpsCoordinate(String latitude, String latitudeRef, String longitude, String longitudeRef) {
		if (
				latitude != null
				&& latitudeRef != null
				&& longitude != null
				&& longitudeRef != null
		) {
			// Only an exact "N" or "E" keeps the value positive; any other letter negates it.
			if (latitudeRef.equals("N")) {
				this.latitude = parseCoordinate(latitude);
			} else {
				this.latitude = 0 - parseCoordinate(latitude);
			}
			if (longitudeRef.equals("E")) {
				this.longitude = parseCoordinate(longitude);
			} else {
				this.longitude = 0 - parseCoordinate(longitude);
			}
		}
	}

	
	/**
	 * Needs three comma-separated num/den parts; fewer parts throw, and a zero denominator yields
	 * infinity or NaN.
	 */
	private Float parseCoordinate(String coordinate) {
		//latitude and longitude looks like this:
		//
		//  51/1, 34/1, 7958/200
		//  where
		//  51 is degrees
		//  34 is minutes
		//  and 7958/200 is seconds
		
		String[] parts = coordinate.split(",",3);
		
		String[] fraction = parts[0].split("/",2);
		Double numerator = new Double(fraction[0]);
		Double denominator = new Double(fraction[1]);
		Double degrees = numerator/denominator;

		fraction = parts[1].split("/",2);
		numerator = new Double(fraction[0]);
		denominator = new Double(fraction[1]);
		Double minutes = numerator/denominator;

		fraction = parts[2].split("/",2);
		numerator = new Double(fraction[0]);
		denominator = new Double(fraction[1]);
		Double seconds = numerator/denominator;
		
		double result;

		// For example, 51/1, 34/1, 7958/200 gives 51 + 34/60 + 39.79/3600, about 51.5777.
		result = degrees;
		result += (minutes / 60);
		result += (seconds / 3600);
		
		return new Float(result);
	}
	
	
	@Override
	public String toString() {
		// Prints "null, null" when the coordinate was not set.
		return latitude + ", " + longitude;
	}
	
}
