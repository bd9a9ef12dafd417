/*
 * Copies every top-level asset whose name ends in ".mp3" into SLID/.slidemaker/.Musics/Default
 * under the app's files directory. All the work runs from the constructor, so creating an
 * AssetCopier performs the whole copy on the caller's thread. FileUtils.createDefaultMusicDir is
 * called once before the loop. A file that fails to open or write is logged and skipped, and the
 * remaining files are still tried.
 */
package app.download;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util2.FileUtils;

public class AssetCopier {
    Context context;
    public AssetCopier(Context context){
        this.context = context;
        copyAssets();
    }
    private void copyAssets() {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        FileUtils.createDefaultMusicDir(context);
        for(String filename : files) {
            int len = filename.length();
            // Names of four characters or fewer are skipped because they cannot hold a name plus
            // ".mp3"; ".mp3" itself has length 4 and is skipped. The suffix check is
            // case-sensitive, so "a.MP3" is not copied.
            if (len > 4) {
                String MP3 = filename.substring(len - 4);
                if (MP3.equals(".mp3")){
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filename);
                        java.io.File outFile = new File(context.getFilesDir(),"SLID");
                        String DirName = outFile.getAbsolutePath();
                        String Dir_defaultMusics = DirName + "/.slidemaker/.Musics/Default";
                        // The output keeps the asset's own name, so an existing file of that name
                        // is overwritten.
                        outFile = new File(Dir_defaultMusics, filename);
                        Log.d(TAG, "copyAssets: "+in.toString());
                        out = new FileOutputStream(outFile);
                        copyStream(in, out);
                        in.close();
                        out.flush();
                        out.close();
                    } catch(IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + filename, e);
                    }
                }
            }
        }
    }
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Uses a 512 KiB buffer and writes only the count returned by each read, so a short final
        // chunk is not padded.
        byte[] buffer = new byte[512*1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
            Log.d(TAG, "copyFile: running ");
        }
    }
}
