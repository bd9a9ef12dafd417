/*
 * Downloads one theme file over HTTP on an AsyncTask background thread, writes it to the given
 * File, and reports progress and the outcome to a ProgressListener. doDownload starts the task. A
 * network interceptor wraps the response body in ProgressResponseBody, so each chunk read from the
 * body fires update. The task and the wrapper share the listener field, so it must be set before
 * doDownload. onPostExecute then calls completedDownloaded or onDownloadFailed on the main thread.
 */
package com.cyvitix.slideshow.theme;

import android.os.AsyncTask;
import android.util.Log;

import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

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

public class ThemeDownloadManager {

    File downloadFilePath;
    String url;
    ProgressListener progressListener;
    FileOutputStream fileOutputStream;
    DowloadTheme dowloadTheme;
    public String path;

    public ThemeDownloadManager(String url, File downloadFilePath) {
        this.url = url;
        this.downloadFilePath = downloadFilePath;
    }

    /**
     * Cancels the task made by the last doDownload; AsyncTask then skips onPostExecute, so neither
     * completion callback runs.
     */
    public void cancleDownload() {
        dowloadTheme.cancel(true);
    }

    /**
     * Each call makes a new task because an AsyncTask instance can run only once; the field keeps
     * the newest one for cancleDownload.
     */
    public void doDownload() {
        dowloadTheme = new DowloadTheme();
        dowloadTheme.execute();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * update runs on the download thread for each read; the other two run on the main thread once
     * per finished, uncancelled task.
     */
    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);

        void completedDownloaded();

        void onDownloadFailed();
    }

    /**
     * Returns true only after the whole file is written; every early exit and every caught
     * exception yields false.
     */
    public class DowloadTheme extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            Response response = null;
            try {
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // A new client is built for each download, with 30-second connect, write and read
                // timeouts; the interceptor puts in the progress-reporting body before this method
                // reads it.
                OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    }
                }).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).
                        readTimeout(30, TimeUnit.SECONDS).
                        build();
                response = client.newCall(request).execute();
                Log.d("check_response", "doInBackground: " + response.code());
                Log.d("ContentValues", "doInBackground: length ===== " + response.body().contentLength());
                // Goes on only if the final request URL string equals the requested one, so a
                // redirect elsewhere falls through to false.
                if (url.equals(response.request().url().toString())) {

                    long contentLength = 0;
                    if (response.body() != null) {
                        contentLength = response.body().contentLength();
                    }
                    // Compares the body length with the first Content-Length header value; a
                    // missing or non-integer header throws, the generic catch takes it, and the
                    // result is false.
                    if (contentLength == Integer.parseInt(response.headers().values("Content-Length").get(0))) {
                        Log.d("ContentValues", "doInBackground: " + FileUtils.getAvailableStorageBytes() + " " + response.body().contentLength());

                        // Needs three times the download size in free storage
                        if (response.body() != null && FileUtils.getAvailableStorageBytes()
                                < response.body().contentLength() * 3) {
                            // For example, a 20 MB body needs at least 60 MB free, or the task
                            // reports failure.
                            return Boolean.valueOf(false);
                        }
                        Log.d("ContentValues", "doInBackground: folder ===== " + downloadFilePath.toString());
                        fileOutputStream = new FileOutputStream(downloadFilePath);
                        // bytes() reads the whole body into memory through the progress wrapper,
                        // so update fires during this call, before anything reaches disk.
                        fileOutputStream.write(response.body().bytes());
                        fileOutputStream.close();
                        return true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("check_response", "doInBackground: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("check_response", "doInBackground: " + e.getMessage());
            } finally {
                // Closing the body here releases it on every path, early returns included.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            if (b) {
                progressListener.completedDownloaded();
            } else {
                progressListener.onDownloadFailed();
            }
        }
    }

    // Wraps a response body and reports read progress to the listener
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        /**
         * Built lazily and cached, so repeated source() calls share one stream and one byte
         * counter.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read returns -1 at end of stream; that adds nothing and sends done=true. For
                    // example, reads of 8192 and 100 bytes, then -1, report 8192, then 8292, then
                    // 8292 with done.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
