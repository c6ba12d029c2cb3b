/*
 * Runs the same tests against each gallery's detail screen through a parameterized Robolectric
 * runner. open builds the screen with an optional index_position extra, and the helpers reach a
 * page's view through the pager adapter and look up resources by gallery-specific names. The tests
 * cover the starting page and its text, and the captions toggle across live pages and recreation.
 * They also cover set-as-wallpaper with and without storage permission, sharing through the
 * FileProvider, and hiding the wallpaper action on devices that refuse one.
 */
package com.mivorio.dev626560.app609539;

import static com.mivorio.dev626560.app609539.ScreenTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * The swipeable photo pages of the three galleries, their captions and their menus.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DetailScreenTest {

  @Parameters(name = "Gallery{0}_Content")
  public static Collection<Object[]> galleries() {
    // Each row supplies the gallery number that names both the screen class and its resource
    // arrays.
    return Arrays.asList(new Object[][] {{"89759"}, {"89760"}, {"89761"}});
  }

  private final String gallery;
  /**
   * Kept so a test can recreate the same activity and pick up the new instance.
   */
  private ActivityController<? extends MivorioActivity> controller;
  private MivorioActivity activity;

  public DetailScreenTest(String gallery) {
    this.gallery = gallery;
  }

  private void open(int indexPosition) throws ClassNotFoundException {
    Class<? extends MivorioActivity> screen = Class.forName(
        "com.mivorio.dev626560.app609539.Gallery" + gallery + "_Content")
        .asSubclass(MivorioActivity.class);
    Intent intent = new Intent();
    // A negative index leaves the extra out, so the screen's default position is what gets
    // checked.
    if (indexPosition >= 0) {
      intent.putExtra("index_position", indexPosition);
    }
    controller = Robolectric.buildActivity(screen, intent).setup();
    activity = controller.get();
  }

  private ViewPager pager() {
    return (ViewPager) activity.findViewById(R.id.pager);
  }

  private View page(int position) {
    // For a page the pager keeps, instantiateItem hands back the fragment it already holds, so
    // this reads that page's live view.
    return ((PhotoViewerFragment) pager().getAdapter().instantiateItem(pager(), position)).getView();
  }

  private int captionVisibility(int position) {
    return page(position).findViewById(R.id.caption_panel).getVisibility();
  }

  private String[] strings(String array) {
    // Looks up an array by name, for example Gallery89760_photo_titles.
    return activity.getResources().getStringArray(activity.getResources().getIdentifier(
        "Gallery" + gallery + "_" + array, "array", activity.getPackageName()));
  }

  private Menu optionsMenu() {
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    return menu;
  }

  @Test
  public void opensAtIndexPositionShowingThatPhotoWithItsTitleAndCaption() throws Exception {
    open(1);
    assertEquals(1, pager().getCurrentItem());
    assertEquals(strings("photo_titles")[1],
        ((TextView) page(1).findViewById(R.id.title)).getText().toString());
    assertEquals(strings("photo_captions")[1],
        ((TextView) page(1).findViewById(R.id.caption)).getText().toString());
    assertEquals(View.VISIBLE, captionVisibility(1));
    ImageView photo = (ImageView) page(1).findViewById(R.id.photo);
    // The decode runs off the main thread, so the drawable is awaited before its 640-pixel height
    // is checked.
    awaitImage(photo);
    assertEquals(640, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
  }

  @Test
  public void theCaptionsItemHidesThemOnEveryLivePageAndAcrossRecreation() throws Exception {
    open(1);
    Menu menu = optionsMenu();
    assertNotNull(menu.findItem(R.id.set_as_wallpaper));
    assertNotNull(menu.findItem(R.id.share));
    assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.captions)));
    // From page 1, the pager also keeps pages 0 and 2, and all three must hide their caption.
    for (int position = 0; position < 3; position++) {
      assertEquals(View.GONE, captionVisibility(position));
    }
    activity = controller.recreate().get();
    // Lets the recreated fragments attach and build their views before the pager is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, pager().getCurrentItem());
    assertEquals(View.GONE, captionVisibility(1));
    // A fresh menu is built for the recreated activity instead of reusing the one from the
    // destroyed instance.
    assertTrue(activity.onOptionsItemSelected(optionsMenu().findItem(R.id.captions)));
    assertEquals(View.VISIBLE, captionVisibility(1));
  }

  @Test
  public void swipingToAPageShowsTheCurrentCaptionState() throws Exception {
    open(-1);
    assertEquals(0, pager().getCurrentItem());
    // Captions are hidden while page 2 is not yet built, so that page must take the hidden state
    // when it is created.
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    pager().setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, captionVisibility(2));
  }

  @Test
  public void setAsWallpaperWithPermissionCopiesAndOffersTheCurrentPhoto() throws Exception {
    open(2);
    // Storage is granted and the MediaStore fake installed, so the copy and its row lookup go
    // ahead without a permission prompt.
    grantStorage();
    MediaStoreRows rows = MediaStoreRows.install();
    assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
    // The first copy, of page 2's photo, is expected as wallpaper.jpg with id 1.
    assertSetAsChooserStarted(activity, assetPath(gallery, 2), "wallpaper.jpg", rows, 1);
    // Row 42 is registered for wallpaper1.jpg, the name the next copy is expected to take, so the
    // offered id can be traced to the lookup.
    rows.ids.put(pictures("wallpaper1.jpg").getAbsolutePath(), 42L);
    pager().setCurrentItem(0, false);
    // This time the same action comes from context item 1 on page 0's photo.
    assertTrue(activity.onContextItemSelected(contextItem(page(0).findViewById(R.id.photo), 1)));
    assertSetAsChooserStarted(activity, assetPath(gallery, 0), "wallpaper1.jpg", rows, 42);
  }

  @Test
  public void setAsWallpaperWithoutPermissionAsksThenSetsOnGrant() throws Exception {
    open(1);
    assertAsksThenSetsOnGrant(activity,
        () -> activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)),
        assetPath(gallery, 1));
  }

  @Test
  public void afterADenialTheRationaleAsksAgain() throws Exception {
    open(1);
    // Makes the platform report that a rationale is due for the first storage permission, as after
    // an earlier denial.
    shadowOf(activity.getPackageManager())
        .setShouldShowRequestPermissionRationale(STORAGE[0], true);
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
    acceptRationale(activity);
  }

  @Test
  public void withNoChooserTheWallpaperIsSetOtherwise() throws Exception {
    open(0);
    // Permission and the MediaStore fake are in place, so only the missing chooser changes the
    // path.
    grantStorage();
    MediaStoreRows.install();
    assertFallbacks(activity,
        () -> activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
  }

  @Test
  public void shareCopiesThePhotoAndOffersItThroughTheFileProvider() throws Exception {
    // FileProvider keeps the roots it has read for the life of the process, while Robolectric
    // gives every test a files directory of its own.
    Field roots = FileProvider.class.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((Map<?, ?>) roots.get(null)).clear();
    open(1);
    // Context item 3 is the share action.
    assertTrue(activity.onContextItemSelected(contextItem(page(1).findViewById(R.id.photo), 3)));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.mivorio.dev626560.app609539.provider", stream.getAuthority());
    // The bytes read back through the provider must equal the asset's.
    assertArrayEquals(asset(assetPath(gallery, 1)),
        read(activity.getContentResolver().openInputStream(stream)));
  }

  @Test
  public void shareFromTheOptionsMenuStartsNothingWhenTheCopyFails() throws Exception {
    open(1);
    // A plain file where the files directory should be: the share copy can't be written.
    File files = activity.getFilesDir();
    // delete succeeds only on an empty directory, and both steps must return true for the setup to
    // hold.
    assertTrue(files.delete() && files.createNewFile());
    // The item is still reported handled, but no chooser may be started.
    assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void aDeviceThatTakesNoWallpaperFromTheAppIsNotOfferedIt() throws Exception {
    // Wallpapers unsupported, then supported but not allowed to be set.
    for (boolean supported : new boolean[] {false, true}) {
      WallpaperShadow.supported = supported;
      WallpaperShadow.setAllowed = !supported;
      try {
        open(0);
      } finally {
        // The flags are reset in finally, before any assertion, so a failed open can't leave the
        // fake refusing wallpapers in later tests. The menus below are built after the reset, so
        // the screen must keep the answer it got while starting.
        WallpaperShadow.supported = true;
        WallpaperShadow.setAllowed = true;
      }
      assertNull(optionsMenu().findItem(R.id.set_as_wallpaper));
      View photo = page(0).findViewById(R.id.photo);
      // The wallpaper context item must be absent while share, item 3, remains.
      assertNull(contextItem(photo, 1));
      assertNotNull(contextItem(photo, 3));
    }
  }
}
