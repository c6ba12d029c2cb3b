/*
 * Checks through the package manager whether any activity handles image ACTION_ATTACH_DATA or
 * ACTION_SET_WALLPAPER, and opens the latter. MivorioApplication must already have been created.
 */
package com.mivorio.dev626560.app609539;

import android.app.Activity;
import android.content.Intent;

/**
 * Which system screens the device offers for setting a wallpaper.
 */
public final class DeviceHelper {

  private DeviceHelper() {
  }

  /**
   * @return whether an installed app answers ACTION_ATTACH_DATA for images
   */
  public static boolean supportsSetAsChooser() {
    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
    intent.setType("image/*");
    // A single matching activity is enough to count as support.
    return !MivorioApplication.getInstance().getPackageManager()
        .queryIntentActivities(intent, 0).isEmpty();
  }

  /**
   * @return whether the system's wallpaper picker can be opened
   */
  public static boolean hasWallpaperFallback() {
    // resolveActivity gives null when nothing handles the action; showWallpaperFallback starts the
    // intent without such a check of its own.
    return new Intent(Intent.ACTION_SET_WALLPAPER)
        .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
  }

  /**
   * Opens the system's wallpaper picker.
   */
  public static void showWallpaperFallback(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
