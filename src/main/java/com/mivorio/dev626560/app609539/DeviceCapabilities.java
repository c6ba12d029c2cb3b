/*
 * Asks WallpaperManager, through the running application, whether wallpapers are unsupported or
 * setting one is disallowed.
 */
package com.mivorio.dev626560.app609539;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows this app to do.
 */
public final class DeviceCapabilities {

  private DeviceCapabilities() {
  }

  /**
   * @return true when the device can't take a wallpaper from this app
   */
  public static boolean isWallpaperUnsupported() {
    WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
    // Each query is reached only on the API level that added it, because the version test
    // short-circuits first on older devices.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported())
        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
  }
}
