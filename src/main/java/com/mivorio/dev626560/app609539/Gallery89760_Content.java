package com.mivorio.dev626560.app609539;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery89760_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter mPagerAdapter;
	PhotoViewPager mPager;
	int mStartIndex = -1;

	// Permissions request codes for runtime permissions on marshmallow and above

	private static final int REQUEST_SET_AS_WALLPAPER = 2;
	private int permissionRequestCode;

	// Wallpaper related state

	private boolean useIntentIndex = true;
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;

	// Option to show captions on pages

	private boolean captionsDefault = true;
	private final WallpaperSetReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private boolean wallpaperPending = false;
	private boolean captionsShown = captionsDefault;

	// Bitmap cache handed to the fragments for their image loading

	private BitmapCache bitmapCache = null;
	private static MivorioActivity.NavigationHelper navHelper = new MivorioActivity.NavigationHelper();

	/**
	 * This adapter provides a set of views for a viewpager to use to display a sequence of
	 * photos. The filenames of the photos are stored in a resource, along with titles and
	 * captions to display over the image.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Keyed by page position. Values are weak so that destroyed fragments can be collected,
		 * and an entry may hold a cleared reference. Readers must treat a null get() as "no live
		 * page".
		 */
		Map<Integer, WeakReference<android.support.v4.app.Fragment>> photoFragments;

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			photoFragments = new HashMap<Integer, WeakReference<android.support.v4.app.Fragment>>();
		}

        @Override
		public int getCount() {
			Resources res = getResources();
			// The page count comes from the file array alone. getItem indexes the title and
			// caption arrays with the same position, so all three arrays must be the same length
			// or paging throws ArrayIndexOutOfBoundsException.
			final String[] photoFiles = res.getStringArray(R.array.Gallery89760_photo_files);
			return photoFiles.length;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			Resources res = getResources();
			android.support.v4.app.Fragment fragment = null;
			if (res != null) {
				final String[] photoFiles = res.getStringArray(R.array.Gallery89760_photo_files);
				final String[] photoTitles = res.getStringArray(R.array.Gallery89760_photo_titles);
				final String[] photoCaptions = res.getStringArray(R.array.Gallery89760_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// This prefix must stay identical to the one in getPhotoAssetPath, because
					// sharing and wallpaper resolve the same page through that method.
					String photoPath = "Gallery89760/gallery_609539_626560_89760/" + photoFiles[position];
					String photoTitle = photoTitles[position];
					String photoCaption = photoCaptions[position];
					fragment = PhotoViewerFragment.newInstance(photoPath, photoTitle, photoCaption, captionsShown, bitmapCache);
				}
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Use the default pager adapter implementation but then add the fragment to a weak
			// reference map so the caption state can be applied to it later.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				// Every fragment produced by getItem is a PhotoViewerFragment, so the cast holds
				// as long as getItem returns that type.
				PhotoViewerFragment f = (PhotoViewerFragment) result;
				// Any older reference for this position is cleared before it is replaced, so the
				// map keeps at most one entry per position.
				WeakReference<android.support.v4.app.Fragment> ref = photoFragments.get(position);
				if (ref != null) {
					// Don't leak references
					ref.clear();
				}
				photoFragments.put(position, new WeakReference<android.support.v4.app.Fragment>(f));
			}
			return result;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clear any weak reference that may exist for this page
			super.destroyItem(container, position, object);
			// The entry itself stays in the map. Only its referent is cleared, and it is replaced
			// the next time the page is instantiated.
			WeakReference<android.support.v4.app.Fragment> ref = photoFragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}

	@Override public void onPageScrollStateChanged(int state) {
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Both this page and the next one are updated, so a page sliding into view already shows
		// the current caption state. When position is the last page, position+1 is dropped by the
		// range check in applyCaptionState.
		applyCaptionState(position, captionsShown, false);
        applyCaptionState(position+1, captionsShown, false);
    }

	@Override public void onPageSelected(int position) {
        mPager.e = null;
		applyCaptionState(position, captionsShown, false);
	}

	/**
	 * Updates the theme and visibility of the caption on the specified fragment.
	 *
	 * @param position fragment position in view pager
	 * @param showCaption update page to display with or without caption shown
	 * @param animate whether the change is animated
	 */
	private void applyCaptionState(int position, boolean showCaption, boolean animate) {
		// Ignore positions outside the adapter's range

		if (position < 0 || position >= mPagerAdapter.getCount()) {
			return;
		}
		// The adapter's instantiateItem returns the fragment the FragmentManager already holds for
		// this position, or builds one through getItem. Either way the weak reference map is
		// refreshed, so the caption change reaches the live page.
		PhotoViewerFragment vf = (PhotoViewerFragment) mPagerAdapter.instantiateItem(mPager, position);
		if (vf != null) {
			vf.setCaptionVisible(showCaption, animate);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery89760_activity_title);

		// Maintain captions visibility state

		captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		bitmapCache = BitmapCache.getInstance(this);

		// Register the wallpaper set confirmation listener

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);
		// ViewPager and its adapters use support library fragments, so we must use getSupportFragmentManager.
		mPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		mPager = findViewById(R.id.pager);

		// Add padding between pages on the ViewPager
		int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		mPager.setPageMargin(pageMarginPx);
		mPager.setAdapter(mPagerAdapter);
		// Watch for page change events so that they keep the state of the captions being shown/hidden
		mPager.setOnPageChangeListener(this);
		if (useIntentIndex == true) {
			// -1 means no start page was passed. The extra is not range-checked here.
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				mPager.setCurrentItem(index, false);
			}
		}
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Wallpaper
		if (wallpaperEnabled) {
			// The group id is the only value that tells these items apart, since both use item id
			// 0. onContextItemSelected switches on group ids 1 and 3.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		// Share
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		int index = mPager.getCurrentItem();
		if (index != -1) {
			switch(item.getGroupId()) {
				// Wallpaper
				case 1: {
					if (wallpaperEnabled) {
						requestWallpaperPermission();
					}
					result = true;
					break;
				}
				case 2: {
					// Intentionally blank
					result = true;
					break;
				}
				// Share
				case 3: {
					if (shareEnabled) {
						Intent shareIntent = createShareChooser(index);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					result = true;
					break;
				}
				default: {
					result = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options menu from XML
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// Remove menu items as required
		if (menu != null) {
			// The captions toggle is available only when captions default to shown.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// The share item is added in code with R.id.share, the id onOptionsItemSelected
			// matches. It is added only when shareEnabled is true.
			MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (menuItem != null) {
					menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					menuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.captions: {
				// Toggle the state of the captions
				captionsShown = !captionsShown;
				// Animate the change on the current page, then apply it to every other page
				int currentIndex = mPager.getCurrentItem();
				applyCaptionState(currentIndex, captionsShown, true);
				// Pages without a live fragment are skipped. They pick up captionsShown when
				// getItem creates them later.
				for (int i = 0; i < mPagerAdapter.getCount(); i += 1) {
					WeakReference<android.support.v4.app.Fragment> ref = mPagerAdapter.photoFragments.get(i);
					PhotoViewerFragment vf = (PhotoViewerFragment) ((ref != null) ? ref.get() : null);
					if (i != currentIndex) {
						if (vf != null) {
							vf.setCaptionVisible(captionsShown, false);
						}
					}
				}
				break;
			}
			case R.id.set_as_wallpaper: {
				requestWallpaperPermission();
				break;
			}
			case R.id.share: {
				int index = mPager.getCurrentItem();
				Intent shareIntent = createShareChooser(index);
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				break;
			}
			default: {
				result = super.onOptionsItemSelected(item);
				break;
			}
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	/**
	 * This method is called after onStart() when the activity is being re-initialized from a
	 * previously saved state, given here in savedInstanceState. Most implementations will simply use
	 * onCreate(Bundle) to restore their state, but it is sometimes convenient to do it here after all of
	 * the initialization has been done or to allow subclasses to decide whether to use your default
	 * implementation. The default implementation of this method performs a restore of any view state
	 * that had previously been frozen by onSaveInstanceState(Bundle).
	 * This method is called between onStart() and onPostCreate(Bundle).

	 * @param savedInstanceState State data from onSaveInstanceState().
	*/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restore the current captions-shown state
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}


	/**
	 * Called to retrieve per-instance state from an activity before being killed so that the
	 * state can be restored in onCreate(Bundle) or onRestoreInstanceState(Bundle) (the Bundle
	 * populated by this method will be passed to both).

	 * This method is called before an activity may be killed so that when it comes back some
	 * time in the future it can restore its state. For example, if activity B is launched in
	 * front of activity A, and at some point activity A is killed to reclaim resources,
	 * activity A will have a chance to save the current state of its user interface via this
	 * method so that when the user returns to activity A, the state of the user interface can
	 * be restored via onCreate(Bundle) or onRestoreInstanceState(Bundle).

	 * Do not confuse this method with activity lifecycle callbacks such as onPause(), which is
	 * always called when an activity is being placed in the background or on its way to
	 * destruction, or onStop() which is called before destruction. One example of when
	 * onPause() and onStop() is called and not this method is when a user navigates back from
	 * activity B to activity A: there is no need to call onSaveInstanceState(Bundle) on B
	 * because that particular instance will never be restored, so the system avoids calling it.
	 * An example when onPause() is called and not onSaveInstanceState(Bundle) is when activity
	 * B is launched in front of activity A: the system may avoid calling
	 * onSaveInstanceState(Bundle) on activity A if it isn't killed during the lifetime of B
	 * since the state of the user interface of A will stay intact.

	 * The default implementation takes care of most of the UI per-instance state for you by
	 * calling onSaveInstanceState() on each view in the hierarchy that has an id, and by
	 * saving the id of the currently focused view (all of which is restored by the default
	 * implementation of onRestoreInstanceState(Bundle)). If you override this method to save
	 * additional information not captured by each individual view, you will likely want to
	 * call through to the default implementation, otherwise be prepared to save all of the
	 * state of each view yourself.

	 * @param outState Bundle in which to place your saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The superclass saves view state first, and then the caption flag is added under the key
		// that onCreate and onRestoreInstanceState read.
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Save the current captions-shown state
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override public String[] getParentClassNamesArray() {
	    Resources res = getResources();
	    return res.getStringArray(R.array.activity_000_classes);
    }

    @Override protected boolean isToolbarEnabled() {
		return true;
	}

	@Override protected boolean isParentReachable() {
		return navHelper.isParentReachable(this, "material");
	}

	@Override protected boolean isDetailActivity() {
        return true;
    }

    @Override protected boolean getHandleCustomWindowColor() {
        return false;
    }

	@Override protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89760_activity_title);
    }

    @Override protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned counterparts. Any other style passes
        // through unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

	//--------------------------------------------------------------------------------------------
	// Support code for wallpaper and sharing.

	/**
	 * Sets the image with the specified index as wallpaper, either directly or through a
	 * chooser of applications that can use the image
	 *
	 * @param index 0 based index of the photo
	 */

	private void setWallpaper(int index) {
		if (wallpaperEnabled) {
			String path = getPhotoAssetPath(index);
			if (path != "") {
				// The direct path is used only before Gingerbread on devices without a set-as
				// chooser. wallpaperPending is raised before the stream is set so that
				// WallpaperSetReceiver can confirm success. A failure resets the flag so no stale
				// toast appears later.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceHelper.supportsSetAsChooser()) {
					try {
						wallpaperPending = true;
						try (InputStream is = getResources().getAssets().open(path)) {
							WallpaperManager.getInstance(this).setStream(is);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						// Set wallpaper operation failed
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				} else {
					// The asset is copied into the public Pictures folder so that the media store
					// can index it and other apps can read it through a content uri.
					Uri photoAssetUri = copyPhotoToPictures(index, wallpaperEnabled);
					File imageFile = new File(photoAssetUri.getPath());
					String imagePath = imageFile.getAbsolutePath();

					// Retrieve a uri for the file in the images database

					String[] projection = {MediaStore.Images.ImageColumns._ID};
					// Match on the file path
					String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
					String[] selectionArgs = {imagePath};
					Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
						null);
					Uri result = null;
					// An existing media row is reused. Otherwise the file is inserted only if it
					// exists on disk. With neither, result stays null and nothing is launched.
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (imageFile.exists()) {
						// File exists but is not in the images database - add it and retrieve the uri
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, imagePath);
						result = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (result != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(result, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser and the app the user picks run in their own
						// task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							// If the chooser cannot be started, a device-specific fallback is used
							// when one exists. Otherwise the asset is written directly through
							// WallpaperManager, as in the older-device branch.
							if (DeviceHelper.hasWallpaperFallback()) {
								DeviceHelper.showWallpaperFallback(this);
							}else {
								try {
									if (path != "") {
										try {
											wallpaperPending = true;
											try (InputStream is = getResources().getAssets().open(path)) {
												WallpaperManager.getInstance(this).setStream(is);
											}
											getActivityTitleForAnalytics();
										} catch (IOException e2) {
											// Set wallpaper operation failed
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ex) {
									// Ignored
								}
							}
						}
					} else {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}

		}
	}

	/**
	 * Constructs the path to the asset file
	 *
	 * @param index material index
	 * @return path to asset
	 */

	private String getPhotoAssetPath(int index) {
		Resources res = getResources();
		final String[] photoFiles = res.getStringArray(R.array.Gallery89760_photo_files);
		String assetPath = "";
		// An index outside the array gives an empty path, and callers treat that as "no photo".
		if (index >= 0 && index < photoFiles.length) {
			String photoAssetName = photoFiles[index];
			if (!"".equals(photoAssetName)) {
				assetPath = "Gallery89760/gallery_609539_626560_89760/" + photoAssetName;
			}
		}
		return assetPath;
	}

	/**
	 * Copies an image from assets to a file
	 *
	 * @param assetFd asset
	 * @param path destination file
	 * @throws IOException IO exception thrown if there is an error copying the file
	 */

	private static void copyAssetToFile(AssetFileDescriptor assetFd, File path) throws IOException {

		InputStream is = null;
		OutputStream os = null;
		// Copies in 8 KB chunks. Only the number of bytes actually read is written each time.
		byte b[] = new byte[8192];
		try {
			is = new BufferedInputStream(assetFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(path));
			int i;
			while ((i = is.read(b)) != -1) {
				os.write(b, 0, i);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed in finally. If a close fails, its IOException is rethrown
			// and replaces any exception from the copy loop.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}


	private Uri copyPhotoToPictures(int index, boolean isWallpaper) {
		String path = getPhotoAssetPath(index);
		Uri outputUri = null;
		if (path != "") {
			// Extract the photo asset name out of the asset path
			Uri photoFileUri = Uri.parse(path);
			if (photoFileUri != null) {
				// Get the path segment alone and chop out the file extension
				String lastSegment = photoFileUri.getLastPathSegment();
				// The extension keeps its dot, so "beach.jpg" gives ".jpg". Every asset name must
				// contain a '.': without one, lastIndexOf returns -1 and substring throws
				// StringIndexOutOfBoundsException.
				String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
				String baseFileName = lastSegment;
				// When isWallpaper is true, the copy is always named "wallpaper" plus the
				// asset's extension. uniqueFileUri then numbers it so earlier copies survive, for
				// example wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg.
				if (isWallpaper) {
					if (lastSegment == null || "".equals(lastSegment)) {
						baseFileName = "wallpaper";
						extension = ".jpg";
					} else {
						baseFileName = "wallpaper";
						extension = lastSegment.substring(lastSegment.lastIndexOf("."));
					}
				} else {
					if (lastSegment == null || "".equals(lastSegment)) {
						baseFileName = "image";
						extension = ".jpg";
					}
				}
				File pictures;
				// Get the external storage folder for standard image files
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){
					pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Edebi Sözler");
				} else {
					pictures = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Edebi Sözler");
				}
				if (!pictures.exists()) {
					// The folder and any missing parents are created on first use.
					pictures.mkdirs();
				}
				String outputUriPath = pictures.getAbsolutePath();
				if (outputUriPath != null) {
					outputUriPath = uniqueFileUri(outputUriPath, baseFileName, extension);
				}
				if (outputUriPath != null) {
					outputUri = Uri.parse(outputUriPath);
				}
				File outputFile = null;
				if (outputUri != null) {
					outputFile = new File(outputUri.getPath());
				}
				if (outputFile != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(path), outputFile);
						// The scanner broadcast makes the new file visible in the media store and
						// in gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
					} catch (IOException e) {
						e.printStackTrace();
						outputFile.delete();
					}
				}
			}
		}
		return outputUri;
	}

	private Intent createShareIntent(final int index) {
		Intent result = null;
		if (shareEnabled) {
			result = new Intent(Intent.ACTION_SEND);
			result.setType("image/*");
			String photoPath = getPhotoAssetPath(index);
			if (photoPath != "") {
				// Keep the extension, add a timestamp to make a unique share file name,
				// then copy the file out to a real file share uri

				int extIndex = photoPath.lastIndexOf(".");
				String extension = photoPath.substring(extIndex);
				String timestampName = Long.toString(System.currentTimeMillis()) + extension;
				File outputFile = new File(getFilesDir(), timestampName);
				try (InputStream inStream = getAssets().open(photoPath);
						FileOutputStream outStream = new FileOutputStream(outputFile)) {
					final int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int n = 0;
					while ((n = inStream.read(buffer, 0, bufferSize)) > 0) {
						outStream.write(buffer, 0, n);
					}

					// The authority is the package name plus ".provider". It must match the file
					// provider the app declares, or getUriForFile fails and sharing is skipped.
					Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
					result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					result.putExtra(Intent.EXTRA_STREAM, shareUri);
				} catch(Exception ex) {
					result = null;
				}
			} else {
				result = null;
			}
		}
		return result;
	}

	private Intent createShareChooser(int index) {
		Intent result = null;
		if (shareEnabled) {
			Intent shareIntent = createShareIntent(index);
			if (shareIntent != null) {
				result = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return result;
	}


	//--------------------------------------------------------------------------------------------

	private static String uniqueFileUri(String path, String baseName, String ext) {
		// Numbering starts at 1 and stops at the first name that does not exist. With photo.png
		// and photo1.png present, the result is photo2.png.
		String fileName = baseName + ext;
		File file = new File(path, fileName);
		int fileNumber = 0;
		while (file.exists()) {
			fileNumber += 1;
			fileName = baseName + fileNumber + ext;
			file = new File(path, fileName);
		}

		return "file://" + path + File.separator + fileName;
	}

	private void requestWallpaperPermission() {
	    // Request action code
        permissionRequestCode = REQUEST_SET_AS_WALLPAPER;
		// Writing to the public Pictures folder needs WRITE_EXTERNAL_STORAGE. setWallpaper runs
		// only once this permission is held, either here or after the permission result arrives.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// We've been denied once before. Explain why we need the permission, then ask again.
				String description = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery89760_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
								break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(description).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
			} else {
				// We've never asked. Just do it.
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_SET_AS_WALLPAPER);
			}
		} else {
			// We're already granted the permission - don't ask again
            setWallpaper(mPager.getCurrentItem());
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SET_AS_WALLPAPER: {
                // grantResults is empty when the request is interrupted, so the length is checked
                // before reading the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(mPager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
    }

	@Override public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	//--------------------------------------------------------------------------------------------
	// Helper private classes

	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, including ones made by
			// other apps. The success toast is shown only while this activity has a direct set
			// pending, and it is shown once per pending set.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}

}
