/*
 * Shows the start screen. The base activity inflates the dashboard layout and toolbar; onCreate
 * then fills the list with the gallery titles, and a tap starts the gallery screen at the same
 * index. The remaining overrides tell the base class that this screen has no Up, is not a detail
 * screen and keeps its window colour.
 */
package com.mivorio.dev626560.app609539;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: lists the galleries by title and opens the one tapped.
 */
public class Dashboard extends MivorioActivity implements AdapterView.OnItemClickListener {

  /**
   * GALLERIES and GALLERY_TITLES are parallel: a list position indexes both, so entry i of one
   * must match entry i of the other.
   */
  private static final Class<?>[] GALLERIES = {
    Gallery89759.class, Gallery89760.class, Gallery89761.class
  };
  private static final int[] GALLERY_TITLES = {
    R.string.Gallery89759_activity_title, R.string.Gallery89760_activity_title,
    R.string.Gallery89761_activity_title
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs setContentView(), so the list view exists by the time it is looked up
    // below.
    super.onCreate(savedInstanceState);
    String[] titles = new String[GALLERY_TITLES.length];
    for (int i = 0; i < titles.length; i++) {
      titles[i] = getString(GALLERY_TITLES[i]);
    }
    ListView list = findViewById(R.id.galleries);
    list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    list.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.app_name);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Dashboard";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    // The start screen has no parent.
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.dashboard);
  }
}
