/*
 * Lets the user pick which image attributes are wanted by ticking checkboxes, each backed by an
 * int flag in the app's default shared preferences. onCreate reads the image path from the
 * starting intent, binds every checkbox field to its view, then fills the boxes from the stored
 * flags through restoreCheckBoxes. When the menu's save item is chosen, saveAndShowExif writes
 * each box back as 1 or 0 and then starts ExifActivity with the same path. The keys used when
 * restoring and when saving must match exactly, and because a missing key reads as 1, every box
 * starts ticked until the user has saved once.
 */
package uk.co.lorlevel.exifviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

/**
 * Expects an "imagePath" string extra in its starting intent, because saving hands that value
 * straight on to ExifActivity.
 */
public class ActivitySelectAttributes extends Activity {

	/**
	 * One checkbox per attribute; all are bound in onCreate and must be non-null before
	 * restoreCheckBoxes or saveAndShowExif runs, since both call methods on each of them without
	 * checks.
	 */
	CheckBox pictureDateTimeCheckBox;
	CheckBox addressCheckBox;
	CheckBox gpsLatitudeGeoPointCheckBox;
	CheckBox gpsLongitudeGeoPointCheckBox;
	CheckBox gpsLatitudeCheckBox;
	CheckBox gpsLongitudeCheckBox;
	CheckBox gpsLatitudeRefCheckBox;
	CheckBox gpsLongitudeRefCheckBox;
	CheckBox gpsAltitudeCheckBox;
	CheckBox gpsAltitudeRefCheckBox;
	CheckBox gpsDateStampCheckBox;
	CheckBox gpsProcessingMethodCheckBox;
	CheckBox gpsTimestampCheckBox;
	CheckBox apertureCheckBox;
	CheckBox exposureTimeCheckBox;
	CheckBox flashCheckBox;
	CheckBox imageLengthCheckBox;
	CheckBox imageWidthCheckBox;
	CheckBox isoCheckBox;
	CheckBox makeCheckBox;
	CheckBox modelCheckBox;
	CheckBox orientationCheckBox;
	CheckBox whiteBalanceCheckBox;
	CheckBox filenameCheckBox;

	/**
	 * Kept from the starting intent only so saveAndShowExif can forward it; this activity never
	 * reads the image itself.
	 */
	String imagePath;

