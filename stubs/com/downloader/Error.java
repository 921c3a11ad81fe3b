/*
 * Stand-in for the download library PRDownloader, which can't be had here: the error of a failed
 * download.
 */
package com.downloader;


/**
 * This stub's Error is empty, while PRDownloader's reports server or connection failure.
 */
public final class Error {
    public Error() {
    }
}
