/*
 * Tests MyCreationActivity, the list of saved files in the CDRViewer media folder, covering
 * ordering, row contents, opening previews, share and info, selection and delete, and the back
 * button. setUp writes four files of known size and age. open() waits for the background listing,
 * then swaps in a MainThreadList through both the activity's field and the adapter, so every later
 * change to the list is checked for running on the main thread.
 */
package com.evvelix.cdrviewerandconverter.activity;

import static com.evvelix.cdrviewerandconverter.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvelix.cdrviewerandconverter.R;
import com.evvelix.cdrviewerandconverter.TestSupport;
import com.evvelix.cdrviewerandconverter.model.MyCreationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;

import app.ui.FileInfoDialog;
import app.ui.SaveAsDialog;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    private Application application;
    /**
     * The app folder under the first external media directory, filled fresh before each test.
     */
    private File folder;
    /**
     * Set by open(), and shared by the activity and its adapter once open returns.
     */
    private MainThreadList files;

    /** The listed files, noting any change made off the main thread, where the rows are drawn. */
    private static final class MainThreadList extends ArrayList<MyCreationModel> {
        /**
         * Sticky: a single change off the main looper keeps it true for the rest of the test.
         */
        boolean changedOffMainThread;

        MainThreadList(Collection<MyCreationModel> items) {
            super(items);
        }

        private void change() {
            // Looper.myLooper() is null on a thread without a looper, and that also counts as off
            // the main thread.
            changedOffMainThread |= Looper.myLooper() != Looper.getMainLooper();
        }

        @Override
        public boolean add(MyCreationModel item) {
            change();
            return super.add(item);
        }

        @Override
        public boolean remove(Object item) {
            change();
            return super.remove(item);
        }

        @Override
        public void clear() {
            change();
            super.clear();
        }
    }

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Registers an external storage directory, so getExternalMediaDirs has an entry at index
        // 0.
        ShadowEnvironment.addExternalDir("sdcard");
        folder = new File(application.getExternalMediaDirs()[0], "CDRViewer");
        folder.mkdirs();
        String[] names = {"a.png", "b.jpg", "c.webp", "d.pdf"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            // File i gets 10 * (i + 1) bytes, so a.png is 10 bytes and d.pdf is 40.
            Files.write(file.toPath(), new byte[10 * (i + 1)]);
            // Modification times grow with i, from 1,000,000 ms for a.png to 4,000,000 ms for
            // d.pdf, so d.pdf is the newest and listed first, and a.png comes last.
            file.setLastModified((i + 1) * 1000_000L);
        }
    }

    private MyCreationActivity open() throws InterruptedException {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Listing is asynchronous, so the swap below must wait until all four files are loaded or
        // it would copy a partial list.
        waitUntil(() -> activity.getCreationModels().size() == 4);
        files = new MainThreadList(activity.getCreationModels());
        // The field and the adapter get the same instance, so changes made through either are
        // recorded.
        ReflectionHelpers.setField(activity, "creationModels", files);
        activity.myCreationAdapter.setItems(files);
        return activity;
    }

    private View row(MyCreationActivity activity, int position) {
        return TestSupport.row(activity.binding.fileList, position);
    }

    @Test
    public void listsNewestFirstAndReloadsWhenAPreviewDeletedItsFile() throws Exception {
        MyCreationActivity activity = open();
        // Row 0 is the newest file, d.pdf, shown with its raw size in bytes and the PDF icon.
        assertEquals("d.pdf", ((TextView) row(activity, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("40 Bytes", ((TextView) row(activity, 0).findViewById(R.id.tvSize)).getText().toString());
        assertEquals(R.drawable.ic_pdf, shadowOf(((ImageView) row(activity, 0).findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.binding.longPressHint.getVisibility());

        // A PDF row opens PDFPreviewActivity for a result; row 3, the oldest file a.png, opens
        // ImagePreviewActivity with the from_my_creation flag set.
        row(activity, 0).performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PDFPreviewActivity.class.getName(), pdf.getComponent().getClassName());
        row(activity, 3).performClick();
        Intent png = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), png.getComponent().getClassName());
        assertTrue(png.getBooleanExtra(application.getString(R.string.from_my_creation), false));

        // The file is deleted behind the activity's back, as a preview would do, and the OK result
        // must make the activity list the folder again.
        new File(folder, "a.png").delete();
        shadowOf(activity).receiveResult(png, Activity.RESULT_OK, null);
        waitUntil(() -> activity.getCreationModels().size() == 3);
        // The reload's changes to the list all happened on the main thread.
        assertFalse(files.changedOffMainThread);
    }

    @Test
    public void theScreenShowsOneBanner() {
        // The activity is built with create, start and resume only, without being made visible,
        // and exactly one banner view must end up in the container.
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).create().start().resume().get();
        assertEquals(1, activity.binding.bannerContainer.getChildCount());
    }

    @Test
    public void shareAndInfoButtons() throws Exception {
        MyCreationActivity activity = open();
        // Row 3 is a.png, which is 10 bytes, so the shared image is checked by that length.
        row(activity, 3).findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent is wrapped in a chooser and is taken back out of its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI rather than a file path, and reading it through the
        // resolver gives all 10 bytes.
        assertEquals("content", uri.getScheme());
        assertEquals(10, application.getContentResolver().openInputStream(uri).readAllBytes().length);

        row(activity, 0).findViewById(R.id.ivInfo).performClick();
        FileInfoDialog info = (FileInfoDialog) ShadowDialog.getLatestDialog();
        // The info dialog shows the name without its extension and the size as "40 B", a different
        // form from the row's "40 Bytes".
        assertEquals("d", info.binding.fileNameText.getText().toString());
        assertEquals("File size: 40 B", info.binding.sizeText.getText().toString());
    }

    @Test
    public void selectionModeSelectsTogglesDeletesAndLeavesOnBack() throws Exception {
        MyCreationActivity activity = open();
        // Outside selection mode, the delete icon is hidden after a click.
        activity.binding.deleteIcon.performClick();
        assertEquals(View.GONE, activity.binding.deleteIcon.getVisibility());

        // A long press enters selection mode, shows select-all and selects the pressed row.
        row(activity, 0).performLongClick();
        assertEquals(View.VISIBLE, activity.binding.selectAllIcon.getVisibility());
        assertTrue(row(activity, 0).findViewById(R.id.ivSelect).isSelected());
        // In selection mode, a plain click toggles the row, here back off, which leaves nothing
        // selected.
        row(activity, 0).performClick();
        assertEquals(0, activity.myCreationAdapter.getSelectedItems().size());
        // Deleting with nothing selected only shows a toast.
        activity.binding.deleteIcon.performClick();
        assertEquals(application.getString(R.string.select_at_least_one_file), ShadowToast.getTextOfLatestToast());

        // Select-all toggles: the first press selects every row and the second clears them.
        activity.binding.selectAllIcon.performClick();
        assertTrue(activity.binding.selectAllIcon.isSelected());
        activity.binding.selectAllIcon.performClick();
        assertEquals(0, activity.myCreationAdapter.getSelectedItems().size());

        // Rows 1 and 2 are c.webp and b.jpg in newest-first order.
        row(activity, 1).performClick();
        row(activity, 2).performClick();
        // The delete is confirmed through the SaveAsDialog's delete button, and the test waits
        // until selection mode has ended.
        activity.binding.deleteIcon.performClick();
        ((SaveAsDialog) ShadowDialog.getLatestDialog()).binding.deleteButton.performClick();
        waitUntil(() -> !activity.myCreationAdapter.isSelectionMode());
        assertFalse(files.changedOffMainThread);
        assertFalse(new File(folder, "c.webp").exists());
        assertFalse(new File(folder, "b.jpg").exists());
        // Only a.png and d.pdf remain.
        assertEquals(2, folder.list().length);

        row(activity, 0).performLongClick();
        // The first back press only leaves selection mode; the second finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.myCreationAdapter.isSelectionMode());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