	//reads the preferences and sets the checkboxes accordingly
	private void restoreCheckBoxes() {
		// getPreference returns 1 for a key that was never stored, so on first use this box and
		// the rest come up ticked; a stored 0, or any value other than 1, leaves the box unticked.
		if (1 == getPreference("editPictureDateTime")) { //1 == checked
			pictureDateTimeCheckBox.setChecked(true);
		} else {
			pictureDateTimeCheckBox.setChecked(false);
		}
		if (1 == getPreference("editAddress")) { //1 == checked
			addressCheckBox.setChecked(true);
		} else {
			addressCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsLatitudeGeoPoint")) { //1 == checked
			gpsLatitudeGeoPointCheckBox.setChecked(true);
		} else {
			gpsLatitudeGeoPointCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsLatitudeGeoPoint")) { //1 == checked
			gpsLatitudeGeoPointCheckBox.setChecked(true);
		} else {
			gpsLatitudeGeoPointCheckBox.setChecked(false);
		}
		// The key names here must match those written in saveAndShowExif letter for letter,
		// otherwise a saved choice is never read back and the box falls back to ticked.
		if (1 == getPreference("editGpsLongitudeGeoPoint")) { //1 == checked
			gpsLongitudeGeoPointCheckBox.setChecked(true);
		} else {
			gpsLongitudeGeoPointCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsLatitude")) { //1 == checked
			gpsLatitudeCheckBox.setChecked(true);
		} else {
			gpsLatitudeCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsLongitude")) { //1 == checked
			gpsLongitudeCheckBox.setChecked(true);
		} else {
			gpsLongitudeCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsLatitudeRef")) { //1 == checked
			gpsLatitudeRefCheckBox.setChecked(true);
		} else {
			gpsLatitudeRefCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsLongitudeRef")) { //1 == checked
			gpsLongitudeRefCheckBox.setChecked(true);
		} else {
			gpsLongitudeRefCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsAltitude")) { //1 == checked
			gpsAltitudeCheckBox.setChecked(true);
		} else {
			gpsAltitudeCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsAltitudeRef")) { //1 == checked
			gpsAltitudeRefCheckBox.setChecked(true);
		} else {
			gpsAltitudeRefCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsDateStamp")) { //1 == checked
			gpsDateStampCheckBox.setChecked(true);
		} else {
			gpsDateStampCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsProcessingMethod")) { //1 == checked
			gpsProcessingMethodCheckBox.setChecked(true);
		} else {
			gpsProcessingMethodCheckBox.setChecked(false);
		}
		if (1 == getPreference("editGpsTimestamp")) { //1 == checked
			gpsTimestampCheckBox.setChecked(true);
		} else {
			gpsTimestampCheckBox.setChecked(false);
		}
		if (1 == getPreference("editAperture")) { //1 == checked
			apertureCheckBox.setChecked(true);
		} else {
			apertureCheckBox.setChecked(false);
		}
		if (1 == getPreference("editExposureTime")) { //1 == checked
			exposureTimeCheckBox.setChecked(true);
		} else {
			exposureTimeCheckBox.setChecked(false);
		}
		if (1 == getPreference("editFlash")) { //1 == checked
			flashCheckBox.setChecked(true);
		} else {
			flashCheckBox.setChecked(false);
		}
		if (1 == getPreference("editImageLength")) { //1 == checked
			imageLengthCheckBox.setChecked(true);
		} else {
			imageLengthCheckBox.setChecked(false);
		}
		if (1 == getPreference("editImageWidth")) { //1 == checked
			imageWidthCheckBox.setChecked(true);
		} else {
			imageWidthCheckBox.setChecked(false);
		}
		if (1 == getPreference("editISO")) { //1 == checked
			isoCheckBox.setChecked(true);
		} else {
			isoCheckBox.setChecked(false);
		}
		if (1 == getPreference("editMake")) { //1 == checked
			makeCheckBox.setChecked(true);
		} else {
			makeCheckBox.setChecked(false);
		}
		if (1 == getPreference("editModel")) { //1 == checked
			modelCheckBox.setChecked(true);
		} else {
			modelCheckBox.setChecked(false);
		}
		if (1 == getPreference("editOrientation")) { //1 == checked
			orientationCheckBox.setChecked(true);
		} else {
			orientationCheckBox.setChecked(false);
		}
		if (1 == getPreference("editWhiteBalance")) { //1 == checked
			whiteBalanceCheckBox.setChecked(true);
		} else {
			whiteBalanceCheckBox.setChecked(false);
		}
		// Filename is restored last here but saved first below; the order does not matter because
		// each key is read and written independently.
		if (1 == getPreference("editFilename")) { //1 == checked
			filenameCheckBox.setChecked(true);
		} else {
			filenameCheckBox.setChecked(false);
		}
	}

