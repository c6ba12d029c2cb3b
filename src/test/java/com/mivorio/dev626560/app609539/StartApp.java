/*
 * Resolves the launcher intent from the package manager, loads the activity class it names and
 * takes it through Robolectric's full setup. It then idles the main looper so that posted work
 * runs, and walks the visible view tree depth-first to print toolbar titles and texts. Finally it
 * draws the decor view into a bitmap and writes it as a PNG. NATIVE graphics mode is what makes
 * the drawing produce real pixels.
 */
package com.mivorio.dev626560.app609539;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the launcher activity in Robolectric as a tap on the app's
 * icon would, prints what it shows and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The manifest must declare a launcher activity, or this intent is null.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Activity activity = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
        .setup().get();
    ShadowLooper.idleMainLooper();
    View decor = activity.getWindow().getDecorView();
    System.out.println("Started " + launch.getComponent().getClassName());
    print(decor);
    // The decor has a size only after setup lays it out; a zero width or height makes createBitmap
    // throw.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // FileOutputStream does not create folders, so the target directory must already exist.
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved target/start.png");
  }

  private static void print(View view) {
    // A view that is GONE or INVISIBLE is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Toolbar is tested first, and because it is also a ViewGroup, its child TextViews are printed
    // as well.
    if (view instanceof Toolbar) {
      System.out.println("Toolbar title: " + ((Toolbar) view).getTitle());
    } else if (view instanceof TextView) {
      System.out.println("Text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }
}
