/*
 * Serves the app's bundled asset files to other apps through content URIs, taking the URI path
 * without its leading slash as the asset name. openAssetFile and openTypedAssetFile return a
 * descriptor for that asset and throw FileNotFoundException with a localized message when the path
 * is empty or cannot be opened. query answers with a one-row cursor describing the same asset. The
 * write methods change nothing, and getType and query report JPEG for every asset. The asset
 * manager is fetched in onCreate and read by all three lookups.
 */
package com.mivorio.dev626560.app609539;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class is used to provide external applications read access to the app's asset files.
 */
public class FileAssetProvider extends ContentProvider {

  /**
   * Set in onCreate, so the open and query methods depend on the provider having been created
   * first.
   */
  private AssetManager am;

  private static String buildOpenError(Uri uri) {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    am = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode)
      throws FileNotFoundException {
    String path = uri.getPath();
    // Example: a URI whose path is /Gallery/x.jpg yields the asset name Gallery/x.jpg; a null or
    // empty path becomes null and is reported as a missing file.
    path = (path == null || path.isEmpty()) ? null : path.substring(1);
    if (path == null) {
      throw new FileNotFoundException(buildOpenError(uri));
    }
    try {
      // openFd works only for assets stored uncompressed in the package; any IOException,
      // including that case, is rethrown as FileNotFoundException.
      return am.openFd(path);
    } catch (IOException e) {
      throw new FileNotFoundException(buildOpenError(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
      throws FileNotFoundException {
    String path = uri.getPath();
    path = (path == null || path.isEmpty()) ? null : path.substring(1);
    if (path == null) {
      throw new FileNotFoundException(buildOpenError(uri));
    }
    try {
      return am.openFd(path);
    } catch (IOException e) {
      throw new FileNotFoundException(buildOpenError(uri));
    }

  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    String path = uri.getPath();
    path = (path == null || path.isEmpty()) ? null : path.substring(1);
    // Stays 0 when the path is empty or the asset cannot be opened, and 0 then selects the column
    // set without SIZE.
    long fileLength = 0;
    if (path != null) {
      try {
        AssetFileDescriptor afd = am.openFd(path);
        if (afd != null) {
          fileLength = afd.getLength();
          try {
            afd.close();
          } catch (IOException e) {

          }
        }
      } catch (IOException e) {
        // Do nothing, we don't know the file length
      }
    }
    String[] columns;
    // A zero-length asset and an unknown length are reported the same way, with no SIZE column.
    if (fileLength == 0) {
      columns = new String[] {
          OpenableColumns.DISPLAY_NAME, "mime_type", "_data"
      };
    } else {
      columns = new String[] {
          OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"
      };

    }
    MatrixCursor cursor = new MatrixCursor(columns);
    Object[] row = null;
    // Values follow the column order chosen above, and the last path segment serves as both
    // display name and _data.
    if (fileLength == 0) {
      row = new Object[] {
          uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
      };
    } else {
      row = new Object[] {
          uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()
      };
    }
    cursor.addRow(row);
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
