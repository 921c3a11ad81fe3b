/*
 * Tests the image and PDF preview screens on files placed in CDRViewer under the first external
 * media directory, as an export leaves them. Each file is passed by path in the save_image_path
 * extra. Each preview shows progressDialog after create, so the tests wait for it to close before
 * tapping icons. Sharing hands over a content URI to the file, printing goes through
 * FilePrintAdapter, and a confirmed delete removes the file and finishes the screen. A failed
 * review request must not finish either screen, and destroying one while it loads must close its
 * dialog.
 */
package com.evvelix.cdrviewerandconverter.activity;

import static com.evvelix.cdrviewerandconverter.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.PrintManager;

import com.evvelix.cdrviewerandconverter.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.ui.FilePrintAdapter;
import app.ui.SaveAsDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private Application application;
    private File folder;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Exports live under getExternalMediaDirs()[0], so an external storage directory is
        // registered before the folder is made.
        ShadowEnvironment.addExternalDir("sdcard");
        folder = new File(application.getExternalMediaDirs()[0], "CDRViewer");
        folder.mkdirs();
    }

    /** Places an exported file, as the export leaves it: the test PDF, or three bytes of image. */
    private File exported(String name) throws IOException {
        File file = new File(folder, name);
        if (name.endsWith(".pdf")) {
            // REPLACE_EXISTING lets a test place the same name again without the copy throwing.
            Files.copy(new File("src/test/resources/drawing.pdf").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            // The share check compares these three bytes, so they need not form a valid image.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        return file;
    }

    private Intent previewOf(File file) {
        return new Intent().putExtra(application.getString(R.string.save_image_path), file.getPath());
    }

    @Test
    public void imagePreviewSharesAndDeletesAfterConfirming() throws Exception {
        File png = exported("drawing.png");
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, previewOf(png)).setup().get();
        waitUntil(() -> !activity.progressDialog.isShowing());

        activity.binding.shareIcon.performClick();
        // The started intent is a chooser, and the share intent itself travels in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the stream URI through the content resolver must yield the placed bytes, which
        // shows that it points at the exported file.
        assertArrayEquals(new byte[]{1, 2, 3}, application.getContentResolver().openInputStream(uri).readAllBytes());

        activity.binding.deleteIcon.performClick();
        ((SaveAsDialog) ShadowDialog.getLatestDialog()).binding.deleteButton.performClick();
        waitUntil(activity::isFinishing);
        assertFalse(png.exists());
        // A delete reports RESULT_OK as the screen's result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pdfPreviewPrintsTheFileThroughItsAdapter() throws Exception {
        File pdf = exported("drawing.pdf");
        PDFPreviewActivity activity = Robolectric.buildActivity(PDFPreviewActivity.class, previewOf(pdf)).setup().get();
        waitUntil(() -> !activity.progressDialog.isShowing());

        // The print service the system would bind: it records the job it is given.
        Object[] job = new Object[2];
        // On print, the proxy keeps args[0], the job name. It also keeps the app's adapter, held
        // in the mDocumentAdapter field of the wrapper passed as args[1]. Every call, print
        // included, returns null.
        Object service = Proxy.newProxyInstance(IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("print")) {
                        job[0] = args[0];
                        job[1] = ReflectionHelpers.getField(args[1], "mDocumentAdapter");
                    }
                    return null;
                });
        // PrintManager's hidden constructor (context, service, user id, app id) is called through
        // reflection so the activity's print calls reach the proxy.
        activity.printManager = ReflectionHelpers.callConstructor(PrintManager.class,
                ClassParameter.from(Context.class, activity), ClassParameter.from(IPrintManager.class, service),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        activity.binding.printIcon.performClick();
        assertEquals(application.getString(R.string.app_name) + " Document", job[0]);

        File printed = new File(application.getCacheDir(), "printed.pdf");
        String[] outcome = new String[1];
        // The callback keeps only the latest outcome, so each onWrite below is judged on its own.
        PrintDocumentAdapter.WriteResultCallback callback = new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                outcome[0] = "finished";
            }

            @Override
            public void onWriteFailed(CharSequence error) {
                outcome[0] = "failed";
            }
        };
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        ((FilePrintAdapter) job[1]).onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(), callback);
        assertEquals("finished", outcome[0]);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(printed.toPath()));

        activity.binding.deleteIcon.performClick();
        ((SaveAsDialog) ShadowDialog.getLatestDialog()).binding.deleteButton.performClick();
        waitUntil(activity::isFinishing);
        assertFalse(pdf.exists());
        assertTrue(activity.isFinishing());

        // The print job of a file that is gone reports its failure.
        ((FilePrintAdapter) job[1]).onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(), callback);
        assertEquals("failed", outcome[0]);
    }

    @Test
    public void aFailedReviewRequestLeavesThePreviewsOpen() throws Exception {
        File png = exported("drawing.png");
        File pdf = exported("drawing.pdf");
        // A ReviewManager whose requestReviewFlow always returns a failed task.
        ReviewManager unreachable = new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.failed();
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new Task<>(null);
            }
        };
        ImagePreviewActivity image = Robolectric.buildActivity(ImagePreviewActivity.class, previewOf(png)).setup().get();
        image.setReviewManager(unreachable);
        image.requestReview();
        PDFPreviewActivity document = Robolectric.buildActivity(PDFPreviewActivity.class, previewOf(pdf)).setup().get();
        document.setReviewManager(unreachable);
        document.requestReview();
        // Lets the failure reach both activities before checking that neither one finished.
        shadowOf(getMainLooper()).idle();
        assertFalse(image.isFinishing());
        assertFalse(document.isFinishing());
    }

    @Test
    public void leavingBeforeTheAdAnswersClosesTheLoadingDialog() throws Exception {
        File png = exported("drawing.png");
        File pdf = exported("drawing.pdf");
        // Only create() runs, so the screens are never started or resumed, and each dialog is
        // still up when its screen is destroyed.
        ActivityController<ImagePreviewActivity> image = Robolectric.buildActivity(ImagePreviewActivity.class, previewOf(png)).create();
        ActivityController<PDFPreviewActivity> document = Robolectric.buildActivity(PDFPreviewActivity.class, previewOf(pdf)).create();
        assertTrue(image.get().progressDialog.isShowing());
        assertTrue(document.get().progressDialog.isShowing());
        image.destroy();
        document.destroy();
        // Destroy alone must dismiss the dialog.
        assertFalse(image.get().progressDialog.isShowing());
        assertFalse(document.get().progressDialog.isShowing());
        // Anything still queued for the destroyed screens runs inside the test.
        shadowOf(getMainLooper()).idle();
    }
}
