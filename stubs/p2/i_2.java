/*
 * Stand-in for the download library the app calls as p2.*, which can't be had here: the
 * progress listener that C takes.
 */
package p2;


public interface i_2 {
    void a(j_2 progress);
}
