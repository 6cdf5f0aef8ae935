/*
 * Covers the start screen: its prompt, the switch to the processing text after the picker has
 * opened, and how a picked media Uri becomes an ExifActivity launch that carries the file path.
 * Picks are simulated by handing a result to the shadow activity. The path comes from
 * PickedImageProvider when a test registers it under the media authority, and without it the
 * lookup fails.
 */
package uk.co.lorlevel.exifviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Its authority is media, so it reaches PickedImageProvider whenever a test has registered
	 * one.
	 */
	static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

	@Before
	public void noChooserOpen() {
		// chooserMode is static on MainActivity, so without this reset an earlier test's click
		// would leak the processing text into this one.
		MainActivity.chooserMode = "";
	}

	@Test
	public void startScreenAsksForATouchThenSaysProcessing() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TextView status = (TextView) controller.get().findViewById(R.id.textView1);
		assertEquals("Touch the screen to select an image", status.getText().toString());

		controller.get().findViewById(R.id.initial_screen).performClick();
		// The text changes only when the activity comes back to the front, so pause and resume
		// stand in for returning from the picker.
		controller.pause().resume();
		assertEquals("Processing", status.getText().toString());
	}

	@Test
	public void pickedImageOpensTheExifScreenWithItsPath() {
		PickedImageProvider gallery = Robolectric.setupContentProvider(PickedImageProvider.class, "media");
		gallery.path = "/sdcard/DCIM/photo.jpg";
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.initial_screen).performClick();

		ShadowActivity shadow = shadowOf(activity);
		IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MainActivity.requestCode, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		Intent started = shadow.getNextStartedActivity();
		assertEquals(ExifActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/photo.jpg", started.getStringExtra("imagePath"));
	}

	@Test
	public void cancelledPickDoesNothingAndFailedLookupShowsAToast() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.initial_screen).performClick();
		ShadowActivity shadow = shadowOf(activity);
		IntentForResult pick = shadow.getNextStartedActivityForResult();
		// Drops the pick intent so that a later null means nothing more was started.
		shadow.clearNextStartedActivities();

		// A cancelled result with null data starts nothing and shows no toast.
		shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());

		// No provider is registered in this test, so the Uri cannot be turned into a path and a
		// toast is shown instead of the EXIF screen.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		assertNull(shadow.getNextStartedActivity());
		assertEquals("Unable to load image.", ShadowToast.getTextOfLatestToast());
	}
}
