/*
 * Shows the photos bundled in the app's assets as a grid or a list of square thumbnails. A tap
 * opens a detail screen for that position, and a long press offers to set the photo as wallpaper
 * or to share it. onCreate sizes the thumbnails from the display and builds a PhotoAdapter, which
 * reads the file names from a string array and loads bitmaps through a shared cache. A wallpaper
 * request first passes a storage-permission check, with selectedPosition carrying the chosen item
 * across that asynchronous request. setAsWallpaper then either streams the asset straight into
 * WallpaperManager or copies it to the public pictures folder, registers it in MediaStore and
 * offers an attach-data chooser, while wallpaperPending links a direct set to the toast shown by
 * the receiver registered in onCreate.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

@SuppressWarnings("unchecked")
public class Gallery89761 extends MivorioActivity
        implements ItemClickListener {

    /**
     * Request code used both by the rationale dialog, through permissionRequestCode, and by the
     * direct request; onRequestPermissionsResult matches on this value to resume the wallpaper
     * action.
     */
    private static final int REQUEST_SDCARD_PERMISSION_WALLPAPER = 2;
    protected RecyclerView recyclerView;
    /**
     * -1 means the color has not been resolved yet; onCreate replaces it with the value from
     * AppColorResolver only while it still holds -1.
     */
    int themeColor = -1;
    PhotoAdapter adapter;
    private int lastSelectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared again on
     * failure or when the change broadcast arrives, so the receiver shows its toast only for
     * wallpaper changes this screen started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Static and computed once, when the class is loaded; the view holders read it to decide
     * whether to attach a context menu and whether to add the wallpaper entry.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Nothing in this class reassigns it, so the share entry is added to every context menu.
     */
    private static boolean canShare = true;
    /**
     * Starts at zero and is filled in by onCreate before the adapter is built; the adapter hands
     * it to each view holder as both the width and the height of the thumbnail.
     */
    private int thumbnailSize = 0;

    /**
     * Copied from REQUEST_SDCARD_PERMISSION_WALLPAPER before the rationale dialog is shown,
     * because the dialog's click listener runs later and reads it from this field.
     */
    int permissionRequestCode;
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Number of grid columns, derived in onCreate from the display width so that the columns fill
     * the width exactly.
     */
    private int columnCount = 0;

    // 0 = list, 1 = grid
    private int layoutMode = 1;
    /**
     * Adapter position of the item whose wallpaper action is waiting on the permission answer; it
     * is stored before the request and read back in onRequestPermissionsResult.
     */
    private int selectedPosition;

    /**
     * Binds one thumbnail per entry of R.array.Gallery89761_photo_index_files, passing taps and
     * context-menu requests back to the activity through ItemClickListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private BitmapCache imageLoader = null;
        int photoFilesResId = R.array.Gallery89761_photo_index_files;
        /**
         * Positions from this adapter are later passed to getPhotoPath, which indexes
         * R.array.Gallery89761_photo_files, so every position valid here must also be valid in
         * that array.
         */
        String[] photoFiles;
        Resources resources;

        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = BitmapCache.getInstance(context);
            resources = context.getResources();
            // The name array is read once, at construction; a change to the resource is only seen
            // by a newly built adapter.
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // The count follows the name array, so an empty array produces an empty list without
            // any special case.
            return photoFiles.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            /**
             * Each holder always handles clicks, but it registers a context menu only when at
             * least one of the two menu actions is available.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                // The thumbnail is forced into a square of thumbnailSize pixels on each side; for
                // example, 360 by 360 on a display 1080 pixels wide.
                if (thumbnail != null) {
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder
                    // is being removed, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and onContextItemSelected reads
                // it back with getItemId; the group ids 1 and 3 tell the wallpaper and share
                // actions apart.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                    // The path is relative to the assets root and uses the same folder prefix that
                    // getPhotoPath builds.
                    String path = "Gallery89761/gallery_609539_626560_89761/" + photoFiles[position];

                    ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, path);
                    // The view is tagged with the path it is waiting for, and the tag is cleared
                    // again when the drawable can be applied at once.
                    holder.thumbnail.setTag(path);
                    // A drawable returned right away is shown directly; otherwise the callback
                    // receives the image once it is loaded.
                    BitmapDrawable bitmap = imageLoader.loadBitmap(path, callback);
                    if (bitmap != null) {
                        holder.thumbnail.setImageDrawable(bitmap);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // The size and listener passed in here come from the adapter's constructor, so every
            // holder shares them.
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }
    }

    /**
     * An inner, non-static class, so it can read and clear the activity's wallpaperPending flag;
     * it listens for ACTION_WALLPAPER_CHANGED.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Shows the toast only when this screen has flagged a pending set, then clears the
            // flag so that later changes made elsewhere show nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @SuppressWarnings("MissingPermission")
    private Uri copyPhotoToStorage(int position, boolean forWallpaper) {
        // Copy asset to pictures folder
        File photoDir = null;
        Uri targetUri = null;

        String path = getPhotoPath(position);
        if (path != "") {
            Uri originalUri = Uri.parse(path);
            if (originalUri != null) {
                String originalFileName = originalUri.getLastPathSegment();
                // Takes the extension with its dot, starting at the last '.'; for example,
                // "sunset.png" gives ".png".
                String targetFileName = originalFileName.substring(originalFileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (originalFileName == null || "".equals(originalFileName)) {
                        originalFileName = "wallpaper";
                        targetFileName = ".jpg";
                    }
                    else {
                        targetFileName = originalFileName.substring(originalFileName.lastIndexOf("."));
                        originalFileName = "wallpaper";
                    }
                }
                else {
                    if (originalFileName == null || "".equals(originalFileName)) {
                        originalFileName = "image";
                        targetFileName = ".jpg";
                    }
                }
                // From API 8 on, the platform's public Pictures directory is used; older versions
                // build the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    //noinspection deprecation
                    photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                File.separator + "Edebi Sözler");
                }
                else {
                    photoDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Edebi Sözler");
                }
                // The folder and any missing parent folders are created on first use.
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                String targetPath = photoDir.getAbsolutePath();
                String uniqueUri = null;

                if (targetPath != null) {
                    // Asks for a file name that does not yet exist, so an earlier copy is never
                    // overwritten.
                    uniqueUri = uniqueFileUri(targetPath, originalFileName, targetFileName);
                }
                if (uniqueUri != null) {
                    targetUri = Uri.parse(uniqueUri);
                    if (targetUri != null) {
                        File destinationFile = new File(targetUri.getPath());
                        if (destinationFile != null) {
                            try {
                                // openFd only works on assets stored uncompressed in the package;
                                // for any other asset it throws an IOException, which lands in the
                                // catch below.
                                AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                                copyAsset(afd, destinationFile);
                                // Notify the MediaScanner of the newly modified file.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                                // On a failed copy, any partly written file is deleted.
                                destinationFile.delete();
                            }
                        }
                    }
                }
            }
        }
        return targetUri;
    }

    private static String uniqueFileUri(final String destPath, final String fileName, final String fileExt) {
        String newFileName = fileName + fileExt;
        File testFile = new File(destPath, newFileName);

        int i = 0;
        while (testFile.exists()) {
            newFileName = fileName + ++i + fileExt;
            testFile = new File(destPath, newFileName);
        }

        return "file://" + destPath + File.separator + newFileName;
    }

    /**
     * Streams the asset into dest in 8 KB chunks; IOExceptions are printed and rethrown to the
     * caller. An exception raised while closing is rethrown from the finally block and takes the
     * place of any earlier one.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            int len;
            // read returns -1 at the end of the stream; only len bytes are written because the
            // last chunk is usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset-relative path for a position, or "" when that array entry is empty;
     * callers test for "" before they use the result. A position outside the array, such as -1,
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        Resources stringResources = getResources();
        String[] names = stringResources.getStringArray(R.array.Gallery89761_photo_files);
        String name = names[position];
        if (!"".equals(name)) {
            return "Gallery89761/gallery_609539_626560_89761/" + names[position];
        }
        return "";
    }

    @SuppressWarnings("MissingPermission")
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceHelper.supportsSetAsChooser()) {
                boolean success = false;

                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // The flag is raised before setStream so that it is already set when the
                        // wallpaper-changed broadcast reaches the receiver.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream stream = getResources().getAssets().open(path)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(stream);
                        }
                        success = true;
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                if (success) {
                    getActivityTitleForAnalytics();
                }
            }
            else {
                if (canSetWallpaper) {
                    String path = getPhotoPath(position);
                    if (path != "") {
                        // canSetWallpaper is always true inside this branch, so the copy is always
                        // given the "wallpaper" base name.
                        Uri fileUri = copyPhotoToStorage(position, canSetWallpaper);

                        File photoFile = new File(fileUri.getPath());
                        String photoPath = photoFile.getAbsolutePath();

                        // Check for MediaStore entry
                        Uri imageUri = null;
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path; a found id of 42, for example, gives EXTERNAL_CONTENT_URI
                        // with "/42" appended.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {
                                        MediaStore.Images.Media._ID
                                },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] {
                                        photoPath
                                }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            imageUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);
                            imageUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageUri != null) {
                            // The other app receives the image through ATTACH_DATA with read and
                            // write grants on the content Uri; the "mimeType" extra repeats the
                            // type set on the intent.
                            Intent detailIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            detailIntent.setDataAndType(imageUri, "image/*");
                            detailIntent.putExtra("mimeType", "image/*");
                            detailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            detailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            String chooserTitle = getString(R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(detailIntent,
                                        chooserTitle);
                            // NEW_TASK lets the chooser start as a task of its own.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException anfe) {
                                if (DeviceHelper.hasWallpaperFallback()) {
                                    DeviceHelper.showWallpaperFallback(this);
                                }
                                else {
                                    boolean success = false;

                                    try {
                                        if (path != "") {
                                            try {
                                                wallpaperPending = true;
                                                try (InputStream stream = getResources().getAssets().open(path)) {
                                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                    wallpaperManager.setStream(stream);
                                                }
                                                success = true;
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                    if (success) {
                                        getActivityTitleForAnalytics();
                                    }
                                }
                            }
                        }
                        else {
                            // Without a MediaStore Uri there is nothing to hand to the chooser, so
                            // only the failure toast is shown.
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings({"ConstantConditions", "MissingPermission"})
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // picks the action: 1 sets the wallpaper, 3 shares and 2 does nothing. Items with
        // NO_POSITION, or with any other group, go to the superclass.
        boolean menuItemSelected = true;

        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // The request code and position are stored before asking for permission,
                        // because the answer arrives later in onRequestPermissionsResult.
                        permissionRequestCode = REQUEST_SDCARD_PERMISSION_WALLPAPER;
                        selectedPosition = itemId;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains it first; only its OK
                            // button requests the permission, because the listener handles
                            // BUTTON_POSITIVE alone, so Cancel just closes it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery89761.this,
                                                        new String[] {
                                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        },
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            }
                            else {
                                ActivityCompat.requestPermissions(this, new String[]{
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_SDCARD_PERMISSION_WALLPAPER);
                            }
                        }
                        else {
                            // With the permission already granted, the wallpaper is set right away
                            // from the stored position.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent chooserIntent = null;
                        if (canShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = getPhotoPath(itemId);
                            if (path != "") {
                                // Sharing needs no copy: the content Uri points at the provider
                                // authority with the asset path appended, and the MIME type is
                                // always image/jpeg.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev626560.app609539.provider.FileAssetProvider/" + path));
                                String chooserTitle = getString(R.string.share_using);
                                chooserIntent = Intent.createChooser(shareIntent, chooserTitle);
                            }
                        }
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                default:
                    menuItemSelected = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            menuItemSelected = super.onContextItemSelected(item);
        }

        return menuItemSelected;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);

        if (themeColor == -1) {
            themeColor = AppColorResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery89761_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            Display display = windowManager.getDefaultDisplay();
            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();
            // The size is a third of the shorter side, then rounded so that whole columns fill the
            // width. At 1080x1920 this gives min(360,640)=360 and exactly 3 columns of 360. At
            // 1000x1920 it gives 333 and 3.003 columns, rounded up to 4 columns of 250. In
            // landscape, 1920x1080 gives 360 and 5.33 columns, so 6 columns of 320.
            thumbnailSize = Math.min(displayWidth / 3, displayHeight / 3);

            columnCount = displayWidth / thumbnailSize;
            if (columnCount < (double) displayWidth / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = displayWidth / columnCount;

            recyclerView.setHasFixedSize(true);

            // Mode 1 builds a grid with columnCount columns; mode 0 and any unknown value fall
            // back to a vertical list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // The spacing decoration is added only for the grid layout.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads the content ad at creation; onDelayedAdLoad repeats the same call when the base
        // class asks for a late load.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the wallpaper request code is handled here; it resumes with the position saved
            // in selectedPosition. Any other code goes to the superclass.
            case REQUEST_SDCARD_PERMISSION_WALLPAPER: {
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    protected void onPause() {
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    protected void onStart() {
        super.onStart();
    }

    @SuppressWarnings("deprecation")
    protected void onStop() {
        super.onStop();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void setContentView() {
        // Supplies the layout holding R.id.recycler and R.id.contentAdLayout, which onCreate looks
        // up once super.onCreate has returned.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89761_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The list of possible parent screens comes from a string-array resource, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static NavigationHelper, passing this activity and the fixed key
        // "material".
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Opens the detail screen, found by class name at run time, with the tapped position in the
     * "index_position" extra; CLEAR_TOP removes any activities above an existing instance of it.
     * If the class cannot be found, the tap does nothing.
     */
    @Override
    public void onItemClick(int position) {
        try {
            Class detailClass = Class.forName("com.mivorio.dev626560.app609539.Gallery89761_Content");
            Intent detailIntent = new Intent(this,  detailClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailIntent);
        }
        catch (ClassNotFoundException cnfe) {
        }
    }
}
