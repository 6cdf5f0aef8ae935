/*
 * Runs as a single JUnit test that prints to standard output instead of asserting. It reuses the
 * fake provider and simulated picker result that the tests use. It then walks the EXIF screen's
 * field container and prints each visible value beside the view placed just before it, which is
 * taken as its label.
 */
package uk.co.lorlevel.exifviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start. Robolectric stands in for the device: this launches MainActivity as the
 * launcher does and prints its screen. Given -Dimage=PATH it also stands in for the gallery,
 * touches the screen, picks that image and prints the EXIF screen that MainActivity opens.
 *
 * mvn -q test -Dtest=StartApp -Dimage=src/test/resources/photo_gps.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		System.out.println(((TextView) main.findViewById(R.id.textView1)).getText());

		// Without the property, only the start prompt is printed.
		String image = System.getProperty("image");
		if (image == null) {
			return;
		}
		PickedImageProvider gallery = Robolectric.setupContentProvider(PickedImageProvider.class, "media");
		gallery.path = new File(image).getAbsolutePath();
		main.findViewById(R.id.initial_screen).performClick();
		ShadowActivity shadow = shadowOf(main);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.clearNextStartedActivities();
		// The fake provider ignores the Uri, so the appended id has no effect; only the media
		// authority matters.
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Intent exif = shadow.getNextStartedActivity();
		// A missing launch means the picked path could not be used, which matches the toast the
		// app shows.
		if (exif == null) {
			System.out.println("Unable to load image.");
			return;
		}
		// the address lookup's background thread runs at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ExifActivity screen = Robolectric.buildActivity(ExifActivity.class, exif).setup().get();
		ViewGroup fields = (ViewGroup) screen.findViewById(R.id.editFilename).getParent();
		// The loop starts at 1 because each label is read from the child just before its field, so
		// this relies on the layout placing every label directly ahead of its field.
		for (int i = 1; i < fields.getChildCount(); i++) {
			View field = fields.getChildAt(i);
			if (field instanceof EditText && field.getVisibility() == View.VISIBLE) {
				TextView label = (TextView) fields.getChildAt(i - 1);
				System.out.println(label.getText() + ": " + ((EditText) field).getText());
			}
		}
	}
}
