/*
 * Runs the shared setup of every screen in a fixed order and handles Up. Subclasses answer the
 * abstract questions: whether the screen is a detail screen (which adds a theme overlay), whether
 * it has a toolbar and Up, and which classes are its parents. Up opens the first of those parents.
 */
package com.mivorio.dev626560.app609539;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: it sets the screen's content, its toolbar and Up navigation.
 */
public abstract class MivorioActivity extends AppCompatActivity {

  /**
   * Tells whether Up to the parent screen is offered for a navigation style.
   */
  public static class NavigationHelper {

    /**
     * @return true when the app's navigation style equals style
     */
    public boolean isParentReachable(Context context, String style) {
      // equals is called on the resource string, so a null style gives false.
      return context.getString(R.string.navigation_style).equals(style);
    }
  }

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();

  /**
   * Sets the screen's layout, which holds a Toolbar with id toolbar when isToolbarEnabled.
   */
  protected abstract void setContentView();

  /**
   * The style applied over the theme of a detail screen. The app has no background image.
   */
  protected int getDetailOverridesResId() {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  /**
   * A hook for the ad network, called when ads may load after the screen has started.
   */
  public void onDelayedAdLoad() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The overlay must be applied before super.onCreate and the layout inflation, or the screen's
    // views are built from the plain theme.
    if (isDetailActivity()) {
      getTheme().applyStyle(getDetailOverridesResId(), true);
    }
    super.onCreate(savedInstanceState);
    setContentView();
    if (isToolbarEnabled()) {
      // Looked up after setContentView(), which is what inflates the toolbar.
      setSupportActionBar(findViewById(R.id.toolbar));
      getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  protected void setToolbarTitle(int titleResId) {
    setTitle(titleResId);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up returns to the first parent screen, closing the screens above it.
      try {
        // Only the first name is used. A name that loads no class starts nothing, yet true is
        // still returned.
        Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityLauncher.launch(this, intent);
      } catch (ClassNotFoundException e) {
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
