/*
 * Produces cursors of images and videos for the gallery views. Three methods query the media store
 * by bucket display name, newest first by date taken. createFavoritesCursor builds an in-memory
 * MatrixCursor with image columns from a list of local paths or web URLs, so favorites and custom
 * albums can be shown by code that expects a media store cursor. Its rows come from the file
 * system or from the URL itself, and a media store lookup supplies ids for local files.
 */
package com.sollavex.multimedia.image.views;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.URL;
import java.util.List;

public class DataUtils {

    /**
     * With a null bucket the selection stays null, so every image on external storage is returned,
     * empty ones included; with a bucket, only rows of that name whose size is above 0 match. Only
     * _ID and DATA are projected.
     */
    public static Cursor getCursor(Context c, String mBucketName) {
        
        String selection = null;
        String selectionArgs[] = null;
        
        if (mBucketName != null) {
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? " + " and " + MediaStore.Images.Media.SIZE + " > ?";
            selectionArgs = new String[]{mBucketName, "0"};
        }
        
        return MediaStore.Images.Media.query(c.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                selection, 
                selectionArgs, 
                MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
    }

    /** Get a cursor that only contains video, without unnecessary columns
     *  for optimization. */
    public static Cursor getVideoCursor(Context ctx, String mBucketName) {
        // Null and empty names both return null here, so the null check below always passes and
        // callers must handle a null cursor.
        if (TextUtils.isEmpty(mBucketName)) {
            return null;
        }
        String selection = null;
        String selectionArgs[] = null;

        if (mBucketName != null) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ? "
                    + " and " + MediaStore.Video.Media.SIZE + " > ?";
            selectionArgs = new String[]{
                    mBucketName,
                    "0"
            };
        }
        return ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA},
                selection, selectionArgs, MediaStore.Video.VideoColumns.DATE_TAKEN + " desc");
    }

    /**
     * Same filter and order as getCursor, but the null projection returns every column the
     * provider has.
     */
    public static Cursor getAllFieldsCursor(Context c, String mBucketName) {

        String selection = null;
        String selectionArgs[] = null;

        if (mBucketName != null) {
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? " + " and " + MediaStore.Images.Media.SIZE + " > ?";
            selectionArgs = new String[]{mBucketName, "0"};
        }

        return MediaStore.Images.Media.query(c.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
    }

    /**
     * 根据收藏的图片路径列表创建Cursor
     * @param ctx Context
     * @param favoritePaths 收藏的图片路径列表
     * @return Cursor 包含收藏图片数据的游标，没有有效项时返回null
     */
    public static Cursor createFavoritesCursor(Context ctx, List<String> favoritePaths) {
        android.util.Log.d("DataUtils", "Creating favorites cursor with " +
                (favoritePaths != null ? favoritePaths.size() : 0) + " items");
        
        // A null or empty list gives null instead of an empty cursor, as does a list with no
        // usable entry further down.
        if (favoritePaths == null || favoritePaths.isEmpty()) {
            android.util.Log.e("DataUtils", "Cannot create cursor: favorites list is null or empty");
            return null;
        }
        
        // 创建一个虚拟的cursor，列与MediaStore.Images.Media.query返回的一致
        String[] columns = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        };
        
        android.util.Log.d("DataUtils", "Creating MatrixCursor with columns: " + String.join(", ", columns));
        // Each row added below must follow this column order, eight values per row.
        MatrixCursor cursor = new MatrixCursor(columns);
        int validEntries = 0;
        int invalidEntries = 0;
        
        for (String path : favoritePaths) {
            try {
                android.util.Log.d("DataUtils", "Processing path: " + path);
                
                // 判断是网络URL还是本地文件
                boolean isUrl = path.startsWith("http://") || path.startsWith("https://");
                String displayName;
                long id;
                String dataPath;
                long dateTaken;
                long size;
                
                if (isUrl) {
                    // 处理网络URL
                    android.util.Log.d("DataUtils", "Processing URL: " + path);
                    // Ids of web pictures are path hash codes, so two different paths can share
                    // an id. Math.abs(Integer.MIN_VALUE) is still negative.
                    id = Math.abs(path.hashCode());
                    dataPath = path;  // 保持原始URL格式
                    try {
                        // 解析URL获取文件名
                        java.net.URL url = new java.net.URL(path);
                        String urlPath = url.getPath();
                        // The display name is the last path segment, so a URL ending in
                        // /photos/cat.png gives cat.png; an empty segment or one with no dot falls
                        // back to a generated .jpg name built from the id.
                        displayName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
                        if (displayName.isEmpty() || !displayName.contains(".")) {
                            displayName = "unsplash_photo_" + id + ".jpg";
                        }
                    } catch (Exception e) {
                        displayName = "unsplash_photo_" + id + ".jpg";
                    }
                    // A web picture has no capture time, so it gets the time this cursor is built,
                    // which differs on each call.
                    dateTaken = System.currentTimeMillis();
                    size = 0; // URL图片大小未知
                } else {
                    // 处理本地文件路径
                    String actualPath = path;
                    if (actualPath.startsWith("file://")) {
                        actualPath = actualPath.substring(7);
                    }
                    
                    android.util.Log.d("DataUtils", "Processing local file: " + actualPath);
                    
                    File file = new File(actualPath);
                    // Missing files and directories are counted as invalid and skipped, so they
                    // get no row.
                    if (!file.exists() || !file.isFile()) {
                        android.util.Log.e("DataUtils", "File does not exist or is not a regular file: " + actualPath);
                        invalidEntries++;
                        continue;
                    }
                    
                    // The media store's id, so that delete, move, copy and favorites find the
                    // row; a file the store doesn't know keeps a made-up id.
                    id = Math.abs(actualPath.hashCode());
                    Cursor row = ctx.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                            new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + "=?",
                            new String[]{actualPath}, null);
                    // The lookup cursor is closed whether or not it found a row; a null result
                    // leaves the hash id in place.
                    if (row != null) {
                        if (row.moveToFirst()) {
                            id = row.getLong(0);
                        }
                        row.close();
                    }
                    displayName = file.getName();
                    dataPath = actualPath;
                    // Date taken comes from the file's last-modified time, and width and height
                    // are written as 0 below because the file isn't decoded.
                    dateTaken = file.lastModified();
                    size = file.length();
                }
                
                // 添加符合MediaStore格式的行数据
                cursor.addRow(new Object[]{
                    id,                    // _ID - 使用path的哈希值作为ID
                    dataPath,              // DATA - 图片路径或URL
                    dateTaken,             // DATE_TAKEN - 对于URL使用当前时间
                    displayName,           // DISPLAY_NAME - 文件名
                    size,                  // SIZE - 文件大小（URL为0）
                    getMimeType(displayName), // MIME_TYPE - 根据文件名推断
                    0,                     // WIDTH - 宽度（未知）
                    0                      // HEIGHT - 高度（未知）
                });
                validEntries++;
                android.util.Log.d("DataUtils", "Added row: ID=" + id + ", path=" + dataPath + ", isUrl=" + isUrl);
            } catch (Exception e) {
                // 跳过无效项
                invalidEntries++;
                // A null entry in the list throws on startsWith and lands here, so one bad entry
                // skips only its own row.
                android.util.Log.e("DataUtils", "Error adding row to cursor for path: " + path, e);
            }
        }
        
        android.util.Log.d("DataUtils", "Cursor created with " + validEntries + " valid entries (" + invalidEntries + " invalid)");
        
        // Even a non-empty list yields null when every entry was skipped, such as three paths to
        // deleted files.
        if (validEntries == 0) {
            android.util.Log.e("DataUtils", "No valid entries added to cursor");
            return null;
        }
        
        return cursor;
    }

    /**
     * 创建自定义相册游标，用于展示自定义相册中的图片
     * @param ctx Context
     * @param imagePaths 图片路径列表
     * @return Cursor 包含自定义相册图片数据的游标
     */
    public static Cursor createCustomAlbumCursor(Context ctx, List<String> imagePaths) {
        // Custom albums reuse the favorites builder, so the same skipping and null rules apply to
        // them.
        return createFavoritesCursor(ctx, imagePaths);
    }

    /**
     * 根据文件名推断MIME类型
     * @param fileName 文件名
     * @return MIME类型字符串
     */
    private static String getMimeType(String fileName) {
        String extension = "";
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            extension = fileName.substring(dotIndex + 1).toLowerCase();
        }
        
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            default:
                return "image/*";
        }
    }
}
