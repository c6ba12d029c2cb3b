/*
 * Shows the bundled photos as a swipeable full-screen gallery, with a caption toggle, sharing, and
 * a set-as-wallpaper action in both the options menu and the context menu. PhotoPagerAdapter
 * builds one PhotoViewerFragment per entry of the photo_files string array and keeps weak
 * references to the fragments that are live. Caption changes from the menu and from page-change
 * callbacks can therefore reach pages that are already built. Sharing copies the asset into
 * internal storage and hands it out through a file provider. Setting the wallpaper first makes
 * sure write-storage permission is held, then either copies the asset into a public Pictures
 * subfolder and offers a chooser, or writes it directly through WallpaperManager. captionState
 * survives recreation under the CaptionState key.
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class Gallery89761_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so every instance of this activity shares one helper; it is only consulted by
     * isParentReachable.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;
    // Request code for the write external storage permission.
    private int storagePermissionRequest;
    /**
     * While true, onCreate jumps to the page named by the index_position intent extra; nothing
     * shown here sets it to false.
     */
    private boolean restoreInitialPage = true;
    /**
     * Fixed when the activity is constructed. When false, the wallpaper menu entries are removed
     * and setWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a wallpaper stream is written, so the receiver only shows a toast
     * for wallpaper changes this activity started. It is cleared again after that toast or after a
     * failed write.
     */
    private boolean wallpaperPending = false;

    /**
     * Starts from captionsEnabled; onCreate and onRestoreInstanceState overwrite it from saved
     * state when there is any.
     */
    private boolean captionState = captionsEnabled;

    /**
     * Obtained in onCreate and handed to every fragment that getItem creates, so all pages use the
     * same cache instance.
     */
    private BitmapCache bitmapCache = null;

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89761_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style id from
     * the superclass is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId () {
        int result =  super.getDetailOverridesResId();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (result == R.style.DetailOverrides_UnpinnedNoImage)
            result = R.style.DetailOverrides_PinnedNoImage;

        return result;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * only receives broadcasts while the activity exists.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive ( Context context, Intent intent )
        {
            // Resetting the flag after the toast means one direct wallpaper write produces at most
            // one toast, and wallpaper changes made by other apps produce none.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri copyAssetToPictures(int imageIndex, boolean setAsWallpaper) {
        AssetFileDescriptor assetFileDescriptor = null;
        File targetPhotoFile = null;
        Uri photoUri = null;
        String fileName = "";
        String extension = ".jpg";

        String photoPath = getPhotoPath(imageIndex);

        if (photoPath != "") {
            photoUri = Uri.parse(photoPath);

            if (photoUri != null) {
                fileName = photoUri.getLastPathSegment();
                // The extension is taken from the last dot onward, so "sea.png" gives ".png".
                extension = fileName.substring(fileName.lastIndexOf("."));

                if (setAsWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                    else {
                        extension = ".jpg";
                    }

                    // For wallpaper copies the base name is replaced with "wallpaper", so repeated
                    // copies come out as wallpaper.png, wallpaper1.png, wallpaper2.png and so on.
                    fileName = "wallpaper";
                }
                else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                File publicFolder;

                // On FROYO and later the system API supplies the public Pictures directory; older
                // builds assemble the same Pictures path under external storage by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    publicFolder = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Edebi Sözler");
                }
                else {
                    publicFolder = new File(Environment
                            .getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Edebi Sözler");
                }

                // The result of mkdirs is not checked; if the folder cannot be created, the copy
                // later fails with an IOException.
                if (!publicFolder.exists()) publicFolder.mkdirs();

                String absolutePath = publicFolder.getAbsolutePath();

                String targetPath = null;

                if (absolutePath != null) {
                    // uniqueFilePath never returns null, so targetPath stays null only when
                    // absolutePath is null.
                    targetPath = uniqueFilePath(absolutePath, fileName, extension);
                }

                if (targetPath != null) {
                    photoUri = Uri.parse(targetPath);

                    if (photoUri != null) {
                        targetPhotoFile = new File(photoUri.getPath());
                    }
                }
                else {
                    photoUri = null;
                }

                if (targetPhotoFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws an IOException and the catch below removes the
                        // target file.
                        assetFileDescriptor = getResources().getAssets().openFd(photoPath);

                        copyStream(assetFileDescriptor, targetPhotoFile);

                        // Broadcast an intent so that the image appears in the Pictures folder.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                photoUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partially written copy so that a truncated image is not left
                        // in the public folder.
                        targetPhotoFile.delete();
                    }
                }
            }
        }

        return photoUri;
    }

    private static String uniqueFilePath ( String dirPath, String baseName,
                                           String extension )
    {
        String fileName = baseName + extension;
        File file = new File(dirPath, fileName);
        int counter = 0;

        while (file.exists()) {
            ++counter;
            fileName = baseName + counter + extension;
            file = new File(dirPath, fileName);
        }

        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Streams the asset into the file through 8 KB buffered streams and closes both streams in
     * finally. Any IOException is printed and rethrown so that copyAssetToPictures can delete the
     * target.
     */
    private static void copyStream ( AssetFileDescriptor descriptor, File file ) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int bytesRead;

            // read returns -1 only at end of stream, so every chunk, including a short last one,
            // is written with its exact byte count.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Check if the app has permission to write external storage, request it if not.
     * If it has, then set the current photo as wallpaper.
     */
    private void ensureStoragePermission ()
    {

            // Request code 2 must stay equal to the case label in onRequestPermissionsResult and
            // to the literal used in the direct request below.
            storagePermissionRequest = 2;

            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // When Android says a rationale should be shown, a dialog explains the request
                // first. Only its OK button actually requests the permission; Cancel leaves
                // everything unchanged.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    String message = getString(R.string.file_save_permission_request);

                    DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick ( DialogInterface dialog, int button )
                        {
                            switch (button) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(
                                            Gallery89761_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            storagePermissionRequest);
                                    break;
                                default:
                                    // Ignored.
                                    break;
                            }
                        }
                    };

                    AlertDialog alert = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, buttonListener)
                            .setNegativeButton(android.R.string.cancel, buttonListener).create();

                    alert.show();
                }
                else {
                    // Requests the permission directly with the same code 2; the grant is handled
                    // asynchronously in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                }
            }
            else {
               // The permission is already held, so the page currently showing is set as wallpaper
               // straight away.
               setWallpaper(pager.getCurrentItem());
            }

    }

    @Override
    public void onRequestPermissionsResult ( int requestCode,
                                             String permissions[], int[] grantResults )
    {
        // Only code 2, the storage request, is handled here; any other code goes to the
        // superclass. The wallpaper is set for whatever page is current when the result arrives,
        // not necessarily the page that started the request.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Ok, we now have permission.
                    setWallpaper(pager.getCurrentItem());
                }

                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        }
    }

    /**
     * Out-of-range indices are ignored, which lets callers pass position + 1 on the last page.
     * instantiateItem returns the adapter's fragment for that page.
     */
    private void updatePageFragment( int position, boolean showCaption, boolean animate)
    {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // Going through instantiateItem also refreshes this position's weak-reference slot in
            // the adapter.
            final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged( int state ) {}

    /**
     * While scrolling, the page at position and the page to its right can both be on screen, so
     * both get the current caption state.
     */
    @Override
    public final void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
        // Runs on every scroll frame, so updates are made without animation.
        updatePageFragment(position, captionState, false);
        updatePageFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected ( int position )
    {
        pager.e = null;
        // Ensures a newly selected page matches captionState even if it was built before the last
        // toggle.
        updatePageFragment(position, captionState, false);
    }

    /**
     * Each position maps to one entry of the photo_files array; titles and captions are read at
     * the same index.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps each position to the last fragment instantiated there. Entries are cleared rather
         * than removed in destroyItem, so a lookup can give a reference whose get() is null.
         * onOptionsItemSelected reads it to push caption changes.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter ( FragmentManager fragmentManager )
        {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem ( ViewGroup container, int position, Object object )
        {
            super.destroyItem(container, position, object);
            // Clearing only the reference keeps the key in the map, so the caption loop skips that
            // page until it is instantiated again.
            WeakReference<Fragment> fragmentRef = fragments.get(position);
            if (fragmentRef != null)
                fragmentRef.clear();
        }

        @Override
        public final int getCount ()
        {
            // Reads the resource array on every call; the page count is always the number of
            // photo_files entries.
            return getResources().getStringArray(R.array.Gallery89761_photo_files).length;
        }

        @Override
        public final Fragment getItem ( int position )
        {
            Resources resources = getResources();

            if (resources == null) return null;

            String photoFiles[];
            photoFiles = resources.getStringArray(R.array.Gallery89761_photo_files);
            
            String photoTitles[];
            photoTitles = resources.getStringArray(R.array.Gallery89761_photo_titles);
            
            String photoCaptions[];
            photoCaptions = resources.getStringArray(R.array.Gallery89761_photo_captions);
            
            String imagePath;

            // Builds the same asset path as getPhotoPath (gallery folder, subfolder, file name),
            // so the two formats must stay in step. The titles and captions arrays must have at
            // least as many entries as photo_files, or indexing at this position throws.
            if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                imagePath = "Gallery89761" + File.separator + "gallery_609539_626560_89761" +
                        File.separator + photoFiles[position];
            }
            else imagePath = null;

            if (imagePath != null) {
                // Passing captionState means a page rebuilt after a toggle starts out in the
                // current caption state.
                return PhotoViewerFragment.newInstance(imagePath, photoTitles[position], photoCaptions[position], captionState, bitmapCache);
            }
            else return null;
        }

        @Override
        public final Object instantiateItem ( ViewGroup container,
                                              int position )
        {
            // The superclass returns the fragment already attached for this position when one
            // exists, and otherwise calls getItem and adds the result.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> fragmentRef = fragments.get(position);
                // Clear any reference that may already have been associated with this slot.
                if (fragmentRef != null)
                    fragmentRef.clear();
                // Update the slot with the current Fragment reference.
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onStart() {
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

    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery89761_activity_title);

        // With saved state, the stored flag is used, defaulting to true when the key is missing;
        // without it, captionsEnabled decides.
        captionState = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled);

        bitmapCache = BitmapCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED );
        // Paired with unregisterReceiver in onDestroy; registering here and nowhere else keeps the
        // two calls balanced.
        registerReceiver( wallpaperReceiver, filter );

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16,
                getResources().getDisplayMetrics()
        ));

        pager.setAdapter(pagerAdapter);

        // Without this listener the scroll and selection callbacks would not run, and captions on
        // neighbouring pages would not follow captionState.
        pager.setOnPageChangeListener( this );

        if (restoreInitialPage) {
            Bundle extras = getIntent().getExtras();

            int initialPage;

            if (extras != null) {
                initialPage = extras.getInt("index_position", -1);
            }
            else {
                initialPage = -1;
            }

            // -1 is the sentinel for a missing extra, in which case the pager stays on page 0.
            // setCurrentItem is called without animation.
            if (initialPage != -1) pager.setCurrentItem(initialPage, false);
        }

        // Make sure an ad is loaded if it should be.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, com.mivorio.dev626560.app609539.ads.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreateContextMenu ( ContextMenu menu, View v,
                                      ContextMenu.ContextMenuInfo info )
    {
        super.onCreateContextMenu(menu, v, info);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Only the group ids carry meaning: onContextItemSelected switches on group 1 for
        // wallpaper and group 3 for share, and every item id is 0.
        if (wallpaperEnabled)
            menu.add(1, 0,
                    0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0,
                    0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Entries for features that are switched off are removed from the inflated menu, so
        // onOptionsItemSelected never receives them.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        MenuItem shareItem = null;

        if (shareEnabled) {
            // The share item is added in code with the R.id.share id, which onOptionsItemSelected
            // matches on.
            shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copies the asset into internal storage under a name made from the current time in
     * milliseconds plus the asset's extension, then exposes it through a file provider whose
     * authority is the package name followed by ".provider". Any exception, or an index with no
     * photo, gives a null result, and callers then start nothing.
     */
    private Intent buildShareIntent(int index) {
        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String photoPath = getPhotoPath(index);

            if (photoPath != "") {
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;

                File outputFile = new File(getFilesDir(), fileName);

                try (InputStream inputStream = getAssets().open(photoPath);
                     FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;

                    // A read of 0 or -1 ends the loop; each chunk is at most 1 KB.
                    while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }

                    Uri data = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", outputFile);

                    // The read grant lets the receiving app open the content Uri without holding
                    // storage permission itself.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, data);
                } catch (Exception e) {
                    shareIntent = null;
                }
            }
            else {
                shareIntent = null;
            }
        }

        return shareIntent;
    }

    private Intent createShareChooser(int index) {
        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = buildShareIntent(index);

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Returns the asset-relative path for index, or an empty string when the index is out of range
     * or the array entry is blank. For example, index 3 with three files gives "". Callers test
     * for the empty result before opening anything.
     */
    private String getPhotoPath(int index) {
        String photoFiles[];
        photoFiles = getResources().getStringArray(R.array.Gallery89761_photo_files);

        String imagePath;

        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            imagePath = "Gallery89761" + File.separator + "gallery_609539_626560_89761" +
                    File.separator + photoFiles[index];
        }
        else imagePath = "";

        return imagePath;
    }

    /**
     * Chooses between two routes. Old devices without set-as chooser support write the asset
     * directly through WallpaperManager. All other devices copy the asset to Pictures, find or
     * create its MediaStore entry, and offer an ACTION_ATTACH_DATA chooser.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceHelper.supportsSetAsChooser()) {
                final String imagePath = getPhotoPath(index);

                if (imagePath != "") {
                    try {

                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast this
                        // write triggers finds the flag set and shows the success toast.
                        wallpaperPending = true;

                        try (InputStream is = getResources().getAssets().open(imagePath)) {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(is);
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {

                    if (wallpaperEnabled) {

                        final String imagePath = getPhotoPath(index);

                        if (imagePath != "") {

                            // wallpaperEnabled is true on this path, so the copy is named
                            // wallpaper with a counter suffix.
                            Uri uri = copyAssetToPictures(index, wallpaperEnabled);

                            File file = new File(uri.getPath());
                            String filePath = file.getAbsolutePath();

                            // Looks for a MediaStore image row whose DATA column equals the copied
                            // file's path. If one exists, its id is turned into a content Uri;
                            // otherwise a new row is inserted when the file exists; otherwise uri
                            // becomes null and a failure toast is shown.
                            Cursor cursor = getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.ImageColumns._ID},
                                    MediaStore.Images.ImageColumns.DATA + "=? ",
                                    new String[]{filePath}, null);

                            if (cursor != null && cursor.moveToFirst()) {
                                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        String.valueOf(id));
                            }
                            else if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            else {
                                uri = null;
                            }
                            if (cursor != null) {
                                cursor.close();
                            }

                            if (uri != null) {
                                // Let the user choose the app that sets the image.
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(uri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Intent chooser = Intent.createChooser(intent,
                                        getString(R.string.set_as_chooser_title));
                                // Starts the chooser in a new task.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                getActivityTitleForAnalytics();

                                try {
                                    startActivity(chooser);
                                }
                                catch (ActivityNotFoundException e) {
                                    // Reached only when no activity can handle the chooser; a
                                    // device-specific fallback is preferred when DeviceHelper
                                    // reports one.
                                    if (DeviceHelper.hasWallpaperFallback()) {
                                        DeviceHelper.showWallpaperFallback(this);
                                    }
                                    else {
                                        try {
                                            if (imagePath != "") {
                                                try {

                                                    // Same direct route as the old-device branch: the
                                                    // flag is set first so the wallpaper-changed
                                                    // broadcast produces the success toast.
                                                    wallpaperPending = true;

                                                    try (InputStream is = getResources().getAssets().open(imagePath)) {
                                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                                        manager.setStream(is);
                                                    }

                                                    getActivityTitleForAnalytics();
                                                }
                                                catch (IOException e2) {
                                                    wallpaperPending = false;
                                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                        catch (NullPointerException xe) {
                                        }
                                    }
                                }
                            }
                            else {
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions: {
                // The menu toggle flips the shared state; the loop below pushes it to every page
                // whose fragment is still alive.
                captionState = !captionState;
                int currentItem = pager.getCurrentItem();
                // The visible page is updated with animation; other live pages switch at once. Pages
                // whose fragments were collected get the new state from getItem when they are
                // rebuilt.
                updatePageFragment(currentItem, captionState, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    WeakReference<Fragment> fragmentRef =
                            pagerAdapter.fragments.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
                    // The current page is skipped because it was already updated with animation
                    // just above.
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();

        // Only proceeds when the pager reports a current page; otherwise the item goes to the
        // superclass.
        if (currentItem != -1) {
            // Group 1 is set as wallpaper and group 3 is share. Group 2 is consumed without doing
            // anything, and any other group goes to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) ensureStoragePermission();
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(currentItem);

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            // Reads the same key that onCreate already used, defaulting to true, before the
            // superclass restores view state.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState ( Bundle outState )
    {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the CaptionState key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionState);
        }
    }
}
