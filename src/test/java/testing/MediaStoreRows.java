/*
 * Stands in for the device's media provider in Robolectric tests. install must run first: it makes
 * an empty in-memory SQLite images table and registers this class under the media authority.
 * addImage then writes real files and records their path and date. Every query reads that one
 * table whatever the URI, and openFile opens the file that a row's _data names. insert records a
 * row for a file under the volume, so a file written through the returned URI is found by later
 * queries. The database and volume are static, so every instance shares them, and each install
 * replaces them.
 */
package testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The media store as the tests fill it: image rows (file path, date added) kept in SQLite and
 * answered the way the device's media provider answers an images query; an insert with a
 * RELATIVE_PATH gets its file under the volume, as on a device.
 */
public class MediaStoreRows extends ContentProvider {

    /**
     * Static, so the instance that Robolectric creates reads the table that install made.
     */
    private static SQLiteDatabase db;
    /**
     * insert resolves RELATIVE_PATH against this folder; it is null until install runs.
     */
    private static File volume;

    /** Registers the provider under the "media" authority with an empty images table. */
    public static void install(File storageVolume) {
        volume = storageVolume;
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /** Writes a small JPEG at dir/folder/name and adds its row. */
    public static String addImage(File dir, String folder, String name, long dateAdded) throws IOException {
        File file = new File(new File(dir, folder), name);
        // Creates the folder chain, so the write below also works when the folder is new.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // INTEGER PRIMARY KEY hands out the next _id, and the returned path equals the stored
        // _data, so tests can match rows by it.
        db.insert("images", null, row);
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().size() > 3) {
            return db.query("images", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        // Selection and sort reach SQLite unchanged, so they may only name _id, _data or
        // date_added.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Goes through query, so an item URI opens its own row, while a collection URI opens
        // whichever row comes first.
        try (Cursor c = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(c.getString(0));
            // Rows made by insert point at files that may not exist yet, and a mode such as "w"
            // creates the file once its parent exists.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Pictures/Slides and a.jpg give volume/Pictures/Slides/a.jpg. Only the row is made here,
        // and a missing value makes the File constructor throw NullPointerException.
        File file = new File(new File(volume, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH)),
                values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The MediaStore date_added column holds seconds, hence the division of the millisecond
        // clock.
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // A three-segment collection URI gains its new _id as a fourth segment, which query and
        // openFile then treat as one item.
        return ContentUris.withAppendedId(uri, db.insert("images", null, row));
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