	//saves the preferences and shows the exif information
	private void saveAndShowExif() {
		// Each box becomes its own key, committed one at a time by putPreference, so every flag is
		// stored before ExifActivity is started at the end of this method.
		if (filenameCheckBox.isChecked()) {
			putPreference("editFilename",1); //checked
		} else {
			putPreference("editFilename",0); //unchecked
		}
		if (pictureDateTimeCheckBox.isChecked()) {
			putPreference("editPictureDateTime",1); //checked
		} else {
			putPreference("editPictureDateTime",0); //unchecked
		}
		if (addressCheckBox.isChecked()) {
			putPreference("editAddress",1); //checked
		} else {
			putPreference("editAddress",0); //unchecked
		}
		if (gpsLatitudeGeoPointCheckBox.isChecked()) {
			putPreference("editGpsLatitudeGeoPoint",1); //checked
		} else {
			putPreference("editGpsLatitudeGeoPoint",0); //unchecked
		}
		if (gpsLongitudeGeoPointCheckBox.isChecked()) {
			putPreference("editGpsLongitudeGeoPoint",1); //checked
		} else {
			putPreference("editGpsLongitudeGeoPoint",0); //unchecked
		}
		if (gpsLatitudeCheckBox.isChecked()) {
			putPreference("editGpsLatitude",1); //checked
		} else {
			putPreference("editGpsLatitude",0); //unchecked
		}
		if (gpsLongitudeCheckBox.isChecked()) {
			putPreference("editGpsLongitude",1); //checked
		} else {
			putPreference("editGpsLongitude",0); //unchecked
		}
		if (gpsLatitudeRefCheckBox.isChecked()) {
			putPreference("editGpsLatitudeRef",1); //checked
		} else {
			putPreference("editGpsLatitudeRef",0); //unchecked
		}
		if (gpsLongitudeRefCheckBox.isChecked()) {
			putPreference("editGpsLongitudeRef",1); //checked
		} else {
			putPreference("editGpsLongitudeRef",0); //unchecked
		}
		if (gpsAltitudeCheckBox.isChecked()) {
			putPreference("editGpsAltitude",1); //checked
		} else {
			putPreference("editGpsAltitude",0); //unchecked
		}
		if (gpsAltitudeRefCheckBox.isChecked()) {
			putPreference("editGpsAltitudeRef",1); //checked
		} else {
			putPreference("editGpsAltitudeRef",0); //unchecked
		}
		if (gpsDateStampCheckBox.isChecked()) {
			putPreference("editGpsDateStamp",1); //checked
		} else {
			putPreference("editGpsDateStamp",0); //unchecked
		}
		if (gpsProcessingMethodCheckBox.isChecked()) {
			putPreference("editGpsProcessingMethod",1); //checked
		} else {
			putPreference("editGpsProcessingMethod",0); //unchecked
		}
		if (gpsTimestampCheckBox.isChecked()) {
			putPreference("editGpsTimestamp",1); //checked
		} else {
			putPreference("editGpsTimestamp",0); //unchecked
		}
		if (apertureCheckBox.isChecked()) {
			putPreference("editAperture",1); //checked
		} else {
			putPreference("editAperture",0); //unchecked
		}
		if (exposureTimeCheckBox.isChecked()) {
			putPreference("editExposureTime",1); //checked
		} else {
			putPreference("editExposureTime",0); //unchecked
		}
		if (flashCheckBox.isChecked()) {
			putPreference("editFlash",1); //checked
		} else {
			putPreference("editFlash",0); //unchecked
		}
		if (imageLengthCheckBox.isChecked()) {
			putPreference("editImageLength",1); //checked
		} else {
			putPreference("editImageLength",0); //unchecked
		}
		if (imageWidthCheckBox.isChecked()) {
			putPreference("editImageWidth",1); //checked
		} else {
			putPreference("editImageWidth",0); //unchecked
		}
		if (isoCheckBox.isChecked()) {
			putPreference("editISO",1); //checked
		} else {
			putPreference("editISO",0); //unchecked
		}
		if (makeCheckBox.isChecked()) {
			putPreference("editMake",1); //checked
		} else {
			putPreference("editMake",0); //unchecked
		}
		if (modelCheckBox.isChecked()) {
			putPreference("editModel",1); //checked
		} else {
			putPreference("editModel",0); //unchecked
		}
		if (orientationCheckBox.isChecked()) {
			putPreference("editOrientation",1); //checked
		} else {
			putPreference("editOrientation",0); //unchecked
		}
		if (whiteBalanceCheckBox.isChecked()) {
			putPreference("editWhiteBalance",1); //checked
		} else {
			// White balance is the last flag written, which means all choices are in preferences
			// before the intent below is built.
			putPreference("editWhiteBalance",0); //unchecked
		}
		
		//act as if the image has just been picked
		Intent i = new Intent(this, ExifActivity.class);
		// Sends the path under the same "imagePath" key this activity read it from, so
		// ExifActivity gets the same input as when an image is first picked.
		i.putExtra("imagePath", imagePath.toString());
		startActivity(i);
     }


