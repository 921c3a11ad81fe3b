/*
 * Stand-in for the download library PRDownloader, which can't be had here: the download settings,
 * the read and connect timeouts in milliseconds.
 */
package com.downloader;


public final class PRDownloaderConfig {
    public final int readTimeout;
    public final int connectTimeout;

    private PRDownloaderConfig(int readTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * This builder holds only the timeouts; PRDownloader's also sets user agent, HTTP client and
     * database.
     */
    public static final class Builder {
        private int readTimeout = 20000;
        private int connectTimeout = 20000;

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(readTimeout, connectTimeout);
        }
    }
}
