/*
 * Builds one photo page from its arguments: the title and caption text, the caption panel's
 * starting visibility, and the photo. The photo comes from BitmapCache, either at once or later
 * through an ImageLoadCallback keyed by the asset path. The hosting screen can toggle the caption
 * with setCaptionVisible, which does nothing until the view exists.
 */
package com.mivorio.dev626560.app609539;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a detail screen: a photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

  private static final String ARG_ASSET_PATH = "asset_path";
  private static final String ARG_TITLE = "title";
  private static final String ARG_CAPTION = "caption";
  private static final String ARG_CAPTION_VISIBLE = "caption_visible";

  private BitmapCache cache;
  private View captionPanel;

  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
      boolean captionVisible, BitmapCache cache) {
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    Bundle args = new Bundle();
    args.putString(ARG_ASSET_PATH, assetPath);
    args.putString(ARG_TITLE, title);
    args.putString(ARG_CAPTION, caption);
    args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
    fragment.setArguments(args);
    fragment.cache = cache;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
    ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
    captionPanel = view.findViewById(R.id.caption_panel);
    // Applied without animation, since the page is only now being built.
    setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

    ImageView photo = view.findViewById(R.id.photo);
    // A long press on the photo opens the screen's context menu.
    registerForContextMenu(photo);
    if (cache == null) {
      // Recreated by the system, which keeps the arguments but not the cache.
      cache = BitmapCache.getInstance(getActivity());
    }
    String assetPath = args.getString(ARG_ASSET_PATH);
    // The tag is set before the load, so a callback arriving later finds its key still in place; a
    // view rebound since then carries another tag and ignores it.
    photo.setTag(assetPath);
    BitmapDrawable drawable = cache.loadBitmap(assetPath, new ImageLoadCallback(photo, assetPath));
    // A cache hit is drawn here and the tag cleared, as the callback would do; on a miss the
    // callback draws the image later on the main thread.
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      photo.setTag(null);
    }
    return view;
  }

  /**
   * Shows or hides the title and caption, fading them when animate is set.
   */
  public void setCaptionVisible(boolean visible, boolean animate) {
    // A call made before onCreateView has built the view is ignored.
    if (captionPanel == null) {
      return;
    }
    if (animate) {
      AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
      // The fade lasts the platform's short animation time, running from transparent to opaque
      // when showing and the reverse when hiding.
      fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
      captionPanel.startAnimation(fade);
    }
    captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
