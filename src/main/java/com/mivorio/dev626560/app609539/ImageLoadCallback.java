/*
 * Pairs a view with the asset key it was bound to. BitmapCache calls onImageLoaded on the main
 * thread, and the key is compared with the view's current tag.
 */
package com.mivorio.dev626560.app609539;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Draws a loaded image into a view, unless the view has since been bound to another image: the
 * view's tag holds the key of the image it waits for.
 */
public class ImageLoadCallback {

  private final ImageView view;
  private final String key;

  public ImageLoadCallback(ImageView view, String key) {
    this.view = view;
    this.key = key;
  }

  public void onImageLoaded(BitmapDrawable drawable) {
    if (key.equals(view.getTag())) {
      view.setImageDrawable(drawable);
      // Clearing the tag marks the view as drawn, so no later callback for it matches.
      view.setTag(null);
    }
  }
}
