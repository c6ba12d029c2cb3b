/*
 * Test helpers shared by the screen tests. MediaStoreRows stands in for the media store, and a
 * test must install it before the action under test so that the app's insert lands in it. The
 * assertion helpers read the activity's started intents in a fixed order: each
 * getNextStartedActivity call takes one intent off the queue, so a check placed earlier changes
 * what a later one sees. assertFallbacks also relies on the static wallpaper field of
 * WallpaperShadow, which setStream fills.
 */
package com.mivorio.dev626560.app609539;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * What the index and detail screen tests share: menus, images and the wallpaper jobs' checks.
 */
final class ScreenTestSupport {

  /**
   * STORAGE, GRANTED and DENIED are parallel arrays for onRequestPermissionsResult: result 0
   * answers permission 0.
   */
  static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
  static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
  static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

  private ScreenTestSupport() {
  }

  /**
   * The media store as the app sees it on the devices it targets (API 28), where an app enters
   * a file by its path; Robolectric's own refuses that, as newer devices do.
   */
  static final class MediaStoreRows extends ContentProvider {
    /**
     * Maps the DATA path given to insert to its row id. An id is one more than the number of
     * distinct paths already held, so the first insert gets 1, which is the mediaId that
     * assertAsksThenSetsOnGrant expects.
     */
    final Map<String, Long> ids = new HashMap<>();

    /**
     * Registers this provider under the media store authority so that the app's resolver calls on
     * media store URIs reach it, and returns it so the test can read ids.
     */
    static MediaStoreRows install() {
      MediaStoreRows rows = new MediaStoreRows();
      ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
      return rows;
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
        String order) {
      // Ignores the uri, projection, selection and order, and takes args[0] as the file path. It
      // returns one _ID row when that path was inserted and an empty cursor otherwise, so args
      // must hold the path at index 0.
      MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
      if (ids.containsKey(args[0])) {
        cursor.addRow(new Object[] {ids.get(args[0])});
      }
      return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      // For example, the first insert into an empty map returns uri with "/1" appended.
      long id = ids.size() + 1;
      ids.put(values.getAsString(MediaStore.Images.Media.DATA), id);
      return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    /**
     * Rows are never removed or changed here, so delete and update always report zero rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /**
   * The copy the app is expected to make lives in its own folder under the public Pictures
   * directory.
   */
  static File pictures(String fileName) {
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Edebi Sözler/" + fileName);
  }

  /**
   * position is zero-based but file names are one-based: gallery "1" at position 0 gives
   * "Gallery1/gallery_609539_626560_1/photo_1.jpg".
   */
  static String assetPath(String gallery, int position) {
    return "Gallery" + gallery + "/gallery_609539_626560_" + gallery + "/photo_" + (position + 1)
        + ".jpg";
  }

  static byte[] read(InputStream in) throws IOException {
    // The try-with-resources closes the caller's stream even when reading fails.
    try (InputStream stream = in) {
      return stream.readAllBytes();
    }
  }

  static byte[] asset(String path) throws IOException {
    // Throws IOException when no asset exists at path.
    return read(RuntimeEnvironment.getApplication().getAssets().open(path));
  }

  /**
   * Builds the long-press menu of view as the system would and returns its item of group, or null
   * when it has none.
   */
  static MenuItem contextItem(View view, int group) {
    ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
    // The view fills the menu through its own and its listener's context-menu callbacks. The loop
    // then returns the first item in group, and any later items in the same group are never
    // reached.
    view.createContextMenu(menu);
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getGroupId() == group) {
        return menu.getItem(i);
      }
    }
    return null;
  }

  /** Runs the main looper until the image loaded off the main thread is drawn. */
  static void awaitImage(ImageView view) throws InterruptedException {
    // Allows at most 500 rounds of 10 ms, about five seconds. The sleep gives the loading thread
    // time to finish, and idle runs the main-thread task that sets the drawable.
    for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull("image drawn", view.getDrawable());
  }

  static void grantStorage() {
    // Grants the permission on the application, so a check made before the action sees it as
    // granted.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
  }

  /** Answers the rationale dialog with OK and checks the storage permission is then requested. */
  static void acceptRationale(Activity activity) {
    // Takes the last dialog shown; the cast fails if that dialog is not a support AlertDialog.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.file_save_permission_request),
        ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs whatever the click posted to the main looper before the permission request is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertStorageRequested(activity);
  }

  static void assertStorageRequested(Activity activity) {
    // 2 is the request code the app uses, and the same code is passed back to
    // onRequestPermissionsResult. The intent check that follows takes the permission request off
    // the started-activity queue.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
        shadowOf(activity).getNextStartedActivity().getAction());
  }

  /**
   * Checks the photo was copied to Pictures/Edebi Sözler under fileName and offered to the "set
   * as" chooser by its media store row, mediaId.
   */
  static void assertSetAsChooserStarted(Activity activity, String assetPath, String fileName,
      MediaStoreRows rows, long mediaId) throws IOException {
    File copy = pictures(fileName);
    // Compares the bytes exactly, so the copy must be the unaltered asset.
    assertArrayEquals(asset(assetPath), Files.readAllBytes(copy.toPath()));
    // Shows that the app inserted the copy's absolute path as DATA and got mediaId back.
    assertEquals(Long.valueOf(mediaId), rows.ids.get(copy.getAbsolutePath()));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(activity.getString(R.string.set_as_chooser_title),
        chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // The chooser wraps an ATTACH_DATA intent whose data is the content URI built from the row id.
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId),
        attach.getData());
  }

  /**
   * Without the storage permission, setAsWallpaper asks for it; a denial then does nothing and a
   * grant copies and offers the photo.
   */
  static void assertAsksThenSetsOnGrant(Activity activity, Runnable setAsWallpaper,
      String assetPath) throws IOException {
    // A fresh provider for each call starts ids empty, so the copy's row is always 1.
    MediaStoreRows rows = MediaStoreRows.install();
    setAsWallpaper.run();
    assertStorageRequested(activity);
    activity.onRequestPermissionsResult(2, STORAGE, DENIED);
    // A denial must start nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());
    activity.onRequestPermissionsResult(2, STORAGE, GRANTED);
    assertSetAsChooserStarted(activity, assetPath, "wallpaper.jpg", rows, 1);
  }

  /**
   * With no activity to take the chooser, runs setAsWallpaper twice: first it opens the system's
   * wallpaper picker, then, with no picker, it sets the asset through WallpaperManager and toasts
   * once on the next wallpaper change.
   */
  static void assertFallbacks(Activity activity, Runnable setAsWallpaper) {
    // With this set, startActivity throws ActivityNotFoundException when nothing resolves the
    // intent, so the chooser has no target and the app falls back.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ResolveInfo picker = new ResolveInfo();
    picker.activityInfo = new ActivityInfo();
    picker.activityInfo.packageName = "android";
    picker.activityInfo.name = "WallpaperPicker";
    Intent pick = new Intent(Intent.ACTION_SET_WALLPAPER);
    // Makes ACTION_SET_WALLPAPER resolvable, so the first run's fallback is the picker.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, picker);
    setAsWallpaper.run();
    assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

    // With the picker removed, the second run must fall through to WallpaperManager, whose
    // setStream stores a bitmap in WallpaperShadow.
    shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(pick, "android");
    setAsWallpaper.run();
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertNotNull(WallpaperShadow.wallpaper);
    // Two change broadcasts but one toast expected: the app must toast once and ignore the repeat.
    // The idle below delivers both broadcasts.
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(activity.getString(R.string.wallpaper_set_successfully),
        ShadowToast.getTextOfLatestToast());
  }

}
