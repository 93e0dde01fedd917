/*
 * An in-memory ContentProvider that is registered under the MediaStore authority. Every URI it
 * receives is served from one images table. inMediaStore registers the provider, which runs
 * onCreate and builds the table. It then writes each JPEG to disk and inserts its row through the
 * app's ContentResolver, which routes the call to insert here. Paths are returned in the same
 * order the rows are inserted.
 */
package com.belbenia.old.white.happy.module.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device's media store as the gallery reads it (MediaStore.Images rows with their file paths), and JPEG photos in
 * DCIM/Camera put into it the way the system's media scanner would. */
public class Photos extends ContentProvider {

    /**
     * The database is created in onCreate and lives only as long as this provider instance.
     */
    private SQLiteDatabase db;

    /** Registers the media store and writes {@code count} JPEGs into it; returns their paths, newest first. */
    public static List<String> inMediaStore(int count) throws Exception {
        // Registering creates the provider and runs onCreate, so the table exists before the first
        // insert below.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera"); // where the app saves too
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        // The loop counts down, so for count 2 it writes IMG_2 with date_modified 1700000002 and
        // then IMG_1 with 1700000001. The first path returned is therefore the newest.
        for (int i = count; i > 0; i--) {
            File file = new File(dir, "IMG_" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 90, 160));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Images.Media.SIZE, file.length());
            // A base value plus i, in seconds, gives every row a distinct time that rises with i.
            row.put(MediaStore.Images.Media.DATE_MODIFIED, 1700000000L + i);
            org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an SQLite database that lives in memory and is never written to a
        // file.
        db = SQLiteDatabase.create(null);
        // The column names match the MediaStore keys used in inMediaStore, so those rows insert
        // with no mapping.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is ignored, so any media store query reads this one table.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the given URI. SQLiteDatabase.insert returns -1 on failure,
        // and that value would be appended as is.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the JPEG type, matching the only files inMediaStore writes.
        return "image/jpeg";
    }
}
