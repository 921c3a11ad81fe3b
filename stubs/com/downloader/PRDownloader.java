/*
 * Stand-in for the download library PRDownloader, which can't be had here: the entry point.
 * initialize(context, config) sets the timeouts; download(url, dirPath, fileName) starts building a
 * download of the URL into the file fileName in the folder dirPath. The download runs over OkHttp
 * on its own thread and reports on the main thread.
 */
package com.downloader;


import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    public static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    /**
     * The stub stores only the config and ignores context; PRDownloader also starts its request
     * queue here.
     */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
