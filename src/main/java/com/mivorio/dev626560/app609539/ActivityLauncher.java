/*
 * Starts an activity from another through one static call, so every screen change in the app goes
 * through launch.
 */
package com.mivorio.dev626560.app609539;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens of the app from another screen.
 */
public final class ActivityLauncher {

  private ActivityLauncher() {
  }

  public static void launch(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
