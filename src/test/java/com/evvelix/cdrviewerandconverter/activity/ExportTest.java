/*
 * Drives the viewer's save flow from start to finish under Robolectric. A sample PDF is copied
 * into the app's History folder and CDRFileActivity is opened on it. The save icon brings up
 * SortOptionsDialog, and a format row plus confirm starts the export. The export helper then
 * checks the saving message of the LoadingDialog and polls until a preview activity start is
 * recorded, returning that intent. Exports land as CDRViewer/drawing.<extension> under the first
 * external media directory; the tests check format, preview target and content, and that cancel
 * writes and starts nothing.
 */
package com.evvelix.cdrviewerandconverter.activity;

import static com.evvelix.cdrviewerandconverter.TestSupport.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.evvelix.cdrviewerandconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.ui.LoadingDialog;
import app.ui.SortOptionsDialog;

/**
 * Native graphics mode makes BitmapFactory decode real pixels, which the colour and size checks
 * below read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    @Test
    public void pngRowWritesTheFirstPageAsAnImageAndOpensThePreview() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The exports are read back from getExternalMediaDirs()[0], so an external storage
        // directory is registered before the export runs.
        ShadowEnvironment.addExternalDir("sdcard");
        // Row 2 of the dialog is the PNG format.
        Intent preview = export(application, samplePdf(application), 2);
        File png = new File(application.getExternalMediaDirs()[0], "CDRViewer/drawing.png");
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(png.getPath(), preview.getStringExtra(application.getString(R.string.save_image_path)));
        Bitmap image = BitmapFactory.decodeFile(png.getPath());
        // The 4 x 3 page with the drawing's blue rectangle in its upper right quarter.
        assertEquals(image.getWidth() * 3, image.getHeight() * 4);
        // A point at three quarters of the width and a quarter of the height lies inside the
        // rectangle. On a 400 by 300 image that is (300, 75), and it must be opaque 0xff0000cc
        // blue.
        assertEquals(0xff0000cc, image.getPixel(image.getWidth() * 3 / 4, image.getHeight() / 4));
        // The matching point in the lower left quarter has alpha 0, so the page background stays
        // transparent in the PNG.
        assertEquals(0, Color.alpha(image.getPixel(image.getWidth() / 4, image.getHeight() * 3 / 4)));
    }

    @Test
    public void eachRowExportsTheFormatItNames() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        File pdf = samplePdf(application);
        // Each row is {dialog row, file extension, preview activity}; row 2, the PNG, is covered
        // by the test above.
        Object[][] rows = {{1, ".jpg", ImagePreviewActivity.class}, {3, ".pdf", PDFPreviewActivity.class},
                {4, ".webp", ImagePreviewActivity.class}};
        for (Object[] row : rows) {
            Intent preview = export(application, pdf, (int) row[0]);
            assertEquals(((Class<?>) row[2]).getName(), preview.getComponent().getClassName());
            File saved = new File(preview.getStringExtra(application.getString(R.string.save_image_path)));
            assertEquals(new File(application.getExternalMediaDirs()[0], "CDRViewer/drawing" + row[1]), saved);
            // The PDF row must copy the source file byte for byte, while the image rows are only
            // checked for a width of 2304 pixels.
            if (row[1].equals(".pdf")) {
                assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(saved.toPath()));
            } else {
                assertEquals(2304, BitmapFactory.decodeFile(saved.getPath()).getWidth());
            }
        }
    }

    @Test
    public void cancelClosesTheDialogAndWritesNothing() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        CDRFileActivity activity = Robolectric.buildActivity(CDRFileActivity.class,
                new Intent().putExtra(application.getString(R.string.file_path), samplePdf(application).getPath())).setup().get();
        File folder = new File(application.getExternalMediaDirs()[0], "CDRViewer");
        // mkdirs first makes list() return an array instead of null, so a file written by an
        // export would show up as a difference below.
        folder.mkdirs();
        String[] before = folder.list();
        activity.binding.ivSave.performClick();
        SortOptionsDialog dialog = (SortOptionsDialog) ShadowDialog.getLatestDialog();
        dialog.binding.cancelButton.performClick();
        // Give an export that cancel might have started the time that one takes.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() >= end);
        assertFalse(dialog.isShowing());
        assertArrayEquals(before, folder.list());
        // No preview was started either, so cancel stopped the flow before any export finished.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    /**
     * Runs one export from a fresh CDRFileActivity. Row is 1-based, so row 1 clicks option1Layout
     * at layouts[0]. It returns once an activity start has been recorded, and it requires the
     * viewer to be finishing by then.
     */
    private static Intent export(Application application, File pdf, int row) throws Exception {
        CDRFileActivity activity = Robolectric.buildActivity(CDRFileActivity.class,
                new Intent().putExtra(application.getString(R.string.file_path), pdf.getPath())).setup().get();
        activity.binding.ivSave.performClick();
        SortOptionsDialog dialog = (SortOptionsDialog) ShadowDialog.getLatestDialog();
        View[] layouts = {dialog.binding.option1Layout, dialog.binding.option2Layout, dialog.binding.option3Layout,
                dialog.binding.option4Layout};
        layouts[row - 1].performClick();
        dialog.binding.confirmButton.performClick();
        // Drains the main looper so the loading dialog is the latest dialog when its message is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals(application.getString(R.string.saving),
                ((LoadingDialog) ShadowDialog.getLatestDialog()).binding.message.getText().toString());
        // A one-element array lets the lambda store the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] preview = new Intent[1];
        waitUntil(() -> (preview[0] = shadowOf(application).getNextStartedActivity()) != null);
        assertTrue(activity.isFinishing());
        return preview[0];
    }

    static File samplePdf(Application application) throws Exception {
        File pdf = new File(application.getFilesDir(), "History/drawing.pdf");
        pdf.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws if the target exists, so a copy left by an
        // earlier call is deleted first.
        pdf.delete();
        Files.copy(new File("src/test/resources/drawing.pdf").toPath(), pdf.toPath());
        return pdf;
    }
}
