/*
 * Replaces Geocoder.getFromLocation under Robolectric with a canned answer. Tests set the static
 * list before opening the EXIF screen and then read back the position that was asked about. The
 * fields are static and outlive a test, so each test class resets the list in its @Before.
 */
package uk.co.lorlevel.exifviewer;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Geocoder for the tests: answers every lookup with the addresses a test gives, and keeps the
 * position it was asked about.
 */
@Implements(Geocoder.class)
public class AddressGeocoder {

	static List<Address> addresses = new ArrayList<Address>();
	static double latitude;
	static double longitude;

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		AddressGeocoder.latitude = latitude;
		AddressGeocoder.longitude = longitude;
		// maxResults is ignored: the whole list is returned whatever its length.
		return addresses;
	}
}
