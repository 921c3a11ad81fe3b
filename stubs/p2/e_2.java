/*
 * Stand-in for the download library the app calls as p2.*, which can't be had here: the
 * builder that b(url, dir, name) returns; a() builds the request.
 */
package p2;


public final class e_2 {
    private final String url;
    private final String dir;
    private final String name;

    e_2(String url, String dir, String name) {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    public f_2 a() {
        return new f_2(url, dir, name);
    }
}
