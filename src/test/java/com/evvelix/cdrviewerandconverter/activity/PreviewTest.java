package com.evvelix.cdrviewerandconverter.activity;

import static com.evvelix.cdrviewerandconverter.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import app.ui.FilePrintAdapter;
import app.ui.SaveAsDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private Application application;
    private File folder;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        folder = new File(application.getExternalMediaDirs()[0], "CDRViewer");
        folder.mkdirs();
    }

    private Intent previewOf(File file) {
        return new Intent().putExtra(application.getString(R.string.save_image_path), file.getPath());
    }

    @Test
    public void imagePreviewSharesAndDeletesAfterConfirming() throws Exception {
        File png = new File(folder, "drawing.png");
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, previewOf(png)).setup().get();
        waitUntil(() -> !activity.progressDialog.isShowing());

        activity.binding.shareIcon.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(new byte[]{1, 2, 3}, application.getContentResolver().openInputStream(uri).readAllBytes());

        activity.binding.deleteIcon.performClick();
        ((SaveAsDialog) ShadowDialog.getLatestDialog()).binding.deleteButton.performClick();
        waitUntil(activity::isFinishing);
        assertFalse(png.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pdfPreviewPrintsTheFileThroughItsAdapter() throws Exception {
        File pdf = new File(folder, "drawing.pdf");
        Files.copy(new File("src/test/resources/drawing.pdf").toPath(), pdf.toPath());
        PDFPreviewActivity activity = Robolectric.buildActivity(PDFPreviewActivity.class, previewOf(pdf)).setup().get();
        waitUntil(() -> !activity.progressDialog.isShowing());

        // The print service the system would bind: it records the job it is given.
        Object[] job = new Object[2];
        Object service = Proxy.newProxyInstance(IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("print")) {
                        job[0] = args[0];
                        job[1] = ReflectionHelpers.getField(args[1], "mDocumentAdapter");
                    }
                    return null;
                });
        activity.printManager = ReflectionHelpers.callConstructor(PrintManager.class,
                ClassParameter.from(Context.class, activity), ClassParameter.from(IPrintManager.class, service),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        activity.binding.printIcon.performClick();
        assertEquals(application.getString(R.string.app_name) + " Document", job[0]);

        File printed = new File(application.getCacheDir(), "printed.pdf");
        ((FilePrintAdapter) job[1]).onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                });
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(printed.toPath()));

        activity.binding.deleteIcon.performClick();
        ((SaveAsDialog) ShadowDialog.getLatestDialog()).binding.deleteButton.performClick();
        waitUntil(activity::isFinishing);
        assertFalse(pdf.exists());
        assertTrue(activity.isFinishing());
    }
}