	/**
	 * Looks up a flag in the app-wide default preferences; the default of 1 is what makes
	 * attributes with no saved choice appear selected.
	 */
	public int getPreference(String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		return prefs.getInt(key, 1);
	}

	/**
	 * Writes one flag and commits it synchronously, so the value is stored before the method
	 * returns; restoreCheckBoxes treats only 1 as ticked and anything else as unticked.
	 */
	public void putPreference(String key, int value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(key, value);
		e.commit();
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they would find no
        // views and leave the fields null.
        setContentView(R.layout.activity_select_attributes);
       
    	//get the passed in image path
    	Intent intent = getIntent();
    	// Can be null if the caller put no such extra; it is not checked here and is used only
    	// when the selection is saved.
    	imagePath = intent.getStringExtra("imagePath");

    	//get checkbox pointers
    	pictureDateTimeCheckBox = (CheckBox) findViewById(R.id.checkPictureDateTime); 
    	// Each id ties a field to its view in activity_select_attributes; a wrong id or a view of
    	// another type would surface as a null or a cast failure.
    	addressCheckBox = (CheckBox) findViewById(R.id.checkAddress);
		gpsLatitudeGeoPointCheckBox = (CheckBox) findViewById(R.id.checkGpsLatitudeGeoPoint);
		gpsLongitudeGeoPointCheckBox = (CheckBox) findViewById(R.id.checkGpsLongitudeGeoPoint);
		gpsLatitudeCheckBox = (CheckBox) findViewById(R.id.checkGpsLatitude);
		gpsLongitudeCheckBox = (CheckBox) findViewById(R.id.checkGpsLongitude);
    	gpsLatitudeRefCheckBox = (CheckBox) findViewById(R.id.checkGpsLatitudeRef);
    	gpsLongitudeRefCheckBox = (CheckBox) findViewById(R.id.checkGpsLongitudeRef);
		gpsAltitudeCheckBox = (CheckBox) findViewById(R.id.checkGpsAltitude);
		gpsAltitudeRefCheckBox = (CheckBox) findViewById(R.id.checkGpsAltitudeRef);
		gpsDateStampCheckBox = (CheckBox) findViewById(R.id.checkGpsDateStamp);
		gpsProcessingMethodCheckBox = (CheckBox) findViewById(R.id.checkGpsProcessingMethod);
		gpsTimestampCheckBox = (CheckBox) findViewById(R.id.checkGpsTimestamp);
		apertureCheckBox = (CheckBox) findViewById(R.id.checkAperture);
		exposureTimeCheckBox = (CheckBox) findViewById(R.id.checkExposureTime);
		flashCheckBox = (CheckBox) findViewById(R.id.checkFlash);
		imageLengthCheckBox = (CheckBox) findViewById(R.id.checkImageLength);
		imageWidthCheckBox = (CheckBox) findViewById(R.id.checkImageWidth);
		isoCheckBox = (CheckBox) findViewById(R.id.checkISO);
		makeCheckBox = (CheckBox) findViewById(R.id.checkMake);
		modelCheckBox = (CheckBox) findViewById(R.id.checkModel);
		orientationCheckBox = (CheckBox) findViewById(R.id.checkOrientation);
		whiteBalanceCheckBox = (CheckBox) findViewById(R.id.checkWhiteBalance);
		// Filename is bound last, and restoreCheckBoxes must run only after this point, since it
		// sets every box including this one.
		filenameCheckBox = (CheckBox) findViewById(R.id.checkFilename);
    	
		//set check boxes to items from saved preferences
		restoreCheckBoxes();
    }

    
	/**
	 * Returning true makes the inflated menu, which holds the save item, be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_filter_displayed_items, menu);
		return true;
	}

	
	/**
	 * Routes the save item to saveAndShowExif and hands every other item to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true so the save item is reported as handled; the default branch replaces it
		// with the superclass's answer.
		boolean retval = true;

		switch (item.getItemId()) {
		case R.id.menuSaveFilteredItems:
			saveAndShowExif();
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}
    
}
