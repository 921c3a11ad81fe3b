/*
 * Stand-in for the download library PRDownloader, which can't be had here: the builder that
 * PRDownloader.download returns; build() makes the request.
 */
package com.downloader.request;


public final class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Only build is offered here, while the library's builder also sets headers, tag, priority and
     * timeouts before building.
     */
    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
