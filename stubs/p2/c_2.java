/*
 * Stand-in for the download library the app calls as p2.*, which can't be had here: the
 * listener that H takes: a() when the download is done, b(error) when it failed.
 */
package p2;


public interface c_2 {
    void a();

    void b(a_2 error);
}
