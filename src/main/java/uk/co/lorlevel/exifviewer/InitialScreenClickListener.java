/*
 * Writes a static flag that MainActivity shares before starting the pick, so the flag is already
 * set when the start screen resumes.
 */
package uk.co.lorlevel.exifviewer;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * A touch on the start screen opens the image picker. MainActivity.onActivityResult gets the
 * picked image.
 */
class InitialScreenClickListener implements View.OnClickListener {

	final MainActivity activity;

	InitialScreenClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		//the chooser is open now, so the start screen says "Processing" when it comes back
		MainActivity.chooserMode = "chooser";

		Intent intent = new Intent(Intent.ACTION_PICK,
		 MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Asks the picker to offer only images stored on the device.
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		// MainActivityTest expects the started pick to carry exactly MainActivity.requestCode.
		activity.startActivityForResult(intent, MainActivity.requestCode);
	}
}
