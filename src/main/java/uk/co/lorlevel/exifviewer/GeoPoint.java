/*
 * Holds a latitude and longitude pair, the input the address lookup passes to the geocoder.
 */
package uk.co.lorlevel.exifviewer;

public class GeoPoint {

	public double latitude;
	public double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public double getLatitude() {
		return this.latitude;
	}
	
	public double getLongitude() {
		return this.longitude;
	}
	
}
