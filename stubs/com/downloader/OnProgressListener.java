/*
 * Stand-in for the download library PRDownloader, which can't be had here: the progress listener
 * that setOnProgressListener takes.
 */
package com.downloader;


public interface OnProgressListener {
    void onProgress(Progress progress);
}
