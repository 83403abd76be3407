// Stand-in for the device's media store (authority "media"), which Robolectric does not have: a
// content provider over an in-memory SQLite table of videos. Tests and runs register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media") and insert rows for real files.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private static final String VIDEO = "video";
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " title TEXT, date_added INTEGER, duration INTEGER, resolution TEXT, _size INTEGER,"
                + " _data TEXT, mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so an item uri with an id matches every row, unlike the real store.
        return database.query(VIDEO, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(VIDEO, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(VIDEO, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(VIDEO, values, selection, selectionArgs);
    }
}
