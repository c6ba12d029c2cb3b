/*
 * Shows a grid of bundled photos, opens a detail screen when one is tapped, and offers share and
 * set-as-wallpaper actions from a long-press context menu. onCreate sizes square cells from the
 * display and binds PhotoAdapter, which loads thumbnails through the shared bitmap cache. Sharing
 * hands other apps a content URI served by FileAssetProvider. Setting a wallpaper first needs
 * storage write permission; the chosen position is stored across the request, then the asset is
 * copied into the public pictures folder and offered through a chooser, or written directly with
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows a toast
 * once a wallpaper change started here arrives.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so each PhotoViewHolder can route a tap back to onItemClick with
 * its adapter position.
 */
public class Gallery89759 extends MivorioActivity implements ItemClickListener {

  /**
   * Tells the user when a wallpaper set from this screen has been applied.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change; the flag limits the toast to
      // changes started from this screen, and clearing it shows the toast once per request.
      if (Gallery89759.this.wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery89759.this.wallpaperPending = false;
      }
    }
  }

  /**
   * An adapter which constructs views for each grid item.
   * 
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * A ViewHolder for one grid item. It sizes the thumbnail and forwards clicks and context
     * menu requests for the item.
     * 
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnCreateContextMenuListener {
      /**
       * Stays null when the inflated layout has no thumbnail view, and onBindViewHolder then
       * leaves the item unbound.
       */
      ImageView thumbnail = null;

      public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
        super(itemView);
        clickListener = listener;
        itemView.setOnClickListener(this);
        // Reads the outer class's static flags at construction time, so a long press shows a menu
        // only when at least one action is enabled.
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (null != thumbnail) {
          // Forces a square cell of the size computed in onCreate.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
      }

      private ItemClickListener clickListener;

      @Override
      public final void onClick(View v) {
        if (clickListener != null) {
          // The position is read when the click happens rather than stored at bind time, so it
          // follows items that have moved.
          final int adapterPosition = getAdapterPosition();
          clickListener.onItemClick(adapterPosition);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v,
          ContextMenu.ContextMenuInfo menuInfo) {
        final int adapterPosition = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // The adapter position is carried as the menu item id and the action as the group id;
          // onContextItemSelected decodes both.
          menu.add(CONTEXT_MENU_GROUP_WALLPAPER, adapterPosition, 0,
              R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(CONTEXT_MENU_GROUP_SHARE, adapterPosition, 0, R.string.photo_context_menu_share);
        }
      }

    }

    private final LayoutInflater inflater;

    /**
     * Thumbnails are named by this index array, while the activity's getPhotoPath reads a separate
     * full-size array; both are indexed by the same position.
     */
    int photoFilesArrayId = R.array.Gallery89759_photo_index_files;
    String[] photoFiles;
    Resources resources;
    private BitmapCache imageCache = null;
    private int itemSize;

    public PhotoAdapter(Context context, int size, ItemClickListener listener) {
      inflater = LayoutInflater.from(context);
      imageCache = BitmapCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);
      itemSize = size;
      clickListener = listener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
      if ((null == holder) || (null == holder.thumbnail))
        return;

