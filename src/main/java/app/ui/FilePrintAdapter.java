/*
 * Feeds an existing file to the Android print framework unchanged. onLayout reports it as a
 * document whose layout changed, which leads the framework to call onWrite. onWrite then copies
 * the file's bytes from filePath into the destination descriptor. Both steps check the
 * cancellation signal and report through the callback they were given.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePrintAdapter extends PrintDocumentAdapter {
    private Context context;
    private String documentName;
    private String filePath;

    public FilePrintAdapter(Context context, String documentName, String filePath) {
        this.context = context;
        this.documentName = documentName;
        this.filePath = filePath;
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // Respond to cancellation request
        if (cancellationSignal.isCanceled()) {
            // Returning right after the cancel callback keeps onLayoutFinished from also being
            // sent.
            callback.onLayoutCancelled();
            return;
        }

        // Return print information to print framework
        callback.onLayoutFinished(
                new PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .build(),
                true);
    }


    @Override
    public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {

        InputStream input = null;
        OutputStream output = null;

        try {
            input = new FileInputStream(filePath);
            output = new FileOutputStream(destination.getFileDescriptor());

            // Copies in 1 KB chunks until read signals the end of the stream, or the job is
            // cancelled.
            byte[] buf = new byte[1024];
            int bytesRead;

            // The loop stops when read returns -1 at end of stream. Cancellation is checked before
            // each chunk is written, and the early return still passes through finally, which
            // closes both streams.
            while ((bytesRead = input.read(buf)) > 0) {
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                output.write(buf, 0, bytesRead);
            }
            // Reports all pages as written whatever page ranges were requested, since the file is
            // copied whole.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (FileNotFoundException e) {
            callback.onWriteFailed(e.getMessage());
        } catch (Exception e) {
            // Any other failure, including an IOException while copying, reports its message,
            // which may be null.
            callback.onWriteFailed(e.getMessage());
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                // Close failures are only logged, after the callback has already reported the
                // result.
                e.printStackTrace();
            }
        }
    }
}
