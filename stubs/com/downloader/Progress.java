/*
 * Stand-in for the download library PRDownloader, which can't be had here: a progress report:
 * bytes written so far and the total, or -1 when the server does not tell it.
 */
package com.downloader;


/**
 * Unlike the IronSource SDK's error, which gives a code and a message through getErrorCode and
 * getErrorMessage, this stub's error carries neither.
 */
public final class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
