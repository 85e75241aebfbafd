/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks. It indexes
 * the image and video files under one folder into SQLite and answers the MediaStore calls the app
 * makes: query (projection, selection with arguments, sort order, "limit") on the images, video and
 * files tables, insert (a new file under RELATIVE_PATH), update (moving the file when its path
 * changes), delete (the file too), openFile, and MediaStore.createDeleteRequest, whose request is
 * carried out by confirmDeleteRequest once the user (the host) agrees. Every query, update and
 * delete first brings the index up to date with the folder, as the media scanner would; a row's
 * uri comes from a query, so opening it needs no scan. The start and the tests register
 * it; it is not in the app's manifest.
 */
package mediaprovider;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    public static final String ACTION_CONFIRM_DELETE = "mediaprovider.CONFIRM_DELETE";
    private static final String TABLE = "files";
    private static final int TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final int TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        for (String ext : new String[]{"jpg", "jpeg"}) MIME_TYPES.put(ext, "image/jpeg");
        for (String ext : new String[]{"png", "gif", "webp", "bmp", "heic"}) MIME_TYPES.put(ext, "image/" + ext);
        for (String ext : new String[]{"mp4", "webm", "3gp"}) MIME_TYPES.put(ext, "video/" + ext);
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("mov", "video/quicktime");
    }

    private static File sRoot;
    private SQLiteDatabase mDb;

    /** The folder whose pictures and videos make up the store; set it before the provider starts. */
    public static void setRoot(File root) {
        sRoot = root;
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER,"
                + " orientation INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** 1 for images/..., 3 for video/..., 0 for the files table. */
    private static int mediaType(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() > 1 && s.get(1).equals("images")) return TYPE_IMAGE;
        if (s.size() > 1 && s.get(1).equals("video")) return TYPE_VIDEO;
        return 0;
    }

    private static Long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : null;
    }

    private static Uri collection(int mediaType) {
        return mediaType == TYPE_IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : mediaType == TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
    }

    /** The uri's table and row as a where clause, joined with the caller's selection. */
    private static String where(Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        if (mediaType(uri) != 0) parts.add("media_type=?");
        if (rowId(uri) != null) parts.add("_id=?");
        if (selection != null && !selection.trim().isEmpty()) parts.add("(" + selection + ")");
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    /** The values of where's own parameters, then the caller's. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (mediaType(uri) != 0) args.add(String.valueOf(mediaType(uri)));
        if (rowId(uri) != null) args.add(String.valueOf(rowId(uri)));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    private static String[] byId(long id) {
        return new String[]{String.valueOf(id)};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        Cursor c = mDb.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder,
                uri.getQueryParameter("limit"));
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = mDb.query(TABLE, new String[]{"mime_type"}, where(uri, null), args(uri, null), null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int type = mediaType(uri);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relative == null) relative = type == TYPE_VIDEO ? "Movies/" : "Pictures/";
        if (!relative.endsWith("/")) relative += "/";
        File file = new File(sRoot, relative + name);
        for (int i = 1; file.exists(); i++) {
            int dot = name.lastIndexOf('.');
            file = new File(sRoot, relative + (dot < 0 ? name + "(" + i + ")" : name.substring(0, dot) + "(" + i + ")" + name.substring(dot)));
        }
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        ContentValues row = describe(file);
        String mime = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (mime != null) row.put("mime_type", mime);
        long id = mDb.insert(TABLE, null, row);
        notifyChange(type);
        return ContentUris.withAppendedId(collection(type), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        scan();
        int count = 0;
        try (Cursor c = mDb.query(TABLE, new String[]{"_id", "_data", "relative_path", "_display_name"},
                where(uri, selection), args(uri, selectionArgs), null, null, null)) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues(values);
                File old = new File(c.getString(1));
                File moved = old;
                if (values.containsKey(MediaStore.MediaColumns.DATA)) {
                    moved = new File(values.getAsString(MediaStore.MediaColumns.DATA));
                } else if (values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                        || values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                    String relative = values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                            ? values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : c.getString(2);
                    String name = values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)
                            ? values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) : c.getString(3);
                    moved = new File(new File(sRoot, relative), name);
                }
                if (!moved.equals(old)) {
                    moved.getParentFile().mkdirs();
                    if (moved.exists() || !old.renameTo(moved)) {
                        continue;
                    }
                    row.putAll(describe(moved));
                }
                count += mDb.update(TABLE, row, "_id=?", byId(c.getLong(0)));
            }
        }
        if (count > 0) notifyChange(mediaType(uri));
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        int count = 0;
        try (Cursor c = mDb.query(TABLE, new String[]{"_id", "_data"}, where(uri, selection), args(uri, selectionArgs),
                null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(1)).delete();
                count += mDb.delete(TABLE, "_id=?", byId(c.getLong(0)));
            }
        }
        if (count > 0) notifyChange(mediaType(uri));
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = mDb.query(TABLE, new String[]{"_data"}, where(uri, null), args(uri, null), null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * MediaStore.createDeleteRequest: answers with a request that names the items; they are
     * deleted only when confirmDeleteRequest is given it.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return super.call(method, arg, extras);
        }
        ClipData clip = extras.getParcelable("clip_data");
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        Intent request = new Intent(ACTION_CONFIRM_DELETE).putParcelableArrayListExtra("uris", uris);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), uris.hashCode(), request,
                PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** The user agreed to a delete request: deletes its items and returns how many went. */
    public static int confirmDeleteRequest(Context context, Intent request) {
        int count = 0;
        for (Uri uri : request.<Uri>getParcelableArrayListExtra("uris")) {
            count += context.getContentResolver().delete(uri, null, null);
        }
        return count;
    }

    private void notifyChange(int mediaType) {
        getContext().getContentResolver().notifyChange(collection(mediaType), null);
        if (mediaType != 0) getContext().getContentResolver().notifyChange(collection(0), null);
    }

    /** Adds new files under the root, forgets vanished ones and refreshes changed ones. */
    private synchronized void scan() {
        Map<String, long[]> known = new HashMap<>();
        try (Cursor c = mDb.query(TABLE, new String[]{"_id", "_data", "_size", "date_modified"}, null, null, null, null, null)) {
            while (c.moveToNext()) known.put(c.getString(1), new long[]{c.getLong(0), c.getLong(2), c.getLong(3)});
        }
        List<File> files = new ArrayList<>();
        collect(sRoot, files);
        for (File file : files) {
            long[] row = known.remove(file.getAbsolutePath());
            if (row == null) {
                mDb.insert(TABLE, null, describe(file));
            } else if (row[1] != file.length() || row[2] != file.lastModified() / 1000) {
                mDb.update(TABLE, describe(file), "_id=?", byId(row[0]));
            }
        }
        for (long[] gone : known.values()) mDb.delete(TABLE, "_id=?", byId(gone[0]));
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f, out);
            else if (mimeType(f) != null) out.add(f);
        }
    }

    private static String mimeType(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** The columns a file's row holds, read from the file itself. */
    private static ContentValues describe(File file) {
        ContentValues v = new ContentValues();
        String mime = mimeType(file);
        File parent = file.getParentFile();
        String rootPath = sRoot.getAbsolutePath();
        String relative = parent.getAbsolutePath().length() > rootPath.length()
                ? parent.getAbsolutePath().substring(rootPath.length() + 1) + "/" : "";
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_size", file.length());
        v.put("mime_type", mime);
        v.put("media_type", mime != null && mime.startsWith("video/") ? TYPE_VIDEO : TYPE_IMAGE);
        v.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", parent.getName());
        v.put("relative_path", relative);
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        long taken = file.lastModified();
        if (mime != null && mime.startsWith("image/") && file.length() > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            v.put("width", bounds.outWidth);
            v.put("height", bounds.outHeight);
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                v.put("orientation", exif.getRotationDegrees());
                String original = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (original != null) {
                    taken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(original).getTime();
                }
            } catch (IOException | ParseException e) {
                // No readable EXIF date: the file's time stands.
            }
        }
        v.put("datetaken", taken);
        return v;
    }
}
