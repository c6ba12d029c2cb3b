/*
 * Runs the same tests against each gallery's thumbnail screen. Before each test the screen is
 * built, and its RecyclerView is measured and laid out at 320 by 470 pixels so that view holders
 * exist for the visible positions. The tests cover the title and thumbnails, the tap into the
 * detail screen, sharing through the asset provider, and set-as-wallpaper with and without storage
 * permission.
 */
package com.mivorio.dev626560.app609539;

import static com.mivorio.dev626560.app609539.ScreenTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collection;

/**
 * The thumbnail grids of the three galleries and what a tap and a long press on a thumbnail do.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class IndexScreenTest {

  /**
   * The content URI prefix under which the app's provider serves assets by path.
   */
  private static final String PROVIDER =
      "content://com.mivorio.dev626560.app609539.provider.FileAssetProvider/";

  @Parameters(name = "Gallery{0}")
  public static Collection<Object[]> galleries() {
    return Arrays.asList(new Object[][] {{"89759"}, {"89760"}, {"89761"}});
  }

  private final String gallery;
  private MivorioActivity activity;
  private RecyclerView recycler;

  public IndexScreenTest(String gallery) {
    this.gallery = gallery;
  }

  @Before
  public void start() throws Exception {
    activity = Robolectric.buildActivity(Class.forName(
        "com.mivorio.dev626560.app609539.Gallery" + gallery).asSubclass(MivorioActivity.class))
        .setup().get();
    recycler = (RecyclerView) activity.findViewById(R.id.recycler);
    // Exact specs fix the size, and layout then binds the holders that item(position) reads.
    recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
    recycler.layout(0, 0, 320, 470);
  }

  private View item(int position) {
    // Only positions bound by the layout in start have a holder; for any other this gives null and
    // the call fails.
    return recycler.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void bindsOneThumbnailPerPhotoAndDrawsTheDecodedAsset() throws Exception {
    // The toolbar title must be the gallery's title string, found by name.
    assertEquals(activity.getString(activity.getResources().getIdentifier(
        "Gallery" + gallery + "_activity_title", "string", activity.getPackageName())),
        activity.getSupportActionBar().getTitle());
    // Three items are expected on screen at 320 by 470.
    assertEquals(3, recycler.getChildCount());
    ImageView thumbnail = (ImageView) item(2).findViewById(R.id.thumbnail);
    awaitImage(thumbnail);
    // A null tag shows the callback has drawn the image.
    assertNull(thumbnail.getTag());
    Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
    // Thumbnails are expected to decode at 96 by 96 pixels.
    assertEquals(96, bitmap.getWidth());
    assertEquals(96, bitmap.getHeight());
  }

  @Test
  public void aTapOpensTheDetailScreenAtThatPhoto() {
    item(2).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.mivorio.dev626560.app609539.Gallery" + gallery + "_Content",
        intent.getComponent().getClassName());
    // The tapped position travels as index_position, which the detail screen opens at, and
    // CLEAR_TOP is expected on the intent.
    assertEquals(2, intent.getIntExtra("index_position", -1));
    assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }

  @Test
  public void shareOffersTheAssetThroughTheProvider() throws Exception {
    // Context item 3 is the share action.
    activity.onContextItemSelected(contextItem(item(1), 3));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // Unlike the detail screen's FileProvider copy, the grid offers the asset itself by its path
    // under the provider.
    assertEquals(PROVIDER + assetPath(gallery, 1), stream.toString());

    ContentResolver resolver = activity.getContentResolver();
    byte[] photo = asset(assetPath(gallery, 1));
    assertArrayEquals(photo, read(resolver.openInputStream(stream)));
    assertEquals("image/jpeg", resolver.getType(stream));
    try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
      cursor.moveToFirst();
      // The display name for position 1 is photo_2.jpg, one above the position, and the size must
      // match the asset's byte count.
      assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
    }
  }

  @Test
  public void setAsWallpaperWithPermissionCopiesAndOffersThePhoto() throws Exception {
    grantStorage();
    MediaStoreRows rows = MediaStoreRows.install();
    activity.onContextItemSelected(contextItem(item(1), 1));
    // The first copy is expected as wallpaper.jpg with id 1.
    assertSetAsChooserStarted(activity, assetPath(gallery, 1), "wallpaper.jpg", rows, 1);
    // Row 42 for wallpaper1.jpg, the name the second copy is expected to take, lets the test see
    // that id offered.
    rows.ids.put(pictures("wallpaper1.jpg").getAbsolutePath(), 42L);
    activity.onContextItemSelected(contextItem(item(2), 1));
    assertSetAsChooserStarted(activity, assetPath(gallery, 2), "wallpaper1.jpg", rows, 42);
  }

  @Test
  public void setAsWallpaperWithoutPermissionAsksThenSetsOnGrant() throws Exception {
    assertAsksThenSetsOnGrant(activity,
        () -> activity.onContextItemSelected(contextItem(item(2), 1)), assetPath(gallery, 2));
  }

  @Test
  public void afterADenialTheRationaleAsksAgain() {
    // The platform now reports that a rationale is due, as after an earlier denial.
    shadowOf(activity.getPackageManager())
        .setShouldShowRequestPermissionRationale(STORAGE[0], true);
    activity.onContextItemSelected(contextItem(item(2), 1));
    acceptRationale(activity);
  }

  @Test
  public void withNoChooserTheWallpaperIsSetOtherwise() {
    // Permission and the MediaStore fake are set, so only the missing chooser decides the path.
    grantStorage();
    MediaStoreRows.install();
    assertFallbacks(activity, () -> activity.onContextItemSelected(contextItem(item(0), 1)));
  }
}
