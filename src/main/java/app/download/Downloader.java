/*
 * Downloads one URL into a subdirectory of the music folder using an AsyncTask. start() runs
 * DownloadTask, which fetches the body with OkHttp through a network interceptor that wraps it in
 * ProgressResponseBody, so each read reports progress to the listener. The body is written as
 * fileName + ".part". onPostExecute then reports success or failure. finish() renames the part
 * file and relies on the directory set by a background run. The listener is read both during the
 * download and on completion, so it should be set before start().
 */
package app.download;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import app.util2.FileUtils;

public class Downloader {
    String url;
    public String filePath;
    String fileName;
    File cacheFile=null;
    File targetFile = null;
    FileOutputStream output;
    File directory = null;
    String subDir;
    Context context;
    DownloadListener listener;
    DownloadTask task;
    public Downloader(Context context, String url, String subDir,String filename) {
        this.context = context;
        this.url = url;
        this.subDir = subDir;
        this.fileName = filename;
    }
    public void cancel(){
        // cancel(true) interrupts the background thread. A cancelled AsyncTask skips
        // onPostExecute, so the listener gets neither completedDownloaded nor onDownloadFailed.
        task.cancel(true);
    }

    public void start(){
        // A fresh task is created on each call because an AsyncTask can execute only once.
        task = new DownloadTask();
        task.execute();
    }
    public void finish(){
        File old = new File(directory,fileName+".part");
        File end = new File(directory,fileName);
        // Drops the ".part" suffix, for example "song.mp3.part" becomes "song.mp3" in the same
        // directory.
        old.renameTo(end);
    }
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
    public interface DownloadListener {
        void update(long downloaded,long total,boolean state);
        void completedDownloaded();
        void onDownloadFailed();
    }
    public class DownloadTask extends AsyncTask<Void,Void,Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
            // directory and filePath are assigned here on the background thread. They stay null
            // until a run reaches this point.
            directory = FileUtils.getMusicDir(subDir, context);
            filePath = directory+"/"+fileName;
            if (directory.exists()) Log.d(TAG, "doInBackground: exists");
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), listener))
                            .build();
                }
            }).build();
            Response response = client.newCall(request).execute();
            // Reject redirected responses and bodies whose length differs from the Content-Length header
            if (!url.equals(response.request().url().toString()) || (response.body() != null ? response.body().contentLength() : 0) != Integer.parseInt(response.headers().values("Content-Length").get(0))) {
                response.close();
                return false;
            }
            output = new FileOutputStream(directory+"/"+fileName+".part");
            try {
                // bytes() reads the whole body into memory. That read pulls data through the
                // wrapped source and drives every listener.update call before anything is written.
                byte[] data = response.body().bytes();
                output.write(data);
            } finally {
                output.close();
            }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    listener.completedDownloaded();
                } else {
                    listener.onDownloadFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }
    }
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final DownloadListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, DownloadListener progressListener) {
            this.body = responseBody;
            this.listener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }


        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Builds the buffered source once and caches it, so repeated source() calls share the
            // same progress counter instead of restarting it.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(body.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream (-1) adds nothing. Example: reads of 8192, 8192, then -1
                    // report (8192, total, false), (16384, total, false), (16384, total, true).
                    // The total is -1 when the length is unknown.
                    totalRead += bytesRead != -1 ? bytesRead : 0;
                    listener.update(totalRead, body.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
