/*
 * Checks HistoryActivity against a History folder in the app's files directory, seeded with two
 * CDR files and their PDFs. Only the .cdr files appear as rows, newest first by modification time,
 * each with a formatted size. A tap opens CDRFileActivity on the PDF with the same base name and
 * finishes the list. A confirmed delete removes both files of a pair.
 */
package com.evvelix.cdrviewerandconverter.activity;

import static android.os.Looper.getMainLooper;
import static com.evvelix.cdrviewerandconverter.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvelix.cdrviewerandconverter.R;
import com.evvelix.cdrviewerandconverter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.ui.SaveAsDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Application application;
    private File folder;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        folder = new File(application.getFilesDir(), "History");
        folder.mkdirs();
        // old_1 (1000 s) is older than new_2 (2000 s), so new_2.cdr is row 0. old_1.cdr has 2048
        // bytes, shown as 2048 / 1024 = 2.00 KB.
        place("old_1.cdr", 2048, 1000);
        place("old_1.pdf", 10, 1000);
        place("new_2.cdr", 100, 2000);
        place("new_2.pdf", 10, 2000);
    }

    private void place(String name, int size, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[size]);
        // setLastModified takes milliseconds, so the seconds given are multiplied by 1000.
        file.setLastModified(modified * 1000);
    }

    private HistoryActivity open() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Runs what setup left queued on the main looper so the list is filled before rows are
        // read.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private View row(HistoryActivity activity, int position) {
        return TestSupport.row(activity.binding.fileList, position);
    }

    @Test
    public void listsCdrFilesNewestFirstAndOpensTheirPdf() {
        HistoryActivity activity = open();
        // Four files give only two rows, because the PDFs are not listed on their own.
        assertEquals(2, activity.binding.fileList.getAdapter().getItemCount());
        assertEquals("new_2.cdr", ((TextView) row(activity, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("2.00 KB", ((TextView) row(activity, 1).findViewById(R.id.tvSize)).getText().toString());

        row(activity, 1).performClick();
        Intent viewer = shadowOf(application).getNextStartedActivity();
        assertEquals(CDRFileActivity.class.getName(), viewer.getComponent().getClassName());
        // Row 1 is old_1.cdr, yet the viewer is handed old_1.pdf, which sits next to it.
        assertEquals(new File(folder, "old_1.pdf").getPath(), viewer.getStringExtra(application.getString(R.string.file_path)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheCdrAndItsPdf() throws Exception {
        HistoryActivity activity = open();
        // Cancel in the confirmation dialog must leave the file in place.
        row(activity, 0).findViewById(R.id.ivDelete).performClick();
        ((SaveAsDialog) ShadowDialog.getLatestDialog()).binding.cancelButton.performClick();
        assertTrue(new File(folder, "new_2.cdr").exists());

        // Row 0 is deleted twice, and after each pass the model list must shrink to 1 - i entries.
        // That count is copied into left because the loop variable is not effectively final.
        for (int i = 0; i < 2; i++) {
            row(activity, 0).findViewById(R.id.ivDelete).performClick();
            ((SaveAsDialog) ShadowDialog.getLatestDialog()).binding.deleteButton.performClick();
            int left = 1 - i;
            waitUntil(() -> activity.getModels().size() == left);
        }
        // An empty folder shows that both PDFs went with their CDR files.
        assertEquals(0, folder.list().length);
        // With no rows left, the empty view replaces the list.
        assertEquals(View.VISIBLE, activity.binding.emptyView.getVisibility());
        assertEquals(View.GONE, activity.binding.fileList.getVisibility());
    }

    @Test
    public void sizesAreFormattedByUnit() {
        HistoryActivity activity = open();
        assertEquals("1023 Bytes", activity.formatFileSize(1023));
        assertEquals("1.00 KB", activity.formatFileSize(1024));
        assertEquals("1.00 MB", activity.formatFileSize(1024 * 1024));
        // 1024L keeps the products in long, since 1024 to the fourth power is 2^40, past the int
        // range.
        assertEquals("1.00 GB", activity.formatFileSize(1024L * 1024 * 1024));
        assertEquals("1.00 TB", activity.formatFileSize(1024L * 1024 * 1024 * 1024));
    }
}
