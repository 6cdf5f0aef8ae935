/*
 * Drives ExifActivity under Robolectric with JPEG fixtures and checks what the screen shows: the
 * read-only tag fields, the backdrop image, decimal geo points, the looked-up address, the
 * banner's lifecycle and GpsCoordinate's conversions. Screens are opened through openExif, which
 * runs AsyncTask work on the calling thread, so the address lookup is complete by the time setup
 * returns. The geocoder's canned list is emptied before every test, so a test that needs an
 * address must set it before it opens the screen.
 */
package uk.co.lorlevel.exifviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Every geocoder lookup in this class goes to AddressGeocoder instead of the platform Geocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class ExifActivityTest {

	/**
	 * The path is resolved against the working directory, so the fixtures are found only when
	 * tests run from the module root.
	 */
	static String photoPath(String name) {
		return new File("src/test/resources/" + name).getAbsolutePath();
	}

	/** Starts the EXIF screen as MainActivity does, with the address lookup run at once. */
	static ActivityController<ExifActivity> openExif(String photo) {
		// Without direct execution the lookup would stay queued, and the address field would still
		// be unset when the assertions run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = new Intent().putExtra("imagePath", photoPath(photo));
		// setup() takes the activity through create, start, resume and visible, so the screen is
		// fully built before the caller inspects it.
		return Robolectric.buildActivity(ExifActivity.class, intent).setup();
	}

	static String text(ExifActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Before
	public void noAddress() {
		// Keeps one test's addresses from leaking into the next through the static list.
		AddressGeocoder.addresses = Collections.emptyList();
	}

	@Test
	public void showsEachTagReadOnlyOverTheThumbnailAndCountsTheRun() {
		ExifActivity activity = openExif("photo_gps.jpg").get();

		// Each pair is a field id and its exact expected text: the raw EXIF strings, with
		// rationals such as 51/1,30/1,0/1 left unconverted.
		Object[][] fields = {
				{ R.id.editFilename, "photo_gps.jpg" }, { R.id.editPictureDateTime, "2024:05:01 12:30:00" },
				{ R.id.editAperture, "2.8" }, { R.id.editExposureTime, "0.01" }, { R.id.editFlash, "1" },
				{ R.id.editGpsLatitude, "51/1,30/1,0/1" }, { R.id.editGpsLatitudeRef, "N" },
				{ R.id.editGpsLongitude, "0/1,7/1,30/1" }, { R.id.editGpsLongitudeRef, "W" },
				{ R.id.editGpsAltitude, "35/1" }, { R.id.editGpsAltitudeRef, "0" },
				{ R.id.editGpsDateStamp, "2024:05:01" }, { R.id.editGpsProcessingMethod, "GPS" },
				{ R.id.editGpsTimestamp, "11:30:00" }, { R.id.editImageLength, "48" },
				{ R.id.editImageWidth, "64" }, { R.id.editISO, "100" }, { R.id.editMake, "TestCam" },
				{ R.id.editModel, "T100" }, { R.id.editOrientation, "0" }, { R.id.editWhiteBalance, "0" } };
		for (Object[] field : fields) {
			EditText edit = (EditText) activity.findViewById((Integer) field[0]);
			assertEquals(field[1], edit.getText().toString());
			// Every tag field must be disabled so that its value can only be read.
			assertFalse(edit.isEnabled());
		}
		ImageView backdrop = (ImageView) activity.findViewById(R.id.imageBackDrop);
		// The fixture's 64-pixel-wide image is shown as a 16-pixel-wide backdrop.
		assertEquals(16, ((BitmapDrawable) backdrop.getDrawable()).getBitmap().getWidth());
		// The run counter is kept in the activity's own private preferences, and one opening takes
		// it from 0 to 1.
		assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("timesRun", 0));
	}

	@Test
	public void withoutGpsTheGeoPointsStayBlankAndTheImageIsTheBackdrop() throws Exception {
		ExifActivity activity = openExif("photo_nogps.jpg").get();

		// With no GPS tags, the geo point fields are left empty rather than filled with a
		// placeholder.
		assertEquals("", text(activity, R.id.editGpsLatitudeGeoPoint));
		assertEquals("", text(activity, R.id.editGpsLongitudeGeoPoint));
		assertEquals("", text(activity, R.id.editISO));
		assertFalse(activity.hasLocation);
		ImageView backdrop = (ImageView) activity.findViewById(R.id.imageBackDrop);
		// Here the backdrop is the 48-pixel-wide image itself, at full width.
		assertEquals(48, ((BitmapDrawable) backdrop.getDrawable()).getBitmap().getWidth());

		// a camera-sized image is decoded at about the screen's width (320 pixels here)
		File large = File.createTempFile("large", ".jpg");
		// The written file carries no EXIF data, so the backdrop has to come from scaling the
		// image itself.
		ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "jpg", large);
		activity = Robolectric.buildActivity(ExifActivity.class, new Intent().putExtra("imagePath", large.getPath())).setup().get();
		backdrop = (ImageView) activity.findViewById(R.id.imageBackDrop);
		assertEquals(320, ((BitmapDrawable) backdrop.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void anUnreadableFileShowsAToastAndClosesTheScreen() {
		ExifActivity activity = openExif("missing.jpg").get();
		// A path that does not exist ends in a toast and finish() rather than an exception.
		assertEquals("Unable to load image.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void geoPointsAreDecimalDegrees() {
		ExifActivity activity = openExif("photo_gps.jpg").get();

		// 51/1,30/1,0/1 N gives 51 + 30/60 = 51.5; 0/1,7/1,30/1 W gives -(7/60 + 30/3600) =
		// -0.125, because west is negative.
		assertEquals("51.5", text(activity, R.id.editGpsLatitudeGeoPoint));
		assertEquals("-0.125", text(activity, R.id.editGpsLongitudeGeoPoint));
		assertTrue(activity.hasLocation);
	}

	@Test
	public void addressIsLookedUpForThePhotosPosition() {
		Address address = new Address(Locale.UK);
		address.setAddressLine(0, "10 Downing Street");
		address.setAddressLine(1, "London");
		address.setAddressLine(2, "UK");
		AddressGeocoder.addresses = Arrays.asList(address);
		ExifActivity activity = openExif("photo_gps.jpg").get();
		// Several address lines are joined with a comma and a space.
		assertEquals("10 Downing Street, London, UK", text(activity, R.id.editAddress));
		// The geocoder is asked about the converted decimal position, not about the raw rationals.
		assertEquals(51.5, AddressGeocoder.latitude, 1e-6);
		assertEquals(-0.125, AddressGeocoder.longitude, 1e-6);

		Address oneLine = new Address(Locale.UK);
		oneLine.setAddressLine(0, "Whitehall");
		oneLine.setFeatureName("10");
		oneLine.setLocality("London");
		oneLine.setAdminArea("Greater London");
		oneLine.setCountryName("UK");
		AddressGeocoder.addresses = Arrays.asList(oneLine);
		// With a single address line, the text is built from feature name, locality, admin area
		// and country joined by bare commas, and the line itself is not shown.
		assertEquals("10,London,Greater London,UK", text(openExif("photo_gps.jpg").get(), R.id.editAddress));

		AddressGeocoder.addresses = Collections.emptyList();
		// An empty lookup result gives a fixed message instead of an empty field.
		assertEquals("No address available", text(openExif("photo_gps.jpg").get(), R.id.editAddress));
	}

	@Test
	public void adBannerLoadsAndFollowsTheScreen() {
		ActivityController<ExifActivity> controller = openExif("photo_gps.jpg");
		TextView adView = (TextView) controller.get().findViewById(R.id.adView);
		assertEquals("Ad", adView.getText().toString());

		// The activity passes its pause, resume and destroy on to the banner, and the stub
		// banner's text shows which call came last.
		controller.pause();
		assertEquals("Ad (paused)", adView.getText().toString());
		controller.resume();
		assertEquals("Ad", adView.getText().toString());
		controller.pause().stop().destroy();
		assertEquals("", adView.getText().toString());
	}

	@Test
	public void gpsCoordinateRules() {
		// S makes the latitude negative, and E keeps the longitude positive.
		GpsCoordinate southEast = new GpsCoordinate("51/1,30/1,0/1", "S", "0/1,7/1,30/1", "E");
		assertEquals(-51.5f, southEast.latitude, 1e-6f);
		assertEquals(0.125f, southEast.longitude, 1e-6f);

		// A missing reference on either axis leaves both coordinates null, not only that axis.
		GpsCoordinate missingRef = new GpsCoordinate("51/1,30/1,0/1", null, "0/1,7/1,30/1", "W");
		assertNull(missingRef.latitude);
		assertNull(missingRef.longitude);
	}
}
