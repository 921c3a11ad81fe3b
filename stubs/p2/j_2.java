/*
 * Stand-in for the download library the app calls as p2.*, which can't be had here: a
 * progress report: bytes written so far and the total, or -1 when the server does not tell it.
 */
package p2;


public final class j_2 {
    public final long currentBytes;
    public final long totalBytes;

    j_2(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
