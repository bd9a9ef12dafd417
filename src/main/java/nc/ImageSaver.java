/*
 * Writes the bitmap as a quality-95 JPEG named from the current time, through MediaStore on
 * Android 10 and later or straight to the public DCIM/Camera folder before that, and reports the
 * resulting file path; any failure ends in null.
 */
package nc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a camera shot as a JPEG in the gallery's DCIM/Camera folder and returns its file path,
 * so that the picker lists it under the "Camera" tab.
 */
public final class ImageSaver {

    private ImageSaver() {
    }

    /** The saved file's path, or null when it could not be written. */
    public static String saveToGallery(Bitmap bitmap, Activity activity) {
        // Millisecond timestamps keep names apart unless two saves land in the same millisecond.
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        try {
            // From Android 10, scoped storage applies, so the file is created through MediaStore
            // with a relative path instead of a File path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return saveThroughMediaStore(bitmap, activity.getContentResolver(), name);
            }
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            // An existing folder is reused; otherwise a failed mkdirs returns null before any
            // write.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return null;
            }
            File file = new File(folder, name);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String saveThroughMediaStore(Bitmap bitmap, ContentResolver resolver, String name) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The insert gives only a content URI, so the file path is read back from the DATA column;
        // without a row the result is null.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
