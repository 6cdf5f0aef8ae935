/*
 * Every query gets the same single row whatever its Uri, projection or selection, so tests steer
 * the outcome only through path.
 */
package uk.co.lorlevel.exifviewer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stands in for the gallery's media provider (authority "media"): a picked image's Uri is
 * answered with one row whose DATA column holds the image's file path.
 */
public class PickedImageProvider extends ContentProvider {

	/**
	 * Tests set this after setupContentProvider; when it is null the row holds a null path, which
	 * the tests expect to end in the toast.
	 */
	String path;

	@Override
	public boolean onCreate() {
		// There is nothing to prepare, and returning true reports that the provider loaded.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { path });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// The tests never call this or the write methods below, which return fixed values and
		// change nothing.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
