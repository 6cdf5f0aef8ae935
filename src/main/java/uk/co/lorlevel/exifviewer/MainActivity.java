package uk.co.lorlevel.exifviewer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Start screen. A touch opens an image chooser, and the picked image's file path is sent to
 * ExifActivity.
 */
public class MainActivity extends Activity {

	//This is the unique ID passed back from the image selection activity
	static int requestCode = 1;
	//Is there a chooser dialogue open already? If it's not blank then yes. If it's blank then no.
	public static String chooserMode = "";
	
	//A pointer to the "Touch to launch a chooser" message
	TextView statusText;

	private String imagePath;

	//this gets called when something is returned to us (when the user has selected an image from the gallery, for instance)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode,resultCode,intent);

		// A null cursor or null path throws inside this block and shows a toast instead of
		// crashing the app.
		try {
			// Results for other requests, cancelled picks and empty intents are ignored without
			// any message.
			if (requestCode == MainActivity.requestCode && resultCode == RESULT_OK && null != intent) {
				//an image has been returned to us
				//turn it into a path

				Uri selectedImage = intent.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Asks the content provider for the file path column of the chosen URI.
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				imagePath = "";
				// The cursor is closed even when reading the path throws.
				try {
					imagePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}

				//and pass the path to the exif display activity
				Intent i = new Intent(this, ExifActivity.class);
				i.putExtra("imagePath", imagePath.toString());
				startActivity(i);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Unable to load image.",
					Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//when the user touches the initial screen, then launch a chooser.
		RelativeLayout initialScreen = (RelativeLayout) findViewById(R.id.initial_screen);
		InitialScreenClickListener onClickListener = new InitialScreenClickListener(this);
		initialScreen.setOnClickListener(onClickListener);
	}

	//this prepares the screen then it's made visible.
	@Override
	protected void onResume() {
		// This runs each time the screen comes back into view, so the message is set again after
		// returning from the chooser.
		super.onResume();
		
	    //get a pointer to the "Touch to launch a chooser" message
		statusText = (TextView) findViewById(R.id.textView1);

		if (chooserMode == "chooser") {
			//are we already in a chooser dialogue? Don't say "Touch to launch a chooser" in this case.
			statusText.setText("Processing");
		} else { 
			statusText.setText("Touch the screen to select an image");
		}
		
	}
	
	
}
