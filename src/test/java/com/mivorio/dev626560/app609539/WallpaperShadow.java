/*
 * Replaces three WallpaperManager methods for the tests. The fields are static, so every instance
 * and every test in the run shares them: a test sets the two flags to steer the app and reads
 * wallpaper after a set.
 */
package com.mivorio.dev626560.app609539;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks, so loading
 * WallpaperManager fails; robolectric.properties puts this one in its place. It answers what the
 * device allows and keeps the wallpaper that was set.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

  static boolean supported = true;
  static boolean setAllowed = true;
  static Bitmap wallpaper;

  @Implementation
  protected boolean isWallpaperSupported() {
    return supported;
  }

  @Implementation
  protected boolean isSetWallpaperAllowed() {
    return setAllowed;
  }

  @Implementation
  protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
    // decodeStream gives null for data it cannot decode, which leaves wallpaper null.
    wallpaper = BitmapFactory.decodeStream(data);
    // Always reports id 1 and ignores the crop hint, the backup flag and which.
    return 1;
  }
}
