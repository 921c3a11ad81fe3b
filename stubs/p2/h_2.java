/*
 * Stand-in for the download library the app calls as p2.*, which can't be had here: the download
 * settings: c sets the read timeout and b the connect timeout, in milliseconds.
 */
package p2;


public final class h_2 {
    final int readTimeout;
    final int connectTimeout;

    private h_2(int readTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    public static Builder f() {
        return new Builder();
    }

    public static final class Builder {
        private int readTimeout = 20000;
        private int connectTimeout = 20000;

        public Builder c(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder b(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public h_2 a() {
            return new h_2(readTimeout, connectTimeout);
        }
    }
}
