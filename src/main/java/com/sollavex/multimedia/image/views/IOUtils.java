/*
 * Reads the whole body of a URL into memory through 4 KB buffers. copy moves bytes until the end
 * of the stream and closeStream closes without throwing, which lets getStreamData release both
 * streams in its finally block.
 */
package com.sollavex.multimedia.image.views;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class IOUtils {
//read the stream of the given URL into a byte array;
//the streams are always closed and null is returned
//if an I/O error occurs.
public static byte[] getStreamData(String httpUrl){
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    byte[] orig = null;
    try {
        final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
        InputStream stream = new URL(httpUrl).openStream();
        in = new BufferedInputStream(stream, IO_BUFFER_SIZE);
        copy(in, out);
        // The buffered stream may still hold up to 4096 bytes, so it must be flushed before
        // toByteArray or the tail of the data would be missing.
        out.flush();

        orig = dataStream.toByteArray();
    } catch (IOException ex) {
        Log.e("getStreamData", "read stream error: " + httpUrl, ex);
        return null;
    } finally {
        closeStream(in);
        closeStream(out);
    }
    return orig;
}


  public static void copy(InputStream in, OutputStream out) throws IOException {
    // copy neither flushes nor closes either stream; the caller owns both.
    byte[] b = new byte[IO_BUFFER_SIZE];
    int read;
    while ((read = in.read(b)) != -1) {
      out.write(b, 0, read);
    }
  }


  /**
   * 4096 bytes, used both for the stream buffers and for the chunk size in copy.
   */
  public final static int IO_BUFFER_SIZE = 4 * 1024;

  public static void closeStream(Closeable stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
      }
    }
  }
}
