/*
 * Serves media files from the device's MediaStore over HTTP. The request URI is parsed by the
 * URLBuilder into a media type and an object id. That id is looked up by _ID in either the video
 * or the image table. The matching row's file path, MIME type and size are read, and the file is
 * opened and returned as the response body. A missing row or an unopenable file yields 404.
 */
package org.teleal.sash.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class MediaStoreContent implements HttpRequestHandler {

    protected final Context context;
    protected final URLBuilder urlBuilder;

    public MediaStoreContent(Context context, URLBuilder urlBuilder) {
        this.context = context;
        this.urlBuilder = urlBuilder;
    }

    public Context getContext() {
        return context;
    }

    public URLBuilder getUrlBuilder() {
        return urlBuilder;
    }

    public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
            throws HttpException, IOException {
        // Only VIDEO picks the video table; any other value, including null, falls through to the
        // image query.
        URLBuilder.TYPE type = getUrlBuilder().getType(request.getRequestLine().getUri());
        String objectId = getUrlBuilder().getObjectId(request.getRequestLine().getUri());

        Cursor c;
        if (type == URLBuilder.TYPE.VIDEO) {
            c = getContext().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Video.Media._ID + "=?",
                    new String[]{String.valueOf(objectId)},
                    null
            );
        } else {
            c = MediaStore.Images.Media.query(
                    getContext().getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Images.Media._ID + "=?",
                    new String[]{String.valueOf(objectId)},
                    null
            );
        }

        // Only the first matching row is used; a null or empty cursor goes to the 404 branch.
        if (c != null && c.getCount() >= 1) {
            c.moveToFirst();

            String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
            String mimeType = c.getString(c.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
            long size = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.SIZE));
            // The cursor is closed as soon as the three column values are read, before the file is
            // opened.
            c.close();

            // The DATA column holds a filesystem path, so it is wrapped as a file URI to open it
            // through the content resolver.
            InputStream in = openDataInputStream(Uri.fromFile(new File(path)));

            if (in == null) {
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                return;
            }

            // The stored SIZE value, not the file's current length, is declared as the body
            // length.
            InputStreamEntity body = new InputStreamEntity(in, size);
            body.setContentType(mimeType);
            response.setEntity(body);
            response.setStatusCode(HttpStatus.SC_OK);
        } else {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            if (c != null) c.close();
        }
    }

    /**
     * Turns a missing file into null, so handle can answer 404 instead of throwing.
     */
    private InputStream openDataInputStream(Uri source) {
        try {
            return getContext().getContentResolver().openInputStream(source);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

}
