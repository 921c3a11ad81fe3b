/*
 * Stand-in for the download library PRDownloader, which can't be had here: the listener that
 * start takes: onDownloadComplete() when the download is done, onError(error) when it failed.
 */
package com.downloader;


public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
