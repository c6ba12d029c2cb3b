/*
 * Keeps one process-wide LRU cache of asset images, keyed by asset path and sized against an
 * eighth of the heap. loadBitmap answers at once from the cache. On a miss it decodes the asset on
 * a pool thread and, back on the main thread, caches the image and passes it to an
 * ImageLoadCallback, which checks the tag the caller set on its view.
 */
package com.mivorio.dev626560.app609539;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's one cache of decoded asset images, shared by the grids and the photo pages.
 */
public class BitmapCache {

  private static BitmapCache instance;

  private final Context context;
  private final LruCache<String, BitmapDrawable> cache;

  private BitmapCache(Context context) {
    this.context = context;
    // An eighth of the heap, in kilobytes.
    cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
      @Override
      protected int sizeOf(String key, BitmapDrawable value) {
        return value.getBitmap().getByteCount() / 1024;
      }
    };
  }

  public static synchronized BitmapCache getInstance(Context context) {
    if (instance == null) {
      // The application context is held, so the shared cache keeps no screen alive.
      instance = new BitmapCache(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Returns the cached image of the asset, or null after starting to decode it off the main
   * thread; the decoded image is then cached and handed to callback on the main thread.
   */
  public BitmapDrawable loadBitmap(final String assetPath, final ImageLoadCallback callback) {
    BitmapDrawable cached = cache.get(assetPath);
    if (cached != null) {
      return cached;
    }
    new AsyncTask<Void, Void, BitmapDrawable>() {
      @Override
      protected BitmapDrawable doInBackground(Void... params) {
        try {
          InputStream in = context.getAssets().open(assetPath);
          try {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
          } finally {
            in.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
          return null;
        }
      }

      @Override
      protected void onPostExecute(BitmapDrawable drawable) {
        // A failed open gives null: nothing is cached and the callback never runs.
        if (drawable != null) {
          cache.put(assetPath, drawable);
          callback.onImageLoaded(drawable);
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    return null;
  }
}
