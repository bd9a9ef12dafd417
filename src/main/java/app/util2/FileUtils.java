/*
 * Lays out app-private storage under filesDir/SLID/.slidemaker, with a .Musics folder holding one
 * subfolder per music name and a .Record folder, creating missing levels when asked for a path. It
 * also checks whether a music file exists without building the deeper folders, reports the bytes
 * available on the data partition, and picks which storage permission to request for the running
 * Android version.
 */
package app.util2;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.ContentValues.TAG;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class FileUtils {

    /**
     * mkdir creates a single level and no parents, so each level is made in order from the top
     * down; a failed mkdir is not checked and the File is returned either way.
     */
    public static File getMusicDir(String musicName,Context context){
        File mainDir = context.getFilesDir();
        if (!mainDir.exists()) {
            mainDir.mkdir();
        }
        File slDir = new File(mainDir, "SLID");
        if (!slDir.exists()) {
            slDir.mkdir();
        }

        File slMakerDir = new File(slDir, ".slidemaker");
        if (!slMakerDir.exists()) {
            slMakerDir.mkdir();
        }
        File musicsDir = new File(slMakerDir, ".Musics");
        if (!musicsDir.exists()) {
            musicsDir.mkdir();
        }
        File newMusicDir = new File(musicsDir, musicName);
        if (!newMusicDir.exists()) {
            newMusicDir.mkdir();
        }

        return newMusicDir;
    }

    /**
     * Builds the same chain as getMusicDir for a folder named "Default", but without first
     * creating filesDir and without returning the result.
     */
    public static void createDefaultMusicDir(Context context){
        File mainDir = context.getFilesDir();

        File slDir = new File(mainDir, "SLID");
        if (!slDir.exists()) {
            slDir.mkdir();
        }

        File slMakerDir = new File(slDir, ".slidemaker");
        if (!slMakerDir.exists()) {
            slMakerDir.mkdir();
        }

        File musicsDir = new File(slMakerDir, ".Musics");
        if (!musicsDir.exists()) {
            musicsDir.mkdir();
        }

        File newMusicDir = new File(musicsDir, "Default");
        if (!newMusicDir.exists()) {
            newMusicDir.mkdir();
        }
    }

    public static long getFreeDiskSpace() {
        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDirectory.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getFreeBlocksLong();
        // Bytes the app can use, which can be fewer than the free bytes because blocks reserved by
        // the file system are left out.
        return statFs.getAvailableBytes();
    }

    /**
     * Same top-down chain as getMusicDir, ending in .Record instead of a music folder.
     */
    public static File getRecordDir(Context context){

        File mainDir = context.getFilesDir();
        File slDir = new File(mainDir, "SLID");
        if (!slDir.exists()) {
            slDir.mkdir();
        }

        File slMakerDir = new File(slDir, ".slidemaker");
        if (!slMakerDir.exists()) {
            slMakerDir.mkdir();
        }

        File moderDir = new File(slMakerDir, ".Record");
        if (!moderDir.exists()) {
            moderDir.mkdir();
        }

        return moderDir;
    }

    /**
     * Only SLID is created here; if any deeper folder or the file itself is missing the result is
     * false and nothing more is created.
     */
    public static boolean checkMusicFileExists(Context context,String folderName,String fileName) {
        File mainDir = context.getFilesDir();
        File slDir = new File(mainDir, "SLID");
        if (!slDir.exists()) {
            slDir.mkdir();
        }

        File slMakerDir = new File(slDir, ".slidemaker");
        if (!slMakerDir.exists()) {
            return false;
        }
        File musicsDir = new File(slMakerDir, ".Musics");
        if (!musicsDir.exists()) {
            return false;
        }
        File newMusicDir = new File(musicsDir, folderName);
        if (!newMusicDir.exists()) {
            return false;
        }

        File file = new File(newMusicDir, fileName);
        if (!file.exists()) {
            return false;
        }
        Log.d(TAG, "checkFileExists: "+file);
        return true;

    }

    public static String getStoragePermission(){

        Log.d("hafiz", "fileUtils");
        String per;
        int sdk = Build.VERSION.SDK_INT;

        // API 33 and up gives READ_MEDIA_AUDIO, API 30 to 32 gives READ_EXTERNAL_STORAGE, and API
        // 29 or lower gives WRITE_EXTERNAL_STORAGE.
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            per= READ_MEDIA_AUDIO;
        }
        else if (sdk > Build.VERSION_CODES.Q){
            per= READ_EXTERNAL_STORAGE;
        }else{
            per= WRITE_EXTERNAL_STORAGE;
        }

        return  per;
    }
}
