/*
 * Records itself in a static field when the process starts, so getInstance returns null only
 * before Application.onCreate has run.
 */
package com.mivorio.dev626560.app609539;

import android.app.Application;

/**
 * The app's Application; getInstance gives the running instance to code that has no context.
 */
public class MivorioApplication extends Application {

  private static MivorioApplication instance;

  public static MivorioApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }
}
