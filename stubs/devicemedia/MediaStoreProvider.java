// Stand-in for the device's media store (a device: plain stand-in). Tests and the start register it
// for authority "media" with Robolectric.setupContentProvider(MediaStoreProvider.class, "media"),
// replacing Robolectric's own fake. Rows live in an in-memory SQLite database.
package devicemedia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    // Columns of both tables; the video table also has "resolution".
    static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
            + " _size INTEGER, duration INTEGER, date_added INTEGER, datetaken INTEGER, date_modified INTEGER,"
            + " mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT, width INTEGER, height INTEGER";

    // Codes: 1 video list, 2 video item, 3 audio list, 4 audio item (any volume name).
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only video and audio list and item URIs are matched, so an images or files URI throws
        // IllegalArgumentException in this stub, unlike the device media store, which also serves
        // those collections.
        MATCHER.addURI("media", "*/video/media", 1);
        MATCHER.addURI("media", "*/video/media/#", 2);
        MATCHER.addURI("media", "*/audio/media", 3);
        MATCHER.addURI("media", "*/audio/media/#", 4);
    }

    SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // With a null database name, SQLite keeps the rows only in memory, so they are lost with
        // each new provider instance, whereas the device media store keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video (" + COLUMNS + ", resolution TEXT)");
                // The audio table has only the shared columns, so a query for a column such as
                // artist or album fails in SQLite here, while the device media store provides
                // those columns.
                db.execSQL("CREATE TABLE audio (" + COLUMNS + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    static String table(int code) {
        return code <= 2 ? "video" : "audio";
    }

    // Item URIs add "_id = <last segment>" to the caller's selection.
    static String where(Uri uri, int code, String selection) {
        if (code % 2 == 1) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(table(code), projection, where(uri, code, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("_data");
        if (path != null) {
            File file = new File(path);
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            long now = System.currentTimeMillis();
            putIfAbsent(row, "_display_name", name);
            putIfAbsent(row, "title", dot > 0 ? name.substring(0, dot) : name);
            putIfAbsent(row, "_size", file.length());
            putIfAbsent(row, "bucket_display_name", file.getParentFile() == null ? null : file.getParentFile().getName());
            putIfAbsent(row, "date_added", now / 1000);
            putIfAbsent(row, "datetaken", now);
        }
        long id = helper.getWritableDatabase().insert(table(code), null, row);
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    static void putIfAbsent(ContentValues row, String key, Object value) {
        if (!row.containsKey(key)) {
            if (value instanceof Long) {
                row.put(key, (Long) value);
            } else {
                row.put(key, (String) value);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = helper.getWritableDatabase().update(table(code), values, where(uri, code, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    // Removes the matching rows and each row's file from disk, as the device does.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        String where = where(uri, code, selection);
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor cursor = db.query(table(code), new String[]{"_data"}, where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    new File(path).delete();
                }
            }
        }
        int count = db.delete(table(code), where, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        return (code % 2 == 1 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table(code);
    }
}
