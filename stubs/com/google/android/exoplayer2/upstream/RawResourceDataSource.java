// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served by the registry): opens a "rawresource:///<id>"
// URI as the raw resource's file descriptor. Reading is left out: the app only opens, reads the URI and closes.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;

/**
 * Opens a raw resource's file descriptor and reports its length; unlike ExoPlayer's class, it does
 * not implement DataSource and opens no input stream.
 */
public final class RawResourceDataSource {
  public static final String RAW_RESOURCE_SCHEME = "rawresource";

  private final Resources resources;
  private Uri uri;
  private AssetFileDescriptor assetFileDescriptor;

  public static Uri buildRawResourceUri(int rawResourceId) {
    return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
  }

  public RawResourceDataSource(Context context) {
    this.resources = context.getResources();
  }

  /** Returns the resource's length in bytes, or -1 when unknown. */
  public long open(DataSpec dataSpec) throws RawResourceDataSourceException {
    try {
      uri = dataSpec.uri;
      if (!RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
        throw new RawResourceDataSourceException("URI must use scheme " + RAW_RESOURCE_SCHEME);
      }
      int resourceId;
      try {
        resourceId = Integer.parseInt(uri.getLastPathSegment());
      } catch (NumberFormatException e) {
        throw new RawResourceDataSourceException("Resource identifier must be an integer.");
      }
      assetFileDescriptor = resources.openRawResourceFd(resourceId);
      if (assetFileDescriptor == null) {
        throw new RawResourceDataSourceException("Resource is compressed: " + uri);
      }
      // ExoPlayer skips to the spec's position and returns the bytes left; this stub returns the
      // descriptor's whole length.
      long length = assetFileDescriptor.getLength();
      return length == AssetFileDescriptor.UNKNOWN_LENGTH ? -1 : length;
    } catch (Resources.NotFoundException e) {
      throw new RawResourceDataSourceException(e.toString());
    }
  }

  public Uri getUri() {
    return uri;
  }

  public void close() throws RawResourceDataSourceException {
    uri = null;
    try {
      if (assetFileDescriptor != null) {
        assetFileDescriptor.close();
      }
    } catch (IOException e) {
      throw new RawResourceDataSourceException(e.toString());
    } finally {
      assetFileDescriptor = null;
    }
  }

  public static class RawResourceDataSourceException extends IOException {
    public RawResourceDataSourceException(String message) {
      super(message);
    }
  }
}
