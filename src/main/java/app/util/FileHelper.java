/*
 * Copies a file by streaming its bytes, and asks the media scanner to index a path.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies and media scans for saved and imported files.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Copies source over target byte for byte.
     */
    public static void copyFile(File source, File target) throws IOException {
        // Opening the output creates or truncates target; both streams close even when a read or
        // write fails, and the IOException reaches the caller.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Asks the media scanner to index the file so that galleries and file pickers show it.
     */
    public static void scanFile(Context context, String path) {
        // A null MIME type lets the scanner pick one from the path, and the null callback means
        // the call returns without reporting completion.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
