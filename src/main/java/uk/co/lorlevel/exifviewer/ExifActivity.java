/*
 * Shows the EXIF tags of one image file as read-only fields, each paired with a label; the file's
 * path arrives as the "imagePath" extra. onCreate reads the tags through ExifInterface into fields
 * and views, fills the geo-point fields from GpsCoordinate and starts an AddressLookupTask. It
 * then shows the thumbnail or a scaled copy of the image, applies per-field visibility from the
 * default shared preferences, and decides whether the location menu items appear. Menu actions
 * read the displayed text back out of the views to build email or share intents, or open a map, a
 * store page, the filter screen or the system image picker. A picked image opens in a new instance
 * of this activity, and a nested fragment hosts an ad view and passes lifecycle calls on to it.
 */
package uk.co.lorlevel.exifviewer;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ExifActivity extends Activity {
	
	/**
	 * Request code sent with the picker intent in pickImage and matched in onActivityResult to
	 * recognise its result.
	 */
	private static int pickRequestCode = 1;

	boolean active = true;
	/**
	 * Numeric tags, read in onCreate with 0 as the fallback when the tag is absent.
	 */
	int imageWidth;
	int imageLength;
	int orientation;
	int whiteBalance;
	int flash;
	/**
	 * Raw tag strings as ExifInterface returns them; each is null when its tag is absent.
	 */
	String make; 
	String model;
	String exposureTime;
	String fNumber;
	String pictureDateTime;
	String gpsLatitude;
	String gpsLongitude;
	String gpsAltitude;
	String gpsProcessingMethod;
	String gpsDateStamp;
	String gpsTimestamp;
	String gpsAltitudeRef;
	String gpsLatitudeRef;
	String gpsLongitudeRef;
	String isoSpeed;	
	String fileName;
	/**
	 * Path of the shown image, taken from the launching intent; it is also attached to shares and
	 * passed on to the filter screen.
	 */
	String imagePath = null;
	ImageView imageBackdrop;
	EditText editFilename;
	EditText editWhiteBalance;
	EditText editOrientation;
	EditText editModel;
	EditText editMake;
	EditText editIso;
	EditText editImageWidth;
	EditText editImageLength;
	EditText editFlash;
	EditText editExposureTime;
	EditText editAperture;
	EditText editPictureDateTime;
	EditText editGpsLatitude;
	EditText editGpsLongitude;
	EditText editGpsAltitude;
	EditText editGpsDateStamp;
	EditText editGpsLatitudeRef;
	EditText editGpsLongitudeRef;
	EditText editGpsAltitudeRef;
	EditText editGpsProcessingMethod;
	EditText editGpsTimestamp;
	/**
	 * Stays null until onCreate opens the file; every tag read in onCreate goes through it.
	 */
	ExifInterface exifInterface = null;
	EditText editGpsLatitudeGeoPoint;
	EditText editGpsLongitudeGeoPoint;
	EditText editAddress;
	TextView labelGpsLatitudeGeoPoint;
	TextView labelGpsLongitudeGeoPoint;
	TextView labelAddress;
	TextView labelPictureDateTime;
	TextView labelAperture;
	TextView labelExposureTime;
	TextView labelFlash;
	TextView labelImageLength;
	TextView labelImageWidth;
	TextView labelIso;
	TextView labelMake;
	TextView labelModel;
	TextView labelOrientation;
	TextView labelWhiteBalance;
	TextView labelFilename;
	TextView labelGpsAltitude;
	TextView labelGpsAltitudeRef;
	TextView labelGpsDateStamp;
	TextView labelGpsLatitude;
	TextView labelGpsLatitudeRef;
	TextView labelGpsLongitude;
	TextView labelGpsLongitudeRef;
	TextView labelGpsProcessingMethod;
	TextView labelGpsTimestamp;
	/**
	 * Starts true and is set in onCreate from whether both geo-point fields have text;
	 * onPrepareOptionsMenu uses it to show or hide the map and share-location items.
	 */
	Boolean hasLocation = true;

	/**
	 * Returns "" when the view is null or its text is empty, so absent values drop out of the
	 * email text entirely. Otherwise it joins the label, a space and the text, ending with the
	 * platform line separator. The labels passed by buildExifText already end in a space, so
	 * "Exposure Time: " with text "0.5" gives "Exposure Time:  0.5" followed by the separator.
	 */
	private String formatEntry(EditText editElement, String label) {
		
		String result = "";
		
		if (editElement != null) {
			result = editElement.getText().toString();
			if (result != null && !result.isEmpty()) {
				result = label + " " + result + System.getProperty("line.separator"); 
			}
		}
		
		return result;
	}
	
	
	/**
	 * Gives an empty string unless both parts are non-empty. For "51.5" and "-0.12" the query
	 * becomes q=51.5,-0.12, appended to the maps address. The values are inserted as given,
	 * without encoding.
	 */
	private String buildMapsUrl(String gpsLatitude, String gpsLongitude) {
		String mapsUrl = "";
		if (gpsLatitude != null && !gpsLatitude.isEmpty() && gpsLongitude != null && !gpsLongitude.isEmpty()) {
			mapsUrl = "https://maps.google.com?q=" + gpsLatitude + "," + gpsLongitude;
			return mapsUrl;
		}
		else {
			return mapsUrl;
		}
	}

	/**
	 * Read-modify-write of a counter kept in this activity's own preferences file
	 * (getPreferences), which is separate from the default preferences that getIntSetting reads.
	 * commit writes synchronously before returning.
	 */
	private void incrementTimesRun() {
		int timesRun = this.getTimesRun();
		timesRun++;
		
		SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("timesRun", timesRun);
		editor.commit();
		
	}

	private int getTimesRun() {
		// A missing key reads as 0, so the first increment stores 1.
		return this.getPreferences(MODE_PRIVATE).getInt("timesRun", 0);
	}


	/**
	 * Opens this app's store page through the market scheme. It is started from the application
	 * context, and starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
	 */
	private void openRateApp() {
		final String packageName = "uk.co.lorlevel.exifviewer";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Without an app store to open the page, nothing is shown.
		try {
			getApplicationContext().startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	/**
	 * Works like openRateApp but opens another package's store page; if no app handles the market
	 * scheme, the exception is swallowed and nothing happens.
	 */
	private void openCloudsApp() {
		final String packageName = "uk.co.lorlevel.clouds";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getApplicationContext().startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	/**
	 * Rebuilds the coordinates from the raw EXIF strings and refs held in fields, not from the
	 * geo-point views. Any failure is swallowed by the catch, including a missing tag that leaves
	 * a coordinate null and the lack of an app to handle the geo URI.
	 */
	private void showOnMap() {
		
		String latitude = null;
		String longitude = null;
		
		try {
			GpsCoordinate newGps = new GpsCoordinate(gpsLatitude, gpsLatitudeRef, gpsLongitude, gpsLongitudeRef);
			
			// A latitude of 51.5 and a longitude of -0.12 give "51.5" and "-0.12", which are
			// joined below into "51.5+-0.12".
			latitude = Float.toString(newGps.latitude.floatValue());
			longitude = Float.toString(newGps.longitude.floatValue());
			
			String geoUrl = latitude + " " + longitude;
			
			geoUrl = geoUrl.replace(' ', '+');
			
			// A geo URI with 0,0 as its centre and the coordinates as the query string, for
			// example geo:0,0?q=51.5+-0.12.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + "0,0?q=" + geoUrl));
			startActivity(intent);
		}
		catch (Exception e) {
			// errors are ignored, nothing is shown
		}
	}

	/**
	 * Builds a message from the address field, when it has text, and a maps link made from the
	 * geo-point fields, then offers it through a chooser with the image attached. Both parts are
	 * read from the views, so what is shared matches what the screen shows.
	 */
	private void shareLocation() {
		String sep = System.getProperty("line.separator");
		// The platform line separator is used for every break in the message body.
		String printText = "I'd like to share this location with you." + sep + sep;
		String address = null;
		if (editAddress.getText().toString() != null && !editAddress.getText().toString().isEmpty() && editAddress.getText().toString() != "") {
			address = editAddress.getText().toString();
			printText += "Address : " + address + sep + sep;
		}
		
        printText += "To view the location in Google Maps please click the url below " + sep + sep;
        
        String mapsUrl = null;
        
        // When either geo-point field is empty this yields "", so the message ends with the
        // instruction line and has no link.
        mapsUrl = buildMapsUrl(editGpsLatitudeGeoPoint.getText().toString(), editGpsLongitudeGeoPoint.getText().toString()); 
		
        printText += mapsUrl;
        
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("application/image");				
		// The image is attached as a file URI built directly from imagePath.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
		// address stays null unless the field had text, so the subject names an address only when
		// one was shown.
		if (address != null && address != "") {
			intent.putExtra(Intent.EXTRA_SUBJECT, "Email from Exif Viewer, sharing location details for address " + address);
		}
		else {
			intent.putExtra(Intent.EXTRA_SUBJECT, "Email from Exif Viewer, sharing location details");
		}
		
		intent.putExtra(Intent.EXTRA_TEXT, printText + sep + sep + " Email sent by Exif Viewer " + sep + sep + "https://play.google.com/store/apps/details?id=uk.co.lorlevel.exifviewer");

		try {
			// The chooser lets the user pick the sending app; when none is available, the
			// exception is swallowed.
			startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		}
		
	}
	/**
	 * Concatenates one "label value" line per field in a fixed order, skipping any view whose text
	 * is empty. Values come from the views, not from the EXIF fields, so the geo points and
	 * address appear only once they are filled in. Fields hidden by applyVisibilitySettings are
	 * still included, because formatEntry does not check visibility.
	 */
	private String buildExifText() {
		
		String printText = "";
		
		printText += formatEntry(editFilename, "File Name: ");
		printText += formatEntry(editPictureDateTime, "Picture Date Time: ");
		printText += formatEntry(editAddress, "Address: ");
		printText += formatEntry(editGpsLatitudeGeoPoint, "GPS Latitude (geo point notation): ");
		printText += formatEntry(editGpsLongitudeGeoPoint, "GPS Longitude (geo point notation): ");				
		printText += formatEntry(editGpsLatitude, "GPS Latitude (degree, minute, second): ");
		printText += formatEntry(editGpsLongitude, "GPS Longitude (degree, minute, second): ");
		printText += formatEntry(editGpsLatitudeRef, "GPS Latitude Ref : ");
		printText += formatEntry(editGpsLongitudeRef, "GPS Longitude Ref:  ");
		printText += formatEntry(editGpsAltitude, "GPS Altitude: ");
		printText += formatEntry(editGpsAltitudeRef, "GPS Altitude Ref: ");
		printText += formatEntry(editGpsDateStamp, "GPS Date Stamp: ");
		printText += formatEntry(editGpsProcessingMethod, "GPS Processing Method: ");
		printText += formatEntry(editGpsTimestamp, "GPS Timestamp: ");
		printText += formatEntry(editAperture, "Aperture: ");				
		printText += formatEntry(editExposureTime, "Exposure Time: ");				
		printText += formatEntry(editFlash, "Flash: ");				
		printText += formatEntry(editImageLength, "Image Length: ");				
		printText += formatEntry(editImageWidth, "Image Width: ");				
		printText += formatEntry(editIso, "ISO: ");			
		printText += formatEntry(editMake, "Make: ");
		printText += formatEntry(editModel, "Model: ");
		printText += formatEntry(editOrientation, "Orientation: ");
		printText += formatEntry(editWhiteBalance, "White Balance: ");
		return printText;
	}


	/**
	 * Sends the text from buildExifText with the file name in the subject. The chooser lists the
	 * apps that accept the MIME type set here, and with none the exception is swallowed.
	 */
	private void emailExifData() {

		String sep = System.getProperty("line.separator");
		
		String printText = buildExifText();
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("vnd.android.cursor.item/email");				
		intent.putExtra(Intent.EXTRA_SUBJECT, "Email from Exif Viewer, Exif information for image " + fileName);
		intent.putExtra(Intent.EXTRA_TEXT, printText + sep + sep + " Email sent by Exif Viewer " + sep + sep + "https://play.google.com/store/apps/details?id=uk.co.lorlevel.exifviewer");

		try {
			startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		}
	}
	
		
	/**
	 * Opens the attribute selection screen for the same image path. imagePath must be non-null
	 * here, since toString is called on it.
	 */
	private void openFilterActivity() {
		
		Intent intent = new Intent(this, ActivitySelectAttributes.class);
		intent.putExtra("imagePath", imagePath.toString());
		startActivity (intent);
	}

	/**
	 * Asks the system picker for an image from the external media store, and EXTRA_LOCAL_ONLY
	 * requests items already on the device. The result arrives in onActivityResult under
	 * pickRequestCode.
	 */
	private void pickImage() {
		
		Intent intent = new Intent(Intent.ACTION_PICK,
		 MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		startActivityForResult(intent , pickRequestCode);
	}
	
	/**
	 * Reads an int from the app's default shared preferences. A key never written reads as 1, so
	 * every field is visible until a setting turns it off.
	 */
	public int getIntSetting(String key) {
		
		Context context = getApplicationContext();
		SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return myPreferences.getInt(key, 1);
	}

	/**
	 * Every view pair must already be found in onCreate, since none is checked for null. Any value
	 * other than 1 hides both views with GONE, so they take no space in the layout.
	 */
	public void applyVisibilitySettings() {

		// Each field and its label is shown only when its setting is 1

		if (getIntSetting("editGpsDateStamp") == 1) {
			editGpsDateStamp.setVisibility(View.VISIBLE);
			labelGpsDateStamp.setVisibility(View.VISIBLE);					
		}
		else {
			editGpsDateStamp.setVisibility(View.GONE);
			labelGpsDateStamp.setVisibility(View.GONE);
		}

		if (getIntSetting("editPictureDateTime") == 1) {
			editPictureDateTime.setVisibility(View.VISIBLE);
			labelPictureDateTime.setVisibility(View.VISIBLE);
		}
		else {
			editPictureDateTime.setVisibility(View.GONE);
			labelPictureDateTime.setVisibility(View.GONE);
		}
		
		if (getIntSetting("editAddress") == 1) {
			editAddress.setVisibility(View.VISIBLE);
			labelAddress.setVisibility(View.VISIBLE);
		}
		else {
			editAddress.setVisibility(View.GONE);
			labelAddress.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsLatitudeGeoPoint") == 1) {
			editGpsLatitudeGeoPoint.setVisibility(View.VISIBLE);
			labelGpsLatitudeGeoPoint.setVisibility(View.VISIBLE);
		}
		else {
			editGpsLatitudeGeoPoint.setVisibility(View.GONE);
			labelGpsLatitudeGeoPoint.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsLongitudeGeoPoint") == 1) {
			editGpsLongitudeGeoPoint.setVisibility(View.VISIBLE);
			labelGpsLongitudeGeoPoint.setVisibility(View.VISIBLE);
		}
		else {
			editGpsLongitudeGeoPoint.setVisibility(View.GONE);
			labelGpsLongitudeGeoPoint.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsLatitude") == 1) {
			editGpsLatitude.setVisibility(View.VISIBLE);
			labelGpsLatitude.setVisibility(View.VISIBLE);					
		}
		else {
			editGpsLatitude.setVisibility(View.GONE);
			labelGpsLatitude.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsLongitude") == 1) {
			editGpsLongitude.setVisibility(View.VISIBLE);
			labelGpsLongitude.setVisibility(View.VISIBLE);					
		}
		else {
			editGpsLongitude.setVisibility(View.GONE);
			labelGpsLongitude.setVisibility(View.GONE);
		}

		if (getIntSetting("editExposureTime") == 1) {
			editExposureTime.setVisibility(View.VISIBLE);
			labelExposureTime.setVisibility(View.VISIBLE);					
		}
		else {
			editExposureTime.setVisibility(View.GONE);
			labelExposureTime.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsLatitudeRef") == 1) {
			editGpsLatitudeRef.setVisibility(View.VISIBLE);
			labelGpsLatitudeRef.setVisibility(View.VISIBLE);					
		}
		else {
			editGpsLatitudeRef.setVisibility(View.GONE);
			labelGpsLatitudeRef.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsLongitudeRef") == 1) {
			editGpsLongitudeRef.setVisibility(View.VISIBLE);
			labelGpsLongitudeRef.setVisibility(View.VISIBLE);					
		}
		else {
			editGpsLongitudeRef.setVisibility(View.GONE);
			labelGpsLongitudeRef.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsAltitude") == 1) {
			editGpsAltitude.setVisibility(View.VISIBLE);
			labelGpsAltitude.setVisibility(View.VISIBLE);					
		}
		else {
			editGpsAltitude.setVisibility(View.GONE);
			labelGpsAltitude.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsAltitudeRef") == 1) {
			editGpsAltitudeRef.setVisibility(View.VISIBLE);
			labelGpsAltitudeRef.setVisibility(View.VISIBLE);					
		}
		else {
			editGpsAltitudeRef.setVisibility(View.GONE);
			labelGpsAltitudeRef.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsProcessingMethod") == 1) {
			editGpsProcessingMethod.setVisibility(View.VISIBLE);
			labelGpsProcessingMethod.setVisibility(View.VISIBLE);					
		}
		else {
			editGpsProcessingMethod.setVisibility(View.GONE);
			labelGpsProcessingMethod.setVisibility(View.GONE);
		}

		if (getIntSetting("editGpsTimestamp") == 1) {
			editGpsTimestamp.setVisibility(View.VISIBLE);
			labelGpsTimestamp.setVisibility(View.VISIBLE);					
		}
		else {
			editGpsTimestamp.setVisibility(View.GONE);
			labelGpsTimestamp.setVisibility(View.GONE);
		}

		if (getIntSetting("editAperture") == 1) {
			editAperture.setVisibility(View.VISIBLE);
			labelAperture.setVisibility(View.VISIBLE);
		}
		else {
			editAperture.setVisibility(View.GONE);
			labelAperture.setVisibility(View.GONE);
		}

		if (getIntSetting("editFlash") == 1) {
			editFlash.setVisibility(View.VISIBLE);
			labelFlash.setVisibility(View.VISIBLE);
		}
		else {
			editFlash.setVisibility(View.GONE);
			labelFlash.setVisibility(View.GONE);
		}

		if (getIntSetting("editImageLength") == 1) {
			editImageLength.setVisibility(View.VISIBLE);
			labelImageLength.setVisibility(View.VISIBLE);
		}
		else {
			editImageLength.setVisibility(View.GONE);
			labelImageLength.setVisibility(View.GONE);
		}

		if (getIntSetting("editImageWidth") == 1) {
			editImageWidth.setVisibility(View.VISIBLE);
			labelImageWidth.setVisibility(View.VISIBLE);					
		}
		else {
			editImageWidth.setVisibility(View.GONE);
			labelImageWidth.setVisibility(View.GONE);										
		}

		// The key here is "editISO", capitalised unlike the view field editIso.
		if (getIntSetting("editISO") == 1) {
			editIso.setVisibility(View.VISIBLE);
			labelIso.setVisibility(View.VISIBLE);					
		}
		else {
			editIso.setVisibility(View.GONE);
			labelIso.setVisibility(View.GONE);										
		}

		if (getIntSetting("editMake") == 1) {
			editMake.setVisibility(View.VISIBLE);
			labelMake.setVisibility(View.VISIBLE);					
		}
		else {
			editMake.setVisibility(View.GONE);
			labelMake.setVisibility(View.GONE);										
		}

		if (getIntSetting("editModel") == 1) {
			editModel.setVisibility(View.VISIBLE);
			labelModel.setVisibility(View.VISIBLE);					
		}
		else {
			editModel.setVisibility(View.GONE);
			labelModel.setVisibility(View.GONE);										
		}

		if (getIntSetting("editOrientation") == 1) {
			editOrientation.setVisibility(View.VISIBLE);
			labelOrientation.setVisibility(View.VISIBLE);					
		}
		else {
			editOrientation.setVisibility(View.GONE);
			labelOrientation.setVisibility(View.GONE);										
		}

		if (getIntSetting("editWhiteBalance") == 1) {
			editWhiteBalance.setVisibility(View.VISIBLE);
			labelWhiteBalance.setVisibility(View.VISIBLE);					
		}
		else {
			editWhiteBalance.setVisibility(View.GONE);
			labelWhiteBalance.setVisibility(View.GONE);										
		}

		if (getIntSetting("editFilename") == 1) {
			editFilename.setVisibility(View.VISIBLE);
			labelFilename.setVisibility(View.VISIBLE);					
		}
		else {
			editFilename.setVisibility(View.GONE);
			labelFilename.setVisibility(View.GONE);
		}

		
	}
	/**
	 * Acts only on pickRequestCode with RESULT_OK and non-null data; cancelled picks and other
	 * codes fall through with no effect.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {       
		
		super.onActivityResult(requestCode, resultCode, data);
		        
		if (requestCode == pickRequestCode) {
	            
			if (resultCode == RESULT_OK) {
				
                if (data !=null) {
                    // URI of the media item the user chose in the picker.
                    Uri imageUri = data.getData();
                    
                    // Here we need to fetch the path from the returned Uri
                    
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    
                    
					// Queries the DATA column, which holds the item's file path on the device,
					// because ExifInterface and the next screen take a path, not a URI.
					Cursor pickCursor = getContentResolver().query(imageUri, projection, null, null, null);
                    pickCursor.moveToFirst();
                    
                    int columnIndex = pickCursor.getColumnIndex(projection[0]);
                        
	                // An empty cursor or a missing column throws here; the cursor is closed either way.
	                String pickedPath = null;
	                try {
	                	pickedPath = pickCursor.getString(columnIndex);
	                } catch (Exception e) {
	                } finally {
	                	pickCursor.close();
	                }
	                if (pickedPath == null) {
	                	Toast.makeText(getApplicationContext(), "Unable to load image.", Toast.LENGTH_SHORT).show();
	                	// Returning here leaves this screen as it was, with only the toast shown.
	                	return;
	                }
	                
	                // A chosen image opens in another ExifActivity started with its path; this
	                // instance is not reloaded and keeps its own imagePath.
	                Intent intent = new Intent(this, ExifActivity.class);
	        		// The key must match the one onCreate reads with getIntent.
	        		intent.putExtra("imagePath", pickedPath);
        			startActivity(intent);
                }
            }
        }     
    }

	/**
	 * The order matters. The file must open before any tag is read, and every view must be found
	 * before applyVisibilitySettings touches it. The geo-point views must be filled before the
	 * GeoPoint parse and the hasLocation test, which both read their text back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exif);
		
		// tell MainActivity which screen is showing
		MainActivity.chooserMode = "exif";

		Intent intent = getIntent();
		// The path supplied by whoever started this activity, either another screen or
		// onActivityResult here.
		imagePath = intent.getStringExtra("imagePath");
		
		File fileOnDisk = new File(imagePath);
		// Only the last path segment is shown and used in the email subject.
		fileName = fileOnDisk.getName();
		
		try {
			exifInterface = new ExifInterface(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
			// the file cannot be read, so there are no tags to show
			Toast.makeText(getApplicationContext(), "Unable to load image.", Toast.LENGTH_SHORT).show();
			// finish followed by return stops onCreate here, so none of the views below are set up
			// and the run counter is not incremented.
			finish();
			return;
		}

        labelPictureDateTime = (TextView)findViewById(R.id.textPictureDateTime);
        labelAddress = (TextView)findViewById(R.id.textAddress);
        labelGpsLatitudeGeoPoint = (TextView)findViewById(R.id.textGpsLatitudeGeoPoint);
        labelGpsLongitudeGeoPoint = (TextView)findViewById(R.id.textGpsLongitudeGeoPoint);
        labelGpsLatitude = (TextView)findViewById(R.id.textGpsLatitude);
        labelGpsLongitude = (TextView)findViewById(R.id.textGpsLongitude);
        labelGpsLatitudeRef = (TextView)findViewById(R.id.textGpsLatitudeRef);
        labelGpsLongitudeRef = (TextView)findViewById(R.id.textGpsLongitudeRef);
        labelGpsAltitude = (TextView)findViewById(R.id.textGpsAltitude);
        labelGpsAltitudeRef = (TextView)findViewById(R.id.textGpsAltitudeRef);
        labelGpsDateStamp = (TextView)findViewById(R.id.textGpsDateStamp);
        labelGpsProcessingMethod = (TextView)findViewById(R.id.textGpsProcessingMethod);
        labelGpsTimestamp = (TextView)findViewById(R.id.textGpsTimestamp);
        labelAperture = (TextView)findViewById(R.id.textAperture);        
        labelExposureTime = (TextView)findViewById(R.id.textExposureTime);
        labelFlash = (TextView)findViewById(R.id.textFlash);
        labelImageLength = (TextView)findViewById(R.id.textImageLength);
        labelImageWidth = (TextView)findViewById(R.id.textImageWidth);
        labelIso = (TextView)findViewById(R.id.textISO);
        labelMake = (TextView)findViewById(R.id.textMake);
        labelModel = (TextView)findViewById(R.id.textModel);
        labelOrientation = (TextView)findViewById(R.id.textOrientation);
        labelWhiteBalance = (TextView)findViewById(R.id.textWhiteBalance);
        labelFilename = (TextView)findViewById(R.id.textFilename);

        editAddress = (EditText)findViewById(R.id.editAddress);
        // The address field starts empty and is read later by shareLocation and buildExifText.
        editAddress.setText("");
		
	    editFilename = (EditText)findViewById(R.id.editFilename);
	    editFilename.setText(fileName);
	    // Each value field is disabled after it is filled, so the screen shows tags but accepts no
	    // edits; nothing here writes tags back to the file.
	    editFilename.setEnabled(false);
	    
	    pictureDateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
	    editPictureDateTime = (EditText)findViewById(R.id.editPictureDateTime);
	    editPictureDateTime.setText(pictureDateTime);
	    editPictureDateTime.setEnabled(false);
	    
	    fNumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
	    editAperture = (EditText)findViewById(R.id.editAperture);
	    editAperture.setText(fNumber);
	    editAperture.setEnabled(false);
	    
	    exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
	    editExposureTime = (EditText)findViewById(R.id.editExposureTime);
	    editExposureTime.setText(exposureTime);
	    editExposureTime.setEnabled(false);
	    
	    // Numeric tags use getAttributeInt with 0 as the fallback, so a missing flash, size,
	    // orientation or white balance tag shows as "0" rather than blank, and formatEntry still
	    // includes it. Missing string tags give null, and setText(null) leaves their fields empty.
	    flash = exifInterface.getAttributeInt(ExifInterface.TAG_FLASH, 0);
	    editFlash = (EditText)findViewById(R.id.editFlash);
	    editFlash.setText(String.valueOf(flash));
	    editFlash.setEnabled(false);
	    
	    gpsAltitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
	    editGpsAltitude = (EditText)findViewById(R.id.editGpsAltitude);
	    editGpsAltitude.setText(gpsAltitude);
	    editGpsAltitude.setEnabled(false);
	    
	    gpsAltitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
	    editGpsAltitudeRef = (EditText)findViewById(R.id.editGpsAltitudeRef);
	    editGpsAltitudeRef.setText(gpsAltitudeRef);
	    editGpsAltitudeRef.setEnabled(false);
	    
	    gpsDateStamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
	    editGpsDateStamp = (EditText)findViewById(R.id.editGpsDateStamp);
	    editGpsDateStamp.setText(gpsDateStamp);
	    editGpsDateStamp.setEnabled(false);
	    
	    gpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
	    editGpsLatitude = (EditText)findViewById(R.id.editGpsLatitude);
	    editGpsLatitude.setText(gpsLatitude);
	    editGpsLatitude.setEnabled(false);
	    
	    gpsLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
	    editGpsLatitudeRef = (EditText)findViewById(R.id.editGpsLatitudeRef);
	    editGpsLatitudeRef.setText(gpsLatitudeRef);
	    editGpsLatitudeRef.setEnabled(false);
	    
	    gpsLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
	    editGpsLongitude = (EditText)findViewById(R.id.editGpsLongitude);
	    editGpsLongitude.setText(gpsLongitude);
	    editGpsLongitude.setEnabled(false);
	    
	    gpsLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
	    editGpsLongitudeRef = (EditText)findViewById(R.id.editGpsLongitudeRef);
	    editGpsLongitudeRef.setText(gpsLongitudeRef);
	    editGpsLongitudeRef.setEnabled(false);
	    
	    gpsProcessingMethod = exifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
	    editGpsProcessingMethod = (EditText)findViewById(R.id.editGpsProcessingMethod);
	    editGpsProcessingMethod.setText(gpsProcessingMethod);
	    editGpsProcessingMethod.setEnabled(false);
	    
	    gpsTimestamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
	    editGpsTimestamp = (EditText)findViewById(R.id.editGpsTimestamp);
	    editGpsTimestamp.setText(gpsTimestamp);
	    editGpsTimestamp.setEnabled(false);
	    
	    imageLength = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
	    editImageLength = (EditText)findViewById(R.id.editImageLength);
	    editImageLength.setText(String.valueOf(imageLength));
	    editImageLength.setEnabled(false);
	    
	    imageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
	    editImageWidth = (EditText)findViewById(R.id.editImageWidth);
	    editImageWidth.setText(String.valueOf(imageWidth));
	    editImageWidth.setEnabled(false);
	    
	    isoSpeed = exifInterface.getAttribute(ExifInterface.TAG_ISO);
	    editIso = (EditText)findViewById(R.id.editISO);
	    editIso.setText(isoSpeed);
	    editIso.setEnabled(false);
	    
	    make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
	    editMake = (EditText)findViewById(R.id.editMake);
	    editMake.setText(make);
	    editMake.setEnabled(false);
	    
	    model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
	    editModel = (EditText)findViewById(R.id.editModel);
	    editModel.setText(model);
	    editModel.setEnabled(false);
	    
	    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
	    editOrientation = (EditText)findViewById(R.id.editOrientation);
	    editOrientation.setText(String.valueOf(orientation));
	    editOrientation.setEnabled(false);
	    
	    whiteBalance = exifInterface.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, 0);
	    editWhiteBalance = (EditText)findViewById(R.id.editWhiteBalance);
	    editWhiteBalance.setText(String.valueOf(whiteBalance));
	    editWhiteBalance.setEnabled(false);
	    
	    // The raw rational strings and their N/S and E/W refs are handed to GpsCoordinate. Its
	    // latitude and longitude are used through floatValue below, so a null result throws and is
	    // caught.
	    GpsCoordinate newGps = new GpsCoordinate(gpsLatitude, gpsLatitudeRef, gpsLongitude, gpsLongitudeRef);
	    
	    editGpsLatitudeGeoPoint = (EditText)findViewById(R.id.editGpsLatitudeGeoPoint);
	    editGpsLongitudeGeoPoint = (EditText)findViewById(R.id.editGpsLongitudeGeoPoint);
	    
	    try {
		    // Float.toString keeps float precision; the text written here is parsed again below as
		    // a double.
		    editGpsLatitudeGeoPoint.setText(Float.toString(newGps.latitude.floatValue()));
		    editGpsLatitudeGeoPoint.setEnabled(false);
		    
		    editGpsLongitudeGeoPoint.setText(Float.toString(newGps.longitude.floatValue()));
		    editGpsLongitudeGeoPoint.setEnabled(false);
	    }
	    catch (Exception e)
	    {
	    	// Do nothing, it's ok if these fail, the fields are left blank
	    }
	    
	    GeoPoint gpsLocation;
	    
	    try {
	    	
	    	// This reads back the text written to the geo-point fields rather than newGps. If
	    	// either field is blank, parsing throws and (0,0) is used instead.
	    	gpsLocation = new GeoPoint(
	    			Double.parseDouble(editGpsLatitudeGeoPoint.getText().toString()),
	    			Double.parseDouble(editGpsLongitudeGeoPoint.getText().toString()));
	    	
	    	
	    }
	    catch (Exception e)
	    {
	    	// (0,0) stands in for any image whose geo-point fields could not be parsed.
	    	gpsLocation = new GeoPoint(0,0);
	    }
	    
	    // The lookup is started through execute with the point built above and receives this
	    // activity.
	    new AddressLookupTask(this).execute(gpsLocation) ;
	    		
		// The embedded EXIF thumbnail is used when there is one. Otherwise the image file is
		// decoded from imagePath, scaled down to about the screen's width.
		if (exifInterface.hasThumbnail()) {
		    this.imageBackdrop = (ImageView)findViewById(R.id.imageBackDrop);
		    byte[] thumbnailBytes = exifInterface.getThumbnail();
		    // The thumbnail bytes are decoded as they are, with no scaling.
		    Bitmap bitmapFromExif = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length); 
		    imageBackdrop.setImageBitmap(bitmapFromExif);
	    }
	    else {
			imageBackdrop = (ImageView)findViewById(R.id.imageBackDrop);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only reads the image dimensions into options, without allocating
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			// For a 4000-pixel-wide image on a 1080-pixel-wide screen, 4000 / 1080 = 3. An image
			// narrower than the screen gives 0, which max raises to 1, meaning full size. The
			// decoder may round the factor down to a power of two.
			options.inSampleSize = Math.max(1, options.outWidth / getResources().getDisplayMetrics().widthPixels);
			options.inJustDecodeBounds = false;
			imageBackdrop.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
	    }
		
		// Must run after every view above is found and filled.
		applyVisibilitySettings();
		
		// Both geo-point fields must have text. They stay empty when the catch above skipped them,
		// and that hides the location menu items.
		if (editGpsLatitudeGeoPoint.getText().toString() != null 
				&& !editGpsLatitudeGeoPoint.getText().toString().isEmpty() 
				&& editGpsLongitudeGeoPoint.getText().toString() != null
				&& !editGpsLongitudeGeoPoint.getText().toString().isEmpty() 
		   )
		{
			hasLocation = true;
			// invalidateOptionsMenu exists only from Honeycomb on, and it makes
			// onPrepareOptionsMenu run again with the new hasLocation. On older versions
			// onPrepareOptionsMenu runs each time the menu opens, so the flag is still read.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				invalidateOptionsMenu();
			}
		}
		else {
			hasLocation = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				invalidateOptionsMenu();
			}
		}

		// Runs last, and only after the image file has loaded.
		incrementTimesRun();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Add items to the action bar if it's present.
		getMenuInflater().inflate(R.menu.menu_exif, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Each listed item counts as handled. The clouds item and unknown ids also go through
		// super, and its result is returned for them.
		boolean eventHandled = true;
		
		int id = item.getItemId();
		if (id == R.id.menuRateThisApp) {
			openRateApp();
		}
		else if (id == R.id.menuShowOnMap) {
			showOnMap();
		}
		else if (id == R.id.menuShareLocation) {
			shareLocation();
		}
		else if (id == R.id.menuEmailExifData) {
			emailExifData();
		}
		else if (id == R.id.menuCloudsApp) {
			openCloudsApp();
			eventHandled = super.onOptionsItemSelected(item);
		}
		else if (id == R.id.menuFilterDisplayedItems) {
			openFilterActivity();
		}
		else if (id == R.id.menuSelectAnotherImage) {
			pickImage();
		}
		else {
			eventHandled = super.onOptionsItemSelected(item);
		}
		return eventHandled;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Both location items are toggled together; their ids must exist in menu_exif, because
		// findItem returns null for an id it does not find.
		if (hasLocation) {
			menu.findItem(R.id.menuShareLocation).setVisible(true);
			menu.findItem(R.id.menuShowOnMap).setVisible(true);
		}
		else {
			menu.findItem(R.id.menuShareLocation).setVisible(false);
			menu.findItem(R.id.menuShowOnMap).setVisible(false);
		}
		return true;
	}

	/**
	 * Hosts an ad view from its own layout. onCreateView inflates it, onActivityCreated finds the
	 * view and requests an ad, and the pause, resume and destroy callbacks pass on to the view.
	 */
	public static class AdFragment extends Fragment {

	    private AdView adView;
	    
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
	        // getView is non-null here because onCreateView returned the inflated layout before
	        // this callback ran.
	        adView = (AdView)this.getView().findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	        
		}
		   @Override
		    public View onCreateView(
		            LayoutInflater inflater,
		            ViewGroup container,
		            Bundle savedInstanceState) {

		        return inflater.inflate(
		                R.layout.fragment_ad, container, false);
		    }

		    @Override
		    public void onDestroy() {
		        // adView is still null if the fragment is destroyed before onActivityCreated ran,
		        // which is why it is checked.
		        if (adView != null) {
		            adView.destroy();
		        }
		        super.onDestroy();
		    }

		    @Override
		    public void onPause() {
		        if (adView != null) {
		            adView.pause();
		        }
		        super.onPause();
		    }

		    @Override
		    public void onResume() {
		        // super runs first on resume, while pause and destroy notify the ad view before
		        // calling super.
		        super.onResume();
		        if (adView != null) {
		            adView.resume();
		        }
		    }
	}

}
