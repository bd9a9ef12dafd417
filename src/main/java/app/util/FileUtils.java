/*
 * Resolves the app's storage locations, copies assets into files, deletes files, and registers
 * finished videos with the media store and media scanner. Images go under an app-specific pictures
 * folder, or internal storage when that is unavailable; temporary videos and the watermark go
 * under internal storage; slideshow output goes under a top-level folder on shared storage. The
 * directory getters create their folders on each call, so the path helpers built on them need no
 * setup. It also picks the media permission for the running Android version and estimates whether
 * free space suffices for a video.
 */
package app.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.cyvitix.slideshow.application.SlideShowApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class FileUtils {
    private static final String LOG_TAG = "hc.h";

    /**
     * getExternalFilesDir returns null when external storage is unavailable, so internal files
     * storage takes its place.
     */
    public static File getImagesDirectory() {
        File externalFilesDir = SlideShowApplication.requireAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalFilesDir == null) {
            externalFilesDir = SlideShowApplication.requireAppContext().getFilesDir();
        }
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        File file = new File(externalFilesDir, "slidemakerimages");
        file.mkdirs();
        return file;
    }

    /**
     * Unlike the other directories here, this one sits at the root of shared external storage
     * rather than in app-specific space.
     */
    public static File getSlideshowDirectory() {
        File file = new File(Environment.getExternalStorageDirectory(), "SLIDESHOW_MAKER");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getTempVideoDirectory(Context context) {
        File file = new File(context.getFilesDir(), "SLIDESHOW_TEMPVIDEO");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Copies in 512 KiB chunks until read returns -1; neither stream is closed here, which is left
     * to the caller.
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[524288];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return;
            }
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Searches only the top level of the assets folder for an exact name; if nothing matches,
     * nothing is written and nothing is logged. An existing file at destPath is overwritten, and
     * copy errors are logged rather than thrown.
     */
    public static void copyAssetToFile(Context context, String assetName, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            for (String assetFile : assets.list("")) {
                assetFile.length();
                if (assetFile.equals(assetName)) {
                    File file = new File(destPath);
                    Log.d(LOG_TAG, "copyAssets: " + file.toString());
                    try (InputStream inputStream = assets.open(assetFile);
                         OutputStream fileOutputStream = new FileOutputStream(file)) {
                        copyStream(inputStream, fileOutputStream);
                        inputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Log.e("tag", "Failed to copy watermark file: " + assetFile, e);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to get watermak file list.", e);
        }
    }

    /**
     * A missing path is silently skipped, and the result of delete is not checked.
     */
    public static void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Children are deleted before their directory, since File.delete fails on a non-empty
     * directory; individual failures are ignored.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        }

        fileOrDirectory.delete();
    }

    private static String intToString(int i) {
        return String.valueOf(i);
    }

    public static String getDeviceInfoImagePath() {
        return new File(getImagesDirectory(), "deviceinfo.jpg").getAbsolutePath();
    }

    /**
     * Reports bytes available to the app on the data partition, where internal storage lives.
     */
    public static long getAvailableStorageBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        statFs.getBlockSizeLong();
        statFs.getFreeBlocksLong();
        return statFs.getAvailableBytes();
    }

    public static String getSlideshowFilePath(String fileName) {
        return new File(getSlideshowDirectory(), fileName).getAbsolutePath();
    }

    /**
     * Queries the "_data" column and reads it from the first row; getColumnIndexOrThrow throws if
     * the provider offers no such column. The cursor is closed in finally either way.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            Log.d("mylastpathprint2", "getRealPathFromUri: ");
            String[] projection = {"_data"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            Log.d("mylastpathprint2", "return: ");
            Log.d("save_debug","real path done");
            return cursor.getString(columnIndexOrThrow);
        } finally {
            Log.d("save_debug","real path failed ");
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getTempVideoFilePath(String fileName, Context context) {
        return new File(getTempVideoDirectory(context), fileName).getAbsolutePath();
    }

    /**
     * Inserts an entry under Movies/SLIDESHOW_MAKER on primary external storage and returns its
     * content URI as a string; no file bytes are written here. RELATIVE_PATH and the
     * "external_primary" volume name need Android 10 or later.
     */
    public static String insertVideoToMediaStore(String displayName, Context context, String path) {
        Calendar instance = Calendar.getInstance();
        // The date columns take seconds since the epoch.
        long timestamp = instance.getTimeInMillis() / 1000;
        ContentResolver contentResolver=context.getContentResolver();
        Uri contentUri = MediaStore.Video.Media.getContentUri("external_primary");
        ContentValues contentValues = new ContentValues();
        String mimeType =  MimeTypeMap.getSingleton().getMimeTypeFromExtension(path);
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.Video.Media.DATE_ADDED, timestamp);
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, timestamp);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_MOVIES + "/" + "SLIDESHOW_MAKER");
        return contentResolver.insert(contentUri, contentValues).toString();
    }

    public static String getWatermarkPath(Context context) {
        return new File(getTempVideoDirectory(context), "watermark.png").getAbsolutePath();
    }

    /**
     * Android 13 and later need READ_MEDIA_IMAGES, 11 and 12 need READ_EXTERNAL_STORAGE, and 10
     * and below get WRITE_EXTERNAL_STORAGE, which also grants reading.
     */
    public static String getMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
    }

    /**
     * Estimates output size from a video bitrate chosen by height plus 128 × 1024 bit/s of audio,
     * with videoDuration in seconds, and requires free space above twice that. Example: height 720
     * for 60 s is (4,000,000 + 131,072) × 60 / 8 = 30,983,040 bytes, so more than 61,966,080 must
     * be free. Heights under 480 count audio only.
     */
    public static boolean hasEnoughSpaceForSaving(int slideShowVideoHeight, float videoDuration) {
        int bitrate = 0;

        // Set target bitrate based on resolution
        if (slideShowVideoHeight >= 1080) {
            bitrate = 6000000; // 6 Mbps for 1080p
        } else if (slideShowVideoHeight >= 720) {
            bitrate = 4000000; // 4 Mbps for 720p
        } else if (slideShowVideoHeight >= 480) {
            bitrate = 2500000; // 2.5 Mbps for 480p
        }
        int audioBitrate=128 * 1024;
        bitrate=bitrate+audioBitrate;

        // Calculate the estimated size of the video in bytes
        long estimatedSize = (long) (bitrate * videoDuration) / 8;

        // Get available storage in bytes
        long availableStorage = FileUtils.getAvailableStorageBytes();
        Log.d("size_check", "hasEnoughSpaceForSaving: "+estimatedSize+" "+availableStorage);

        // Check if available storage is more than twice the estimated size
        return estimatedSize *2 < availableStorage;
    }

    /**
     * Every line gets a trailing '\n', the last one included; on a read error the trace is printed
     * and whatever was read so far, possibly an empty string, is returned.
     */
    public static String readTextFile(String filePath) {
        File file = new File(filePath);
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String fileContent = text.toString();


        return fileContent;
    }
    /**
     * Setting IS_PENDING to 0 makes a pending media store item visible to other apps; nothing
     * happens when either argument is null.
     */
    public static void clearPendingFlag(Uri videoUri, Context context) {
        if (videoUri != null && context != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(videoUri, values, null, null);
        }
    }

    /**
     * A null MIME type array lets the scanner infer the type from the file; the callback only logs
     * the path and the URI it produced.
     */
    public static void scanMediaFile(Context context, String filePath) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{filePath},  // Providing the specific file path only
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                }
        );
    }



}
