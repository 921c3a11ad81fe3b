/*
 * Stand-in for the download library the app calls as p2.*, which can't be had here: the
 * error of a failed download.
 */
package p2;


public final class a_2 {
    a_2() {
    }
}
