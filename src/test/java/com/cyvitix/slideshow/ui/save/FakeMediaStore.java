/*
 * Stands in for the media store provider in the save tests. Each insert keeps a copy of its values
 * under a new id and returns the URI with that id appended. Update merges values into an existing
 * row. Query answers with one "_data" column that holds a path under the cache's
 * Movies/SLIDESHOW_MAKER folder, named after the row's display name. Delete drops the row. Tests
 * read the rows map directly to check what the save screen wrote.
 */
package com.cyvitix.slideshow.ui.save;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The media store as the save screen uses it: a video row per insert, its file under Movies/. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Package-private so tests can inspect the inserted values. Keys are the ids parsed from the
     * row URIs.
     */
    final Map<Long, ContentValues> rows = new HashMap<>();
    /**
     * Ids start at 1 and only grow, so an id is never reused after a delete.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    File fileOf(long id) {
        File dir = new File(getContext().getCacheDir(), "Movies/SLIDESHOW_MAKER");
        dir.mkdirs();
        // The caller must pass an id that exists, because rows.get returns null otherwise. query
        // checks containsKey before calling this. A row without DISPLAY_NAME yields "null.mp4".
        return new File(dir, rows.get(id).getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".mp4");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        // Keeps a copy, so later changes to the caller's ContentValues do not alter the stored
        // row.
        rows.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        // An unknown id reports 0 rows updated and changes nothing.
        if (row == null) return 0;
        row.putAll(values);
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
        long id = ContentUris.parseId(uri);
        // An unknown id gives an empty cursor with the "_data" column but no rows.
        if (rows.containsKey(id)) cursor.addRow(new Object[]{fileOf(id).getAbsolutePath()});
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }
}
