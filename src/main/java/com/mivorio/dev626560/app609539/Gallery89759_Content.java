/*
 * Shows the photos bundled as app assets in a swipeable pager, one PhotoViewerFragment per entry
 * of three parallel string arrays (asset file names, titles, captions). A shared captionsVisible
 * flag drives caption state: it is restored from the saved bundle, handed to each new fragment by
 * the adapter, and pushed to live fragments on scroll, page selection and the captions menu item.
 * The wallpaper action runs from a menu to ensureStoragePermission, then, at once or after the
 * permission result, to setAsWallpaper. That method copies the asset to the public Pictures area
 * via exportPhoto, resolves a MediaStore URI and offers a "set as" chooser, falling back to
 * WallpaperManager. Sharing copies the asset into private storage and sends a file-provider URI. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast when the
 * wallpaper changes while wallpaperSetPending is set.
 */
package com.mivorio.dev626560.app609539;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

/**
 * The activity is its own page-change listener, registered with the pager in onCreate.
 */
public class Gallery89759_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Runs on every scroll frame; while dragging, the page at position and the one to its right
	 * are both partly visible, so both get the current caption flag without animation.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshFragmentAt(position, captionsVisible, false);
        refreshFragmentAt(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
        pager.e = null;
        // refreshFragmentAt skips a position outside the adapter range.
        refreshFragmentAt(position, captionsVisible, false);
	}

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens on the page named by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed at construction; when false the wallpaper menu items are removed and setAsWallpaper
     * returns at once.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * When false the captions menu item is removed; it is also the caption state when no saved
     * state exists.
     */
    private boolean captionsDefault = true;
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
     * the receiver, so only wallpapers set through that path produce the success toast.
     */
    private boolean wallpaperSetPending = false;
    private boolean captionsVisible = captionsDefault;
    /**
     * Obtained in onCreate and passed to every fragment the adapter creates.
     */
    private BitmapCache bitmapCache = null;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED; clearing the flag limits the toast to one per pending
     * set, and changes made through the chooser path never set the flag, so they show no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

    private Uri exportPhoto(int index, boolean isWallpaper) {		
        String assetPath = getPhotoAssetPath(index);
        String fileName = "";
        Uri uri = null;
        File destFile = null;
        String exportDirectory = null;
        String exportPath = null;

        if (assetPath != "") {
	        uri = Uri.parse(assetPath);
	        if (uri != null) {
	        	String fileExt = null;
	        	String fileBase = null;
	        	fileName = uri.getLastPathSegment();
	        	fileExt = fileName.substring(fileName.lastIndexOf("."));
	        	if (isWallpaper) {
		        	if ((fileName == null) || ("".equals(fileName))) {
		        		fileBase = "wallpaper";
		        		fileExt = ".jpg";
		        	}
		        	else {
		        		// The extension keeps its dot, e.g. ".png".
		        		fileExt = fileName.substring(fileName.lastIndexOf("."));
		        		fileBase = "wallpaper";
		        	}
	        	}
	        	else {
		        	if ((fileName == null) || ("".equals(fileName))) {
		        		fileBase = "image";
		        		fileExt = ".jpg";
		        	}
		        	else {
		        		fileExt = fileName.substring(fileName.lastIndexOf("."));
		        		fileBase = fileName;
		        	}
	        	}
		        File dir = null;
		        // Froyo and later have the public-directory API; older releases build the same
		        // Pictures path from the external storage root.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                	dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Edebi Sözler");		        	
		        }
		        else {
	                dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Edebi Sözler");		        	
		        }
                // Creates the folder and any missing parent folders on the first export.
                if (!dir.exists()) {
                	dir.mkdirs();
                }
                exportDirectory = dir.getAbsolutePath();
                if (exportDirectory != null) {
                	exportPath = buildUniqueFileUri(exportDirectory, fileBase, fileExt);	                	
                }
                if (exportPath != null) {
        	        // The string from buildUniqueFileUri is parsed back so getPath yields the
        	        // plain filesystem path for the File.
        	        uri = Uri.parse(exportPath);
        	        if (uri != null) {
                        destFile = new File(uri.getPath());
        	        }
                } else {
                	uri = null;
                }
                if (destFile != null) {
            		try {
            			// openFd works only for assets stored uncompressed in the package; a
            			// failure there or during the copy arrives as an IOException, and the
            			// catch below removes whatever was written.
            			AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
            			copyAssetToFile(assetFileDescriptor, destFile);
                		// Asks the media scanner to index the new file so it shows up in
                		// MediaStore, which setAsWallpaper queries next.
                		Intent intent = 
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    uri);
                        sendBroadcast(intent);
            		} catch (IOException e) {
            			e.printStackTrace();
            			destFile.delete();
            		} 
                }
	        }
        }
        return uri;
    }
    
    private static String buildUniqueFileUri(String directory, String base, String extension) {
    	String fileName = base + extension;
    	File file = new File(directory, fileName);
    	int count = 0;
    	while (file.exists()) {
    		count++;
    		fileName = base + count + extension;
    		file = new File(directory, fileName);
    	}
    	return "file://" + directory + File.separator + fileName;
    }

    /**
     * Set to 2 before each request; onRequestPermissionsResult matches requests by that same
     * literal value.
     */
    private int permissionRequestCode;
    
	/**
	 * When write permission is already held, sets the current page as wallpaper immediately.
	 * Otherwise it requests the permission, first showing a rationale dialog if the system asks
	 * for one, and the wallpaper is set later from onRequestPermissionsResult on a grant. A denial
	 * or a cancelled dialog leaves nothing to do.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    			String requestReason = getString(R.string.file_save_permission_request);
    			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        // One listener serves both dialog buttons; only the positive button goes
                        // on to the request.
                        if (n != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery89759_Content.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                };
				new android.support.v7.app.AlertDialog.Builder(this).setMessage(requestReason).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();					        	
	        } else {
	            // No rationale needed, request the storage permission directly.
	            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    2);
	        }			
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * On a FragmentStatePagerAdapter, instantiateItem returns the fragment already live at that
	 * position or builds one through getItem, so this can create a fragment; the override also
	 * records it in fragmentRefs. The range check drops cases such as position + 1 past the last
	 * page in onPageScrolled.
	 */
	private void refreshFragmentAt(final int position, final boolean showCaption, final boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
        	final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
        	if (fragment != null) {
        		fragment.setCaptionVisible(showCaption, animate);
       		}
		}
	}

	/**
	 * Streams the asset through 8 KB buffers into destFile, printing and rethrowing any
	 * IOException; the streams are closed in finally, input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
		  in = new BufferedInputStream(assetFileDescriptor.createInputStream());
		  byte[] buf = new byte[8 * 1024];
		  int len;
		  out = new BufferedOutputStream(new FileOutputStream(destFile));
		  while ((len = in.read(buf)) != -1) {
		    out.write(buf, 0, len);
		  }
		} catch (IOException e) {
		  e.printStackTrace();
		  throw e;
		} finally {
		  if (in != null) {
		    try {
		      in.close();
		    } catch (IOException e) {
		      e.printStackTrace();
		      throw e;
		    }
		  }
		  if (out != null) {
		    try {
		      out.close();
		    } catch (IOException e) {
		      e.printStackTrace();
		      throw e;
		    }
		  }
		}
	}

	/**
	 * Copies the asset into the app's private files directory under a name made of the current
	 * millisecond count plus the asset's extension, then wraps a content URI from the file
	 * provider at package name plus ".provider". Returns null when sharing is off, the index has
	 * no asset, or any step of the copy or URI lookup throws.
	 */
	private Intent buildShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
	        intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
	        String assetPath = getPhotoAssetPath(index);
	        String fileName = "";
	        String fileExt = "";
	        Uri uri = null;
	        if (assetPath != "") {
	            int dot = assetPath.lastIndexOf(".");
	            fileExt = assetPath.substring(dot);
	            fileName = System.currentTimeMillis() + fileExt;            
	        	File sharedFile = new File(this.getFilesDir(), fileName);        		        
				try (InputStream in = getAssets().open(assetPath);
				     FileOutputStream fos = new FileOutputStream(sharedFile)) {
				    byte[] buff = new byte[1024];
				    int read = 0;
				    // The loop ends when read returns 0 or -1.
				    while ((read = in.read(buff, 0, 1024)) > 0) {
				      fos.write(buff, 0, read);
				    }
		            uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", sharedFile);
					// The read grant lets the receiving app open the content URI without storage
					// permission.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);    		
			    } catch (Exception e) {
			    	intent = null;
				}
	        }
	        else {
	        	intent = null;
	        }
        }
		return intent;
	}

	/**
	 * Wraps the share intent in a titled chooser; a null intent passes through as null so callers
	 * skip startActivity.
	 */
	private Intent buildShareChooser(int index) {
        Intent sendIntent = null;
		if (shareEnabled) {
			Intent intent = buildShareIntent(index);
			if (intent != null) {
				sendIntent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return sendIntent;
	}

	/**
	 * Maps an index to an asset path under the gallery's fixed folder, returning "" for an
	 * out-of-range index or an empty array entry, which callers treat as no photo.
	 */
	private String getPhotoAssetPath(int index) {
        Resources resources = getResources();
    	String assetPath = "";
        String[] photoFiles = resources.getStringArray(R.array.Gallery89759_photo_files);
        if (index >= 0 && index < photoFiles.length) {
        	if (!"".equals(photoFiles[index])) {
        		assetPath = "Gallery89759/gallery_609539_626560_89759/" + photoFiles[index];
        	}
        }	
    	return assetPath;
	}

	/**
	 * Three routes. On Gingerbread or later, or when DeviceHelper.supportsSetAsChooser is true, it
	 * exports the photo, resolves a MediaStore URI and offers an ACTION_ATTACH_DATA chooser. If no
	 * activity can take the chooser, it uses DeviceHelper's fallback or sets the asset directly
	 * through WallpaperManager. On older devices without chooser support it uses the direct route
	 * only.
	 */
	private void setAsWallpaper(int index) {
		if (!wallpaperEnabled) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceHelper.supportsSetAsChooser()) {
	        if (wallpaperEnabled) {
				String assetPath = getPhotoAssetPath(index);
		        if (assetPath != "") {
					Uri imageUri = exportPhoto(index, wallpaperEnabled);
					Intent intent = null;
					Uri uri = null;
					File destFile = new File(imageUri.getPath());
			        if (destFile != null) {
						String filePath = destFile.getAbsolutePath();
						// The scan requested in exportPhoto runs asynchronously, so the row for
						// this path may not exist yet; when the query finds none, a row is
						// inserted with the path in the DATA column.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
						} else if (destFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							uri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
			        }
					if (uri != null) {
					    // ATTACH_DATA with an image type lets the user choose any app that accepts
					    // an image to set, such as a wallpaper picker.
					    intent = new Intent(Intent.ACTION_ATTACH_DATA);
					    intent.setDataAndType(uri, "image/*");
					    intent.putExtra("mimeType", "image/*");
					    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					      | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				        intent = Intent.createChooser(intent,
				        	    getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chosen app start in its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(intent);			
						} catch (ActivityNotFoundException e) {
							if (DeviceHelper.hasWallpaperFallback()) {
								DeviceHelper.showWallpaperFallback(this);								
							}
							else {
						        try {
							        if (assetPath != "") {
										try {
											// Set before setStream so the wallpaper-changed
											// broadcast that follows shows the success toast.
											wallpaperSetPending = true;
											try (InputStream ins = getResources().getAssets().open(assetPath)) {
										    	WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										        wallpaperManager.setStream(ins);
											}
									        getActivityTitleForAnalytics();
										} catch (IOException ioe) {
											wallpaperSetPending = false;
									    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
							        }
						        } catch (NullPointerException npe) {
						        }
							}
						}
					} else {
						// Reached when no MediaStore URI could be found or inserted.
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
		        }
	        }
        } else {
			String assetPath = getPhotoAssetPath(index);
	        if (assetPath != "") {
				try {
					wallpaperSetPending = true;
					try (InputStream ins = getResources().getAssets().open(assetPath)) {
				    	WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
				        wallpaperManager.setStream(ins);
					}
			        getActivityTitleForAnalytics();
				} catch (IOException ioe) {
					wallpaperSetPending = false;
			    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
	        }
        }
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery89759_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Swaps the unpinned style variants for their pinned counterparts; any other id is returned
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int id = super.getDetailOverridesResId();
		if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			id = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
			id = R.style.DetailOverrides_PinnedNoImage;
		}
		return id;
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
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Dispatches on the group ids used in onCreateContextMenu: 1 is wallpaper and 3 is share;
	 * group 2 is consumed without any action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // INVALID_POSITION is -1, the value used as "no page".
        int position = pager.getCurrentItem();
        if (position == ListView.INVALID_POSITION) {
        	return super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
	            case 1: {
	            	if (wallpaperEnabled) {
	            		ensureStoragePermission();
	            	}
	                return true;
	            }
	            case 2: {
	                return true;
	            }
	            case 3: {
	            	if (shareEnabled) {
	                    Intent sendChooserIntent = buildShareChooser(position);
	                    if (sendChooserIntent != null) {
	                    	startActivity(sendChooserIntent);
	                    }
	            	}
	            	return true;
	            }
            }
        	return super.onContextItemSelected(item);
        }
	}

    /**
     * captionsVisible and bitmapCache are set before the adapter is attached because getItem reads
     * both when the pager builds its first fragments.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery89759_activity_title);
		// A saved bundle without the key yields true.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		bitmapCache = BitmapCache.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// A 16 dp gap between pages converted to pixels; for example, at density 2.0 it becomes 32
		// px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int indexPosition = -1;
            if (extras != null) {
                    // A missing extra yields INVALID_POSITION, leaving the pager on page 0.
                    indexPosition = extras.getInt("index_position", ListView.INVALID_POSITION);
            }
            if (indexPosition != ListView.INVALID_POSITION) {
                // false jumps straight to the page without the scroll animation.
                pager.setCurrentItem(indexPosition, false);
            }			
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
	}

	/**
	 * The group ids here must match the cases in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Removes the captions item when captionsDefault is false and the wallpaper item when
	 * wallpaper is disabled, then adds a share item in code under R.id.share, which
	 * onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
	        if (!captionsDefault) {
	        	menu.removeItem(R.id.captions);
	        }
	        if (!wallpaperEnabled) {
	            menu.removeItem(R.id.set_as_wallpaper);
	        }
        }
        if (shareEnabled) {
	        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
	        if (shareItem != null) {
			    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			    if (shareItem != null) {
			        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			        shareItem.setIcon(R.drawable.ic_share_black_24dp);
			    }
	        }
        }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; a receiver left registered would keep the
		// destroyed activity reachable.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
			case R.id.captions:
				{
					// The current page is refreshed with animate true; other live pages
					// only get the new flag. Pages created later receive captionsVisible through
					// getItem.
					captionsVisible = !captionsVisible;
					int currentPosition = pager.getCurrentItem();
					refreshFragmentAt(currentPosition, captionsVisible, true);
					// Walks the adapter's weak references; cleared or collected entries give null
					// and are skipped, as is the current page, which was already refreshed with
					// animation.
					for (int idx=0; idx < pagerAdapter.getCount(); idx++) {
						Fragment fragment = null;
						WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(idx);
						if (fragmentRef != null) {
							fragment = fragmentRef.get();
						}
						PhotoViewerFragment photoViewFragment = (PhotoViewerFragment) fragment;
						if (idx != currentPosition && photoViewFragment != null) {
							photoViewFragment.setCaptionVisible(captionsVisible, false);
						}
					}
				}
				return true;
			case R.id.set_as_wallpaper:
	            // The wallpaper goes through the permission check, which sets it at once when the
	            // permission is already granted.
	            ensureStoragePermission();
				return true;
			case R.id.share:
	            Intent sendChooserIntent = buildShareChooser(pager.getCurrentItem());
	            if (sendChooserIntent != null) {
	            	startActivity(sendChooserIntent);
	            }
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        final int wallpaperRequestCode = 2;
        switch (requestCode) {
            case wallpaperRequestCode: {
        		// An empty result array, as from a cancelled request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        			setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	/**
	 * A state adapter destroys off-screen fragments and keeps only their saved state; fragmentRefs
	 * holds weak references keyed by position, so the activity can reach live fragments without
	 * keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
            	fragmentRef.clear();
            }
        }

        /**
         * Re-reads the file-name array on each call; empty entries still count as pages.
         */
        @Override
        public int getCount() {
            Resources resources = getResources();
            String[] photoFiles = resources.getStringArray(R.array.Gallery89759_photo_files);
            return photoFiles.length;
        }

        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment photoViewerFragment = null;

	        Resources resources = getResources();
	        if (resources != null) {
	            final String[] assetFileName = resources.getStringArray(R.array.Gallery89759_photo_files);
	            final String[] title = resources.getStringArray(R.array.Gallery89759_photo_titles);
	            final String[] description = resources.getStringArray(R.array.Gallery89759_photo_captions);
		        if ((assetFileName != null) && (title != null) && (description != null)) {
		        	String assetPath = "Gallery89759/gallery_609539_626560_89759/";
				    assetPath = assetPath + assetFileName[position];
				    photoViewerFragment = PhotoViewerFragment.newInstance(assetPath, title[position], description[position], captionsVisible, bitmapCache);
		        }
	        }
	        return photoViewerFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragmentObject = super.instantiateItem(container, position);
            if (fragmentObject != null) {
	            PhotoViewerFragment fragment = (PhotoViewerFragment) fragmentObject;
	            WeakReference<Fragment> cleanupRef = fragmentRefs.get(position);
	            if (cleanupRef != null) cleanupRef.clear();
	            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return fragmentObject;
        }
    }
}
