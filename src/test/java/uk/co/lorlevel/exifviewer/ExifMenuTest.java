/*
 * Checks the EXIF screen's options menu under Robolectric: the intent each item starts, which
 * items stay visible without GPS, and the round trip through the tag filter screen, which saves
 * choices to default preferences and reopens the EXIF screen. Each test starts from photo_gps.jpg
 * with a two-line address shadowed in, opened through ExifActivityTest.openExif. Items come from a
 * freshly built RoboMenu, and each result is read back as the next intent the activity started.
 */
package uk.co.lorlevel.exifviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.lorlevel.exifviewer.ExifActivityTest.openExif;
import static uk.co.lorlevel.exifviewer.ExifActivityTest.photoPath;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class ExifMenuTest {

	ExifActivity activity;

	/** The options menu as the action bar builds it. */
	static Menu menuOf(ExifActivity activity) {
		// Both callbacks run in the framework's order, so every item's visibility is in its final
		// state before a test looks it up.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	static Intent choose(ExifActivity activity, int itemId) {
		activity.onOptionsItemSelected(menuOf(activity).findItem(itemId));
		// getNextStartedActivity consumes the queued intent and gives null when the item started
		// nothing, which the rate checks rely on.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Before
	public void openGpsPhoto() {
		Address address = new Address(Locale.UK);
		address.setAddressLine(0, "10 Downing Street");
		address.setAddressLine(1, "London");
		AddressGeocoder.addresses = Arrays.asList(address);
		activity = openExif("photo_gps.jpg").get();
	}

	@Test
	public void showOnMapOpensTheGeoUri() {
		Intent map = choose(activity, R.id.menuShowOnMap);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The query holds latitude and longitude joined by +, here 51.5 and -0.125 from the
		// fixture.
		assertEquals("geo:0,0?q=51.5+-0.125", map.getDataString());
	}

	@Test
	public void shareLocationSendsAddressMapsLinkAndImage() {
		// The share item starts a chooser, and the ACTION_SEND intent it wraps is read from
		// EXTRA_INTENT.
		Intent send = choose(activity, R.id.menuShareLocation).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Address : 10 Downing Street, London"));
		assertTrue(text.contains("https://maps.google.com?q=51.5,-0.125"));
		// The image is attached as a file Uri built from the absolute path, not as a content Uri.
		assertEquals(Uri.parse("file://" + photoPath("photo_gps.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void emailListsTheFilledFieldsWithTheirLabels() {
		Intent send = choose(activity, R.id.menuEmailExifData).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Email from Exif Viewer, Exif information for image photo_gps.jpg", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// Each filled field appears as its label, a colon, two spaces and then the value.
		assertTrue(text.contains("GPS Latitude (geo point notation):  51.5"));
		assertTrue(text.contains("ISO:  100"));
	}

	@Test
	public void rateItemsOpenTheirStorePages() {
		// Each store page uses the market scheme followed by the package id.
		assertEquals("market://details?id=uk.co.lorlevel.exifviewer", choose(activity, R.id.menuRateThisApp).getDataString());
		assertEquals("market://details?id=uk.co.lorlevel.clouds", choose(activity, R.id.menuCloudsApp).getDataString());

		// without an app store nothing opens, and the screen stays
		shadowOf(activity.getApplication()).checkActivities(true);
		assertNull(choose(activity, R.id.menuRateThisApp));
		assertNull(choose(activity, R.id.menuCloudsApp));
	}

	@Test
	public void anotherPickedImageOpensInANewExifScreen() {
		// Registers the fake gallery under the media authority, so the picked content Uri resolves
		// to the path set on the next line.
		PickedImageProvider gallery = Robolectric.setupContentProvider(PickedImageProvider.class, "media");
		gallery.path = photoPath("photo_nogps.jpg");
		activity.onOptionsItemSelected(menuOf(activity).findItem(R.id.menuSelectAnotherImage));

		ShadowActivity shadow = shadowOf(activity);
		IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// PICKED has the media authority, so the result handler queries the fake provider for its
		// path.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MainActivityTest.PICKED));
		Intent started = shadow.getNextStartedActivity();
		assertEquals(ExifActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(photoPath("photo_nogps.jpg"), started.getStringExtra("imagePath"));
		// The filter item passes on this screen's own image path, not the newly picked one.
		assertEquals(photoPath("photo_gps.jpg"), choose(activity, R.id.menuFilterDisplayedItems).getStringExtra("imagePath"));

		// A null DATA value stands for a pick whose file path cannot be found.
		gallery.path = null;
		activity.onOptionsItemSelected(menuOf(activity).findItem(R.id.menuSelectAnotherImage));
		pick = shadow.getNextStartedActivityForResult();
		// Clears the queue so the null check below sees only what the result handler starts.
		shadow.clearNextStartedActivities();
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MainActivityTest.PICKED));
		assertNull(shadow.getNextStartedActivity());
		assertEquals("Unable to load image.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationItemsHideWithoutGps() {
		assertTrue(menuOf(activity).findItem(R.id.menuShowOnMap).isVisible());
		// Without GPS both location items are hidden, while the other items are not checked here.
		Menu menu = menuOf(openExif("photo_nogps.jpg").get());
		assertFalse(menu.findItem(R.id.menuShowOnMap).isVisible());
		assertFalse(menu.findItem(R.id.menuShareLocation).isVisible());
	}

	@Test
	public void uncheckedTagsAreSavedAndHiddenOnTheReopenedScreen() {
		Intent open = choose(activity, R.id.menuFilterDisplayedItems);
		ActivitySelectAttributes select = Robolectric.buildActivity(ActivitySelectAttributes.class, open).setup().get();
		ViewGroup boxes = (ViewGroup) select.findViewById(R.id.checkISO).getParent();
		// There is one check box per tag, 24 in all, and every box is checked while nothing has
		// been saved.
		assertEquals(24, boxes.getChildCount());
		for (int i = 0; i < boxes.getChildCount(); i++) {
			assertTrue(((CheckBox) boxes.getChildAt(i)).isChecked());
		}

		((CheckBox) select.findViewById(R.id.checkISO)).setChecked(false);
		((CheckBox) select.findViewById(R.id.checkMake)).setChecked(false);
		// Saving stores 0 for an unchecked box and 1 for a checked one, keyed by the EXIF field's
		// id name (editISO), not by the box's id.
		select.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveFilteredItems));
		Intent reopen = shadowOf(select).getNextStartedActivity();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(select).getInt("editISO", -1));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(select).getInt("editModel", -1));
		assertEquals(photoPath("photo_gps.jpg"), reopen.getStringExtra("imagePath"));

		ExifActivity again = Robolectric.buildActivity(ExifActivity.class, reopen).setup().get();
		for (int id : new int[] { R.id.editISO, R.id.textISO, R.id.editMake, R.id.textMake }) {
			// A hidden tag hides both its value field and its label.
			assertEquals(View.GONE, again.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, again.findViewById(R.id.editModel).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.textModel).getVisibility());
	}

	@Test
	public void aStoredZeroOpensItsBoxUnchecked() {
		// Only a stored 0 unchecks a box; a key that was never stored opens checked.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("editFlash", 0).commit();
		Intent open = choose(activity, R.id.menuFilterDisplayedItems);
		ActivitySelectAttributes select = Robolectric.buildActivity(ActivitySelectAttributes.class, open).setup().get();
		assertFalse(((CheckBox) select.findViewById(R.id.checkFlash)).isChecked());
		assertTrue(((CheckBox) select.findViewById(R.id.checkMake)).isChecked());
	}
}