      // Example: position 0 with the entry a.jpg gives the key
      // Gallery89759/gallery_609539_626560_89759/a.jpg.
      String imageKey = "Gallery89759/gallery_609539_626560_89759/" + photoFiles[position];
      ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, imageKey);
      // See if the key is already in the cache
      holder.thumbnail.setTag(imageKey);
      // A null result means the bitmap isn't cached yet; the tag stays set for callback.
      BitmapDrawable drawable = imageCache.loadBitmap(imageKey, callback);
      if (drawable != null) {
        holder.thumbnail.setImageDrawable(drawable);
        // Null out the tag so the callback doesn't do anything
        holder.thumbnail.setTag(null);
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView attaches item views itself; the parent is
      // passed only so layout parameters resolve.
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
          parent, false);

      return new PhotoViewHolder(view, itemSize, clickListener);
    }

    private ItemClickListener clickListener;

  }

  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Evaluated once when the class is loaded and shared by all instances and view holders.
   */
  private static boolean wallpaperEnabled = (!DeviceCapabilities.isWallpaperUnsupported());
  private static MivorioActivity.NavigationHelper navigationHelper =
      new MivorioActivity.NavigationHelper();
  private static boolean shareEnabled = true;
  /**
   * Groups 1 and 3 tell the two context actions apart; WALLPAPER_REQUEST_CODE is both the
   * permission request code and the value stored in pendingAction.
   */
  private static final int CONTEXT_MENU_GROUP_WALLPAPER = 1;
  private static final int CONTEXT_MENU_GROUP_SHARE = 3;
  private static final int WALLPAPER_REQUEST_CODE = 2;


  /**
   * Set to WALLPAPER_REQUEST_CODE before asking for permission; the rationale dialog passes it on
   * as the request code.
   */
  int pendingAction;
  /**
   * Photo index kept across the permission request so onRequestPermissionsResult can resume with
   * the same photo.
   */
  private int pendingPosition;

  /**
   * -1 means not yet resolved; onCreate fills it from AppColorResolver.
   */
  int themeColor = -1;
  private int unusedIndex = -1;

  /**
   * Set just before a direct wallpaper write, cleared when that write fails or when the receiver
   * handles the change broadcast.
   */
  private boolean wallpaperPending = false;

  /**
   * Square cell edge in pixels, computed in onCreate from the display size.
   */
  private int itemSize = 0;

  private int spanCount = 0;

  PhotoAdapter adapter;
  protected RecyclerView.LayoutManager layoutManager;

  protected RecyclerView recyclerView;

  /**
   * 0 selects a linear list and 1 a grid with spacing decoration; any other value falls back to a
   * linear list.
   */
  private int layoutMode = 1;

  /**
   * Builds a file URI in the given folder that doesn't collide with an existing file, appending a
   * counter to the base name as needed.
   * 
   * @param folder
   *          Folder the file will be placed in
   * @param baseFileName
   *          Name of the file without extension
   * @param newExtension
   *          Extension to append to the name
   * @return file URI of the unused name
   */
  private static String buildUniqueFileUri(String folder, String baseFileName, String newExtension) {
    // Example: with base wallpaper and extension .jpg, if wallpaper.jpg and wallpaper1.jpg exist
    // the loop settles on wallpaper2.jpg.
    String newName = baseFileName + newExtension;
    File file = new File(folder, newName);
    int counter = 0;
    while (file.exists()) {
      newName = baseFileName + (++counter) + newExtension;
      file = new File(folder, newName);
    }
    // The result is a file URI built from the folder path; saveToPictures turns it back into a
    // File through its path.
    return "file://" + folder + File.separator + newName;
  }

  /**
   * Copies the data from the input descriptor to the outputFile
   * 
   * @param input
   *          The asset descriptor to copy contents from
   * @param outputFile
   *          The file to copy contents to
   * @throws IOException
   *           If the files could not be accessed or copied
   */
  private static void copyStream(AssetFileDescriptor input, File outputFile) throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      // Copies in 8 KB chunks, and each write covers exactly the bytes the preceding read
      // returned.
      byte[] buf = new byte[8192];
      is = new BufferedInputStream(input.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(outputFile));
      int bytesRead;
      while ((bytesRead = is.read(buf)) != -1) {
        os.write(buf, 0, bytesRead);
      }
    } catch (IOException e) {
      // The exception is logged and rethrown, so the caller still sees the failure and can remove
      // the partial file.
      e.printStackTrace();
      throw e;
    } finally {
      // Closing the buffered output also flushes any bytes still held in its buffer to the file.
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

  /**
   * Convenience method used to save well-known files into the public pictures folder.
   * 
   * @param photoFileIndex
   *          the index of the photo in the activity
   * 
   * @return URI of the saved file.
   */
  private Uri saveToPictures(int photoFileIndex, boolean isWallpaperCopy) {
    Uri result = null;
    String photoUri = getPhotoPath(photoFileIndex);
    // The != test compares references; it works because getPhotoPath returns the same interned
    // empty literal for a blank entry, while any built path is a new string.
    if (photoUri != "") {
      Uri assetUri = Uri.parse(photoUri);
      if (assetUri == null) {
        return null;
      }
      final String baseName = assetUri.getLastPathSegment();
      // The extension keeps its dot: a.jpg gives .jpg.
      String extension = baseName.substring(baseName.lastIndexOf("."));
      String filename, saveName;
      // A wallpaper copy is always named wallpaper plus the asset's extension, so repeated
      // requests give wallpaper.jpg, wallpaper1.jpg and so on instead of overwriting.
      if (isWallpaperCopy) {
        if ((baseName != null) && (!"".equals(baseName))) {
          saveName = "wallpaper";
          extension = baseName.substring(baseName.lastIndexOf("."));
        } else {
          saveName = "wallpaper";
          extension = ".jpg";
        }
      } else {
        if ((baseName == null) || ("".equals(baseName))) {
          saveName = "image";
          extension = ".jpg";
        } else {
          saveName = baseName;
        }
      }
      File parentDir;
      // Both branches target the same Edebi Sözler folder under the public Pictures directory; the
      // version check only picks the lookup call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        parentDir = new File(Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            File.separator + "Edebi Sözler");
      } else {
        parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
            + File.separator + "Edebi Sözler");
      }
      // Created on first use; if the folder cannot be made, the later copy throws and the failure
      // path deletes the partial file.
      if (!parentDir.exists()) {
        parentDir.mkdirs();
      }

      String parentPath = parentDir.getAbsolutePath();
      if (parentPath != null) {
        filename = buildUniqueFileUri(parentPath, saveName, extension);
      } else {
        filename = null;
      }
      if (filename != null) {
        result = Uri.parse(filename);
      } else {
        result = null;
      }
      File destFile = null;
      if (result != null) {
        // The file URI's path is the plain filesystem path, so the copy goes to the name
        // buildUniqueFileUri found free.
        destFile = new File(result.getPath());
      }
      if (destFile != null) {
        try {
          // Copy the image file from the assets to the new location.
          copyStream(getResources().getAssets().openFd(photoUri), destFile);
          // Trigger the media scanner so that our new image is immediately available in Gallery.
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
        } catch (IOException e) {
          e.printStackTrace();
          // A failed copy is removed, but its URI is still returned, so callers must check that
          // the file exists before relying on it.
          destFile.delete();
          return result;
        }
      }
    }
    return result;
  }

  /**
   * Example: the entry b.jpg gives Gallery89759/gallery_609539_626560_89759/b.jpg, while a blank
   * entry gives the empty literal that callers test for.
   */
  private String getPhotoPath(int photoFileIndex) {
    final String[] photoFiles = getResources().getStringArray(R.array.Gallery89759_photo_files);
    return !"".equals(photoFiles[photoFileIndex]) ? "Gallery89759/gallery_609539_626560_89759/"
        + photoFiles[photoFileIndex] : "";
  }

  private void setAsWallpaper(int photoFileIndex) {
    if (!wallpaperEnabled) {
      return;
    }
    Intent intent = null;
    // From Gingerbread on, or where DeviceHelper reports chooser support, the photo is copied out
    // and offered through an ATTACH_DATA chooser; otherwise it is written directly with
    // WallpaperManager.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        || (DeviceHelper.supportsSetAsChooser())) {
      if (wallpaperEnabled) {
        String photoUri = getPhotoPath(photoFileIndex);
        if (photoUri != "") {
          // The copy is written to external storage, which is why onContextItemSelected makes sure
          // write permission is granted before calling this method.
          Uri wallpaper = saveToPictures(photoFileIndex, true);

          File file = new File(wallpaper.getPath());
          final String filename = file.getAbsolutePath();
          Uri imageUri = null;
          // Look up the saved image in the media store.
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] {
                "_id"
              }, "_data=? ", new String[] {
                filename
              }, null);
          // The query matches the absolute path in the _data column, so it finds a row only once
          // the media scanner has indexed the copy.
          if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // The row id is appended to the images collection URI, giving a content URI the
            // chooser's target app can open.
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(id));
          } else if (file.exists()) {
            // The media store doesn't know about the new image, it just hasn't been scanned yet.
            // Add it now.
            ContentValues values = new ContentValues();
            // Registering just the path gives the new file a media store row, so the chooser still
            // gets a content URI.
            values.put(MediaStore.Images.Media.DATA, filename);
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
          }
          if (cursor != null) {
            cursor.close();
          }
          if (null != imageUri) {
            // Offer the image to the apps that can use it, e.g. as wallpaper.
            intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The grant flags let the app the user chooses read and write the media store entry
            // behind the URI.
            intent
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK is set on the chooser wrapper that is actually started, not on the inner
            // ATTACH_DATA intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
              startActivity(intent);
            } catch (ActivityNotFoundException e) {
              // No app takes the image; open the wallpaper chooser or set the wallpaper directly.
              if (DeviceHelper.hasWallpaperFallback()) {
                DeviceHelper.showWallpaperFallback(this);
              } else {
                try {
                  if (photoUri != "") {
                    try {
                      // Marked before the write so the receiver shows its toast for this change; a
                      // failed write clears it again.
                      wallpaperPending = true;
                      // try-with-resources closes the asset stream whether or not setStream
                      // throws.
                      try (InputStream is = getResources().getAssets().open(photoUri)) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(is);
                      }
                      getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                          .show();
                    }
                  }
                } catch (NullPointerException npe) {
                  // Nothing to do.
                }
              }
            }
          } else {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    } else {
      String photoUri = getPhotoPath((photoFileIndex));
      if (photoUri != "") {
        try {
          wallpaperPending = true;
          // Same direct path as the fallback above: the full-size asset is streamed into
          // WallpaperManager without saving a copy.
          try (InputStream is = getResources().getAssets().open(photoUri)) {
            // Set wallpaper
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            wallpaperManager.setStream(is);
          }
          getActivityTitleForAnalytics();
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  @Override
  public final void onItemClick(int index) {
    try {
      // The detail activity is resolved by name and receives the tapped position as
      // index_position.
      final Class<?> detailClass =
          Class.forName("com.mivorio.dev626560.app609539.Gallery89759_Content");
      Intent intent = new Intent(this, detailClass);
      // CLEAR_TOP closes any activities above an existing detail screen in this task instead of
      // stacking a new path to it.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", index);
      ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {
    }

  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery89759_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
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
    if (navigationHelper.isParentReachable(this, "material")) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected boolean isToolbarEnabled() {
    // Toolbar needs to be visible on index pages.
    return true;
  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id is the adapter position set in onCreateContextMenu; NO_POSITION means the item
    // was no longer bound, so the base class handles the item.
    int photoIndex = item.getItemId();
    if (photoIndex == RecyclerView.NO_POSITION) {
      return super.onContextItemSelected(item);
    }
    switch (item.getGroupId()) {
    case CONTEXT_MENU_GROUP_SHARE:
      // Share image
      if (shareEnabled) {
        Intent imageShare = null;
        if (shareEnabled) {
          imageShare = new Intent(Intent.ACTION_SEND);
          imageShare.setType("image/jpeg");
          String photoUri = getPhotoPath(photoIndex);
          if (photoUri != "") {
            // The URI is the provider authority plus the asset path; FileAssetProvider strips the
            // leading slash to get the asset name back.
            imageShare.putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://com.mivorio.dev626560.app609539.provider.FileAssetProvider/"
                    + photoUri));
            imageShare = Intent.createChooser(imageShare, getString(R.string.share_using));
          } else {
            imageShare = null;
          }
        }
        if (imageShare != null) {
          startActivity(imageShare);
        }
      }
      break;
    case CONTEXT_MENU_GROUP_WALLPAPER:
      // Set image as wallpaper

      if (wallpaperEnabled) {
        // Stored because the permission result arrives later, in onRequestPermissionsResult, which
        // reads pendingPosition.
        pendingAction = WALLPAPER_REQUEST_CODE;
        pendingPosition = photoIndex;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
          // Permission is not currently granted.
          // Should we show a rationale?
          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Only the OK button requests the permission; cancel closes the dialog and the
                    // wallpaper request is dropped.
                    switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery89759.this, new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                      }, pendingAction);

                    }
                  }
                };
            String msg = getString(R.string.file_save_permission_request);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
          } else {
            ActivityCompat.requestPermissions(this, new String[] {
              Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, WALLPAPER_REQUEST_CODE);
          }

        } else {
          // Permission is currently granted, so continue.
          setAsWallpaper(photoIndex);
        }
      }
      break;
    // Group 2 is consumed here without any action.
    case 2:
      break;
    default:
      return super.onContextItemSelected(item);
    }
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy; the two calls must stay in matching lifecycle
    // methods.
    registerReceiver(wallpaperReceiver, filter);
    if (themeColor == -1) {
      themeColor = AppColorResolver.resolve(this);
    }

    setToolbarTitle(R.string.Gallery89759_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      // Example: a 1080x1920 display gives itemSize min(360, 640) = 360 and spanCount 1080 / 360 =
      // 3.
      itemSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
      spanCount = display.getWidth() / itemSize;
      // Rounds spanCount up when the width is not an exact multiple: a 1920x1080 display gives
      // itemSize 360 and 1920 / 360 = 5, but 5.33 is larger, so 6.
      if (spanCount < ((double) display.getWidth()) / itemSize) {
        ++spanCount;
      }

      // Recomputed so spanCount cells fill the width, up to the integer remainder; the 1920-wide
      // example gives 1920 / 6 = 320.
      itemSize = display.getWidth() / spanCount;
      recyclerView.setHasFixedSize(true);
      switch (layoutMode) {
      case 0:
        layoutManager = new LinearLayoutManager(this);
        break;
      case 1:

        layoutManager = new GridLayoutManager(this, spanCount);
        break;
      default:
        layoutManager = new LinearLayoutManager(this);
        break;
      }
      recyclerView.setLayoutManager(layoutManager);
      // Built after the recomputation, so every holder receives the adjusted square size.
      adapter = new PhotoAdapter(this, itemSize, this);
      if (layoutMode == 1) {
        RecyclerView.ItemDecoration itemDecoration =
            new GridSpacingDecoration(this, 4.0F);
        recyclerView.addItemDecoration(itemDecoration);
      }
      recyclerView.setAdapter(adapter);

    }

    // onDelayedAdLoad repeats this same load into contentAdLayout.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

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
    // Matches the registration in onCreate; unregistering a receiver that was never registered
    // throws.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
    case WALLPAPER_REQUEST_CODE: {
      // grantResults is empty when the request is interrupted, so only an explicit grant resumes
      // the stored position.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Permission was granted; continue.
        setAsWallpaper(pendingPosition);
      }
    }
      break;
    default: {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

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
    setContentView(R.layout.photo_index_main);

  }
}
