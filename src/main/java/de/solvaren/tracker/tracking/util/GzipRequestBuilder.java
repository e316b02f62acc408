/*
 * Gzips a string's UTF-8 bytes in memory and wraps the result in an OkHttp request body with the
 * application/octet-stream media type.
 */
package de.solvaren.tracker.tracking.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Singleton
public final class GzipRequestBuilder {

  private byte[] compress(String str) {
    try {
      // The character count only sets the initial buffer capacity; the buffer grows as needed.
      ByteArrayOutputStream obj = new ByteArrayOutputStream(str.length());
      GZIPOutputStream out = new GZIPOutputStream(obj);
      out.write(str.getBytes("UTF8"));
      // Closing the gzip stream writes the remaining data and trailer, so the buffer must be read
      // only after this.
      out.close();
      byte[] data = obj.toByteArray();
      obj.close();
      return data;
    } catch (IOException e) {
      return null;
    }
  }

  public RequestBody buildRequestBody(String payload) {
    byte[] compressed = compress(payload);
    return RequestBody.create(MediaType.parse("application/octet-stream"), compressed);
  }

  @Inject
  public GzipRequestBuilder() {
  }
}
