/*
 * Shows the bundled gallery photos as a grid of square thumbnails and offers wallpaper and share
 * actions for each one. A tap opens a detail activity at that photo's index. A long press opens a
 * context menu whose group id picks the action and whose item id carries the position. Setting a
 * wallpaper needs storage permission, so selectedItemId and pendingRequestCode hold the choice
 * across the permission round trip. The wallpaperPending flag links the direct WallpaperManager
 * writes to WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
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

public class Gallery89760 extends MivorioActivity implements ItemClickListener {
    PhotoIndexAdapter adapter;
    /**
     * -1 means the theme color has not been resolved yet; onCreate resolves it only while this
     * default remains.
     */
    int themeColor = -1;
    /**
     * Set to 2 before asking for storage permission; the rationale dialog passes it to
     * requestPermissions, and onRequestPermissionsResult acts on code 2.
     */
    int pendingRequestCode;

    private static boolean shareEnabled = true;
    /**
     * Static, so the view holder can read it. It is false when DeviceCapabilities reports
     * wallpapers as unsupported, and then no wallpaper menu item is added.
     */
    private static boolean wallpaperEnabled = true && !DeviceCapabilities.isWallpaperUnsupported();

    private static NavigationHelper parentNavigator = new NavigationHelper();

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value select a vertical list.
     */
    private int layoutStyle = 1;
    private int selectedIndex = -1;
    private int spanCount = 0;
    /**
     * Both are computed in onCreate from the display size; spanCount stays at zero until then.
     */
    private int thumbnailSize = 0;

    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperReceiver, so the success toast appears only for changes this screen made itself.
     */
    private boolean wallpaperPending = false;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Position chosen from the context menu, kept so that setAsWallpaper can run after permission
     * is granted asynchronously.
     */
    private int selectedItemId;

    private Uri copyToPictures (int position, boolean isWallpaper) {
        String fileName = getPhotoPath(position);
        if (fileName != "") {
            Uri srcPath = Uri.parse(fileName);
            if (srcPath != null) {
                String fileExt;
                String outputFile = null;
                String outputFolderName = "Edebi Sözler";
                File destinationFile = null;
                File outputFolder;
                String outputFileName = srcPath.getLastPathSegment();

                // The extension keeps its dot, so "abc.png" gives ".png".
                fileExt = outputFileName.substring(outputFileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (outputFileName == null || "".equals(outputFileName)) {
                        outputFileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = outputFileName.substring(outputFileName.lastIndexOf("."));
                        outputFileName = "wallpaper";
                    }
                } else {
                    if (outputFileName == null || "".equals(outputFileName)) {
                        outputFileName = "image";
                        fileExt = ".jpg";
                    }
                }

                // From API 8 the public Pictures directory comes from Environment; older builds
                // join "Pictures" to the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + outputFolderName);
                } else {
                    outputFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + outputFolderName);
                }

                if (!outputFolder.exists()) {
                    outputFolder.mkdirs();
                }

                if (outputFolder != null) {
                    outputFile = uniqueFileUri(outputFolder.getAbsolutePath(), outputFileName, fileExt);
                }

                Uri destinationUri = null;
                if (outputFile != null) {
                    destinationUri = Uri.parse(outputFile);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }

                if (destinationFile != null) {
                    try {
                        // openFd needs an asset stored uncompressed; a compressed asset raises an
                        // IOException here, and the catch then removes any partial file.
                        copyStream(getResources().getAssets().openFd(fileName),
                                destinationFile);

                        // Asks the media scanner to index the new file. The scan is asynchronous,
                        // so setAsWallpaper's MediaStore query may not find the row yet, which is
                        // why it can insert one itself.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                    }
                }
                return destinationUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri (String folder, String patternFilename, String patternSuffix) {
        int i = 0;
        String candidate = patternFilename + patternSuffix;
        File destFile = new File(folder, candidate);
        while (destFile.exists()) {
            i++;
            candidate = patternFilename + i + patternSuffix;
            destFile = new File(folder, candidate);
        }
        return "file://" + folder + File.separator + candidate;
    }

    /**
     * Streams the descriptor's contents into the file in 8 KB chunks until read returns -1.
     * Closing the buffered output flushes its last chunk, so the close in finally is required for
     * a complete file. Any IOException is printed and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            while (true) {
                int length = input.read(buffer);
                if (length == -1)
                    break;
                output.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path through the full-size file list, while the adapter
     * counts items from a separate index list, so both arrays must share order and length. A blank
     * entry yields an empty result, which callers treat as no photo, and an index past the end
     * throws.
     */
    private String getPhotoPath(int index) {
        String[] list = this.getResources().getStringArray(R.array.Gallery89760_photo_files);
        if (!"".equals(list[index])) {
            return "Gallery89760/gallery_609539_626560_89760/" + list[index];
        }
        return "";
    }

    /**
     * Returns early when wallpapers are disabled. Old API levels write the asset straight to
     * WallpaperManager. Newer ones copy it to Pictures, resolve a MediaStore Uri for the copy and
     * hand that Uri to an ATTACH_DATA chooser, falling back to a direct write when no activity can
     * handle it.
     */
    private void setAsWallpaper(int selectedItemId) {
        if (!wallpaperEnabled) {
            return;
        }
        // Before API 9 the asset is written to the wallpaper directly, unless the device needs the chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceHelper.supportsSetAsChooser()) {
            String assetPath = getPhotoPath(selectedItemId);
            if (assetPath != "") {
                try {
                    // Set before setStream so that the WALLPAPER_CHANGED broadcast caused by this
                    // write finds the flag set and shows the success toast.
                    wallpaperPending = true;
                    try (InputStream imageStream = getResources().getAssets().open(assetPath)) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(imageStream);
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        // Otherwise copy the image to the Pictures folder and offer it through ATTACH_DATA.
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(selectedItemId);
            if (assetPath != "") {
                // wallpaperEnabled is true on this path, so the copy is named "wallpaper".
                Uri dest = copyToPictures(selectedItemId, wallpaperEnabled);

                File file = new File(dest.getPath());
                String filePath = file.getAbsolutePath();
                Uri mediaUri;
                // Looks up an existing MediaStore row by filesystem path. A found id such as 42
                // becomes EXTERNAL_CONTENT_URI/42, so the chooser gets a content Uri rather than a
                // file path.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    int id = cursor.getInt(idx);
                    mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                } else if (file.exists()) {
                    // No row yet, because the scan may still be pending, so a minimal row holding
                    // only the path is inserted and its Uri is used.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);

                    mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    mediaUri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the app picked in the chooser open the MediaStore Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // No activity handles ATTACH_DATA. A device-specific fallback is preferred
                        // when DeviceHelper offers one; otherwise the asset is written directly,
                        // as on old API levels.
                        if (DeviceHelper.hasWallpaperFallback()) {
                            DeviceHelper.showWallpaperFallback(this);
                            return;
                        }

                        try {
                            if (assetPath != "") {
                                wallpaperPending = true;
                                try (InputStream imageStream = getResources().getAssets().open(assetPath)) {
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(imageStream);
                                }

                                getActivityTitleForAnalytics();
                            }
                        } catch (IOException e2) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException e2) {
                            // ignored
                        }
                        return;
                    }
                } else {
                    // Reached when neither the query nor the file on disk yields a Uri, for
                    // example after a failed copy.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class c = Class.forName("com.mivorio.dev626560.app609539.Gallery89760_Content");
            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery89760.this, intent);
        } catch (ClassNotFoundException ignored) {
            return;
        }
    }

    /**
     * These small overrides supply fixed values that the base activity reads: title, analytics
     * type, no custom window color, no detail role, toolbar on, and the parent class list.
     */
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89760_activity_title);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        // Reachability of the parent screen is left to the shared NavigationHelper, using the
        // "material" style key.
        return parentNavigator.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position and the group id is the action set in
     * onCreateContextMenu: 1 for wallpaper, 3 for share, and 2 consumed with no action. Each of
     * these groups returns true, even when its action is disabled.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        pendingRequestCode = 2;
                        selectedItemId = index;

                        // When permission is missing, the wallpaper is set later from
                        // onRequestPermissionsResult using selectedItemId. When a rationale is
                        // due, the request is sent only from the dialog's OK button, so Cancel
                        // ends the flow silently.
                        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        if (ContextCompat.checkSelfPermission(this,
                                permission) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    permission)) {
                                String reason = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery89760.this,
                                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(reason)
                                        .setPositiveButton(android.R.string.ok, permissionListener)
                                        .setNegativeButton(android.R.string.cancel, permissionListener)
                                        .create()
                                        .show();

                                return true;
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                                return true;
                            }
                        }

                        // Permission is already held, so the wallpaper is set at once.
                        setAsWallpaper(selectedItemId);
                        return true;
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The type is always image/jpeg. The stream is a content Uri made of
                            // the app's provider authority followed by the asset path, so the
                            // receiving app reads the asset through that provider without a copy.
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(index);
                            if (assetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://" + "com.mivorio.dev626560.app609539.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
            }
            return super.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Registers the wallpaper receiver, resolves the theme color, sizes the grid, attaches the
     * adapter and loads the content ad. The receiver registration here must stay paired with the
     * unregister in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The theme color is resolved only on the first creation, while themeColor still
        // holds its -1 default.
        if (themeColor == -1) {
            themeColor = AppColorResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery89760_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The column count is the ceiling of width over one third of the shorter display side,
            // and the width is then split evenly. At 1920x1080 the start is min(640, 360) = 360;
            // 1920/360 = 5 is below 5.33, so there are 6 columns of 320 px. At 1080x1920 the
            // result is exactly 3 columns of 360 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < ((double) (display.getWidth()) / thumbnailSize)) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;

            GridSpacingDecoration decoration;

            recyclerView.setHasFixedSize(true);
            switch (layoutStyle) {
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

            adapter = new PhotoIndexAdapter(this, thumbnailSize, this);

            if (layoutStyle == 1) {
                // Spacing is added only for the grid layout; the list layouts get no decoration.
                decoration = new GridSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        // Any ad is loaded into the contentAdLayout container; onDelayedAdLoad repeats this call
        // when the base activity triggers it later.
        AdLoader.loadAd(this, contentLayout, com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentLayout, com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
    }

    /**
     * The base activity calls this to inflate the layout that holds the recycler and the ad
     * container.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; without this the activity would leak
        // the receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds the index file list to square thumbnail cells loaded through the shared BitmapCache;
     * taps and the context menu are wired in each view holder.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        Resources resources;
        int photoIndexFilesRes = R.array.Gallery89760_photo_index_files;
        private BitmapCache imageCache = null;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        private int thumbnailSize;

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * Forces the thumbnail to a square of the computed size. The context menu listener is
             * attached only when at least one action is enabled, so with both disabled a long
             * press shows no menu.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled ||
                        shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position,
                            Menu.NONE,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3,
                            position,
                            Menu.NONE,
                            R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The thumbnail is tagged with the requested path before the load. A drawable returned at
         * once from the cache is applied and the tag cleared; a null result leaves both the image
         * and the tag to the callback.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh != null) {
                if (vh.thumbnail != null) {
                    String filePath = "Gallery89760/gallery_609539_626560_89760/" + this.photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(vh.thumbnail, filePath);
                    vh.thumbnail.setTag(filePath);
                    BitmapDrawable cachedDrawable = imageCache.loadBitmap(filePath, callback);
                    if (cachedDrawable != null) {
                        vh.thumbnail.setImageDrawable(cachedDrawable);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * The file list is read once here, so getItemCount stays fixed for the adapter's life.
         */
        public PhotoIndexAdapter (Context context, int thumbSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesRes);
            thumbnailSize = thumbSize;
            clickListener = itemClickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }
    }

    /**
     * Reacts to the system's WALLPAPER_CHANGED broadcast. Only the direct WallpaperManager writes
     * set wallpaperPending, so changes made through the ATTACH_DATA chooser or by other apps show
     * no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        public final void onReceive (Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
