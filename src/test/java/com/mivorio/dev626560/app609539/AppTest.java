/*
 * Covers the app-wide pieces: the start screen's list and its launch, Up from every gallery and
 * detail screen, the detail theme overlay, and Glide's decode format. It also covers the
 * stale-image guard in ImageLoadCallback, grid teardown and the asset provider's answer to a
 * missing file. Screens are built by class name through start, and started intents are read from
 * the activity's shadow rather than run.
 */
package com.mivorio.dev626560.app609539;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The start screen, the base screen's navigation and theme, and the parts the screens share.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

  private static final String PACKAGE = "com.mivorio.dev626560.app609539.";

  /**
   * setup() drives the activity through creation and resume, so the layout and toolbar are in
   * place when a test reads them. The name must denote a MivorioActivity subclass, or asSubclass
   * throws.
   */
  private static MivorioActivity start(String screen) throws ClassNotFoundException {
    return Robolectric.buildActivity(Class.forName(PACKAGE + screen)
        .asSubclass(MivorioActivity.class)).setup().get();
  }

  @Test
  public void theStartScreenListsTheGalleriesAndATapOpensOne() throws Exception {
    MivorioActivity dashboard = start("Dashboard");
    ListView list = (ListView) dashboard.findViewById(R.id.galleries);
    // These are the titles the resource strings are expected to hold, in the order of Dashboard's
    // arrays.
    String[] titles = {"Gallery One", "Gallery Two", "Gallery Three"};
    assertEquals(titles.length, list.getCount());
    for (int i = 0; i < titles.length; i++) {
      assertEquals(titles[i], list.getItemAtPosition(i));
    }
    // Position 1 must map to the second class in GALLERIES.
    list.performItemClick(null, 1, 1);
    assertEquals(PACKAGE + "Gallery89760",
        shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void upFromEveryScreenReturnsToTheStartScreen() throws Exception {
    for (String screen : new String[] {"Gallery89759", "Gallery89759_Content", "Gallery89760",
        "Gallery89760_Content", "Gallery89761", "Gallery89761_Content"}) {
      MivorioActivity activity = start(screen);
      // Every gallery and detail screen must show the Up arrow, and Up must start Dashboard with
      // CLEAR_TOP, so each screen's parent array must begin with Dashboard.
      assertTrue(screen, (activity.getSupportActionBar().getDisplayOptions()
          & ActionBar.DISPLAY_HOME_AS_UP) != 0);
      assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
      Intent up = shadowOf(activity).getNextStartedActivity();
      assertEquals(screen, PACKAGE + "Dashboard", up.getComponent().getClassName());
      assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
  }

  @Test
  public void aDetailScreenGetsThePinnedStyle() throws Exception {
    for (String screen : new String[] {
        "Gallery89759_Content", "Gallery89760_Content", "Gallery89761_Content"}) {
      // Detail screens are expected to use the pinned overlay rather than the base class's
      // unpinned default.
      assertEquals(screen, R.style.DetailOverrides_PinnedNoImage,
          start(screen).getDetailOverridesResId());
    }
  }

  @Test
  public void glideFindsTheModuleThatAsksForArgb8888() throws Exception {
    List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
    assertEquals(1, modules.size());
    assertTrue(modules.get(0) instanceof GlideConfiguration);
    // getDecodeFormat is reached by reflection after Glide has been built with the module found in
    // the manifest.
    Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
    decodeFormat.setAccessible(true);
    assertEquals(DecodeFormat.PREFER_ARGB_8888,
        decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
  }

  @Test
  public void aStaleImageCallbackDrawsNothing() {
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    // The view waits for thumb_2 while the callback carries thumb_1, so both the image and the tag
    // must stay as they are.
    view.setTag("Gallery89759/gallery_609539_626560_89759/thumb_2.jpg");
    new ImageLoadCallback(view, "Gallery89759/gallery_609539_626560_89759/thumb_1.jpg")
        .onImageLoaded(new BitmapDrawable(view.getResources(),
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    assertNull(view.getDrawable());
    assertEquals("Gallery89759/gallery_609539_626560_89759/thumb_2.jpg", view.getTag());
  }

  @Test
  public void theGridTakenOffItsWindowReleasesItsAdapter() throws Exception {
    RecyclerView recycler = (RecyclerView) start("Gallery89759").findViewById(R.id.recycler);
    assertNotNull(recycler.getAdapter());
    ((ViewGroup) recycler.getParent()).removeView(recycler);
    assertNull(recycler.getAdapter());
  }

  @Test
  public void theAssetProviderAnswersAMissingAssetWithFileNotFound() {
    Uri missing = Uri.parse(
        "content://com.mivorio.dev626560.app609539.provider.FileAssetProvider/Gallery89759/none.jpg");
    try {
      RuntimeEnvironment.getApplication().getContentResolver().openAssetFileDescriptor(missing, "r");
      // Reached only if the open succeeds.
      throw new AssertionError("opened a missing asset");
    } catch (FileNotFoundException e) {
      // The exception message is expected to name the full URI.
      assertEquals("Unable to open " + missing, e.getMessage());
    }
  }
}
