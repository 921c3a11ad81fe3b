/*
 * Stand-in for the download library PRDownloader, which can't be had here: one download request.
 * setOnProgressListener sets the progress listener; start begins the download and reports to the
 * listener on the main thread: onDownloadComplete() when the file is written, onError(error) when
 * the URL is missing, refused or unreachable.
 */
package com.downloader.request;


import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * This start returns nothing, while PRDownloader's start returns the download id that pause,
     * resume and cancel take.
     */
    public void start(OnDownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                download(main);
                main.post(listener::onDownloadComplete);
            } catch (Exception e) {
                main.post(() -> listener.onError(new Error()));
            }
        }, "download").start();
    }

    private void download(Handler main) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(PRDownloader.config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(PRDownloader.config.readTimeout, TimeUnit.MILLISECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            File target = new File(dirPath, fileName);
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (progressListener != null) {
                        Progress progress = new Progress(done, total);
                        main.post(() -> progressListener.onProgress(progress));
                    }
                }
            }
        }
    }
}
