/*
 * Stand-in for the download library the app calls as p2.*, which can't be had here: the entry
 * point. c(context, config) sets the timeouts; b(url, dir, name) starts building a download of the
 * URL into the file name in the folder dir. The download runs over OkHttp on its own thread and
 * reports on the main thread.
 */
package p2;


import android.content.Context;

public final class g_2 {
    static h_2 config = h_2.f().a();

    private g_2() {
    }

    public static void c(Context context, h_2 downloadConfig) {
        config = downloadConfig;
    }

    public static e_2 b(String url, String dir, String name) {
        return new e_2(url, dir, name);
    }
}
