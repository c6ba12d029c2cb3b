/*
 * Looks up colorPrimary in the context's theme, following references to the final value, and
 * returns its data as a colour int.
 */
package com.mivorio.dev626560.app609539;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads colours from the theme of a context.
 */
public final class AppColorResolver {

  private AppColorResolver() {
  }

  /**
   * @return the theme's colorPrimary as a colour int
   */
  public static int resolve(Context context) {
    TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
    return value.data;
  }
}
