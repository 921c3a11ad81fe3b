/*
 * Stand-in for the download library the app calls as p2.*, which can't be had here: one
 * download request. C sets the progress listener; H starts the download and reports to the
 * listener on the main thread: a() when the file is written, b(error) when the URL is missing,
 * refused or unreachable.
 */
package p2;


import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class f_2 {
    private final String url;
    private final String dir;
    private final String name;
    private i_2 progressListener;

    f_2(String url, String dir, String name) {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    public f_2 C(i_2 listener) {
        progressListener = listener;
        return this;
    }

    public void H(c_2 listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                download(main);
                main.post(listener::a);
            } catch (Exception e) {
                main.post(() -> listener.b(new a_2()));
            }
        }, "download").start();
    }

    private void download(Handler main) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(g_2.config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(g_2.config.readTimeout, TimeUnit.MILLISECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            File target = new File(dir, name);
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (progressListener != null) {
                        j_2 progress = new j_2(done, total);
                        main.post(() -> progressListener.a(progress));
                    }
                }
            }
        }
    }
}
