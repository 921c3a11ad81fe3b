package com.evvelix.cdrviewerandconverter.activity;

import static com.evvelix.cdrviewerandconverter.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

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
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.ui.SortOptionsDialog;
import server.ConversionServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    @Test
    public void pngRowWritesTheFirstPageAsAnImageAndOpensThePreview() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        File pdf = samplePdf(application);
        CDRFileActivity activity = Robolectric.buildActivity(CDRFileActivity.class,
                new Intent().putExtra(application.getString(R.string.file_path), pdf.getPath())).setup().get();
        activity.binding.ivSave.performClick();
        SortOptionsDialog dialog = (SortOptionsDialog) ShadowDialog.getLatestDialog();
        dialog.binding.option2Layout.performClick();
        dialog.binding.confirmButton.performClick();
        File png = new File(application.getExternalMediaDirs()[0], "CDRViewer/drawing.png");
        Intent[] preview = new Intent[1];
        waitUntil(() -> (preview[0] = shadowOf(application).getNextStartedActivity()) != null);
        assertEquals(ImagePreviewActivity.class.getName(), preview[0].getComponent().getClassName());
        assertEquals(png.getPath(), preview[0].getStringExtra(application.getString(R.string.save_image_path)));
        Bitmap image = BitmapFactory.decodeFile(png.getPath());
        // The 4 x 3 page with the drawing's blue rectangle in its upper right quarter.
        assertEquals(image.getWidth() * 3, image.getHeight() * 4);
        assertEquals(0xff0000cc, image.getPixel(image.getWidth() * 3 / 4, image.getHeight() / 4));
        assertEquals(0, Color.alpha(image.getPixel(image.getWidth() / 4, image.getHeight() * 3 / 4)));
    }

    static File samplePdf(Application application) throws Exception {
        File pdf = new File(application.getFilesDir(), "History/drawing.pdf");
        pdf.getParentFile().mkdirs();
        Files.copy(new File("src/test/resources/drawing.pdf").toPath(), pdf.toPath());
        return pdf;
    }
}
