package uk.co.lorlevel.exifviewer;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.EditText;

import java.util.List;

/**
 * Looks up one address for a GeoPoint off the UI thread and writes it into the ExifActivity
 * address field.
 */
class AddressLookupTask extends AsyncTask<GeoPoint,Integer,List<Address>> {

	final ExifActivity activity;

	AddressLookupTask(ExifActivity activity) {
		this.activity = activity;
	}

	//the ExifInterface can tell us the latitude and longitude of when
	//it took a picture. We can ask the Geocoder
	//what the address is.
	//This happens in the background...

	protected List<Address> geocode(GeoPoint... params) {
		// This stays null when the lookup throws. showAddress then returns without touching the
		// field.
		List<Address> addresses = null;

		try {
			// Only the first GeoPoint passed is used, and at most one result is asked for.
			addresses = new Geocoder(this.activity.getApplicationContext()).getFromLocation(
					params[0].getLatitude(), 
					params[0].getLongitude(), 
					1
			);
		} catch (Exception e) {
			;
		}
		return addresses;
	}

	protected void showAddress(List <Address> addresses) {
		//...this happens when the Geocoding is done...

		//the addresses content could be empty, if nothing was found
		//it could also contain a bunch of Address objects, if the location was ambiguous.

		if (addresses == null) {
			return;
		}
		activity.editAddress = (EditText) activity.findViewById(R.id.editAddress); 
		// The field is disabled so the looked-up text cannot be edited.
		activity.editAddress.setEnabled(false);

		if (addresses.isEmpty()) {
			activity.editAddress.setText("No address available");
		} else {
			if (addresses.size() > 0) {
				if (addresses.get(0).getMaxAddressLineIndex() > 0) {
					String address = "";
					for (int a = 0; a <= addresses.get(0).getMaxAddressLineIndex(); a++) {
						address = address + addresses.get(0).getAddressLine(a) + ", ";
					}
					if (address.indexOf(", ") != -1) {
						//remove the last comma and space
						address = address.substring(0,address.length() - 2);
					}
					activity.editAddress.setText(address);
				} else {
					activity.editAddress.setText(
							addresses.get(0).getFeatureName() 
							+ "," + addresses.get(0).getLocality()
							+ "," + addresses.get(0).getAdminArea()
							+ "," + addresses.get(0).getCountryName()
					);
				}
			} else {
				activity.editAddress.setText("Could not locate address");
			}
		}
	}

	@Override
	protected List<Address> doInBackground(GeoPoint... params) {
		return geocode(params);
	}

	@Override
	protected void onPostExecute(List<Address> result) {
		// This runs on the UI thread, so the views can be changed here.
		showAddress(result);
	}
}
