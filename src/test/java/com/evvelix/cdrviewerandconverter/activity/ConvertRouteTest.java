/*
 * Drives the route from a CDR file to the PDF viewer: the picker flow in MainActivity, an
 * ACTION_VIEW intent that opens ConvertFileActivity, and the refusals and failures along the way.
 * Copying runs off the main thread, so the tests poll with waitUntil. Launcher.run carries a
 * conversion intent onward, and the activity it returns is checked. setUp starts the server and
 * resets its URL before each test, because the last test points it at a dead address.
 */
package com.evvelix.cdrviewerandconverter.activity;

import static com.evvelix.cdrviewerandconverter.TestSupport.startServer;
import static com.evvelix.cdrviewerandconverter.TestSupport.waitUntil;
import static com.evvelix.cdrviewerandconverter.TestSupport.writeCdr;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.evvelix.cdrviewerandconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import start.Launcher;

@RunWith(RobolectricTestRunner.class)
public class ConvertRouteTest {
    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // This must run before any activity reads the service URL.
        startServer();
    }

    @Test
    public void pickedCdrIsCopiedConvertedAndOpenedInTheViewer() throws Exception {
        File picked = writeCdr(new File(application.getCacheDir(), "logo.cdr"));
        // Storage permission is granted up front, so the click opens the picker directly instead
        // of asking first.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.selectFileText.performClick();
        // The picker is started for a result, and its intent is read back so the reply can be
        // matched to it.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/x-coreldraw", picker.getType());

        // The reply carries a file URI to the drawing written above, as a picker would.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent[] convert = new Intent[1];
        // The copy into History runs off the main thread, so the test polls until a
        // ConvertFileActivity start appears, skipping the picker intent queued before it.
        waitUntil(() -> (convert[0] = startedActivity(ConvertFileActivity.class)) != null);
        File copy = new File(convert[0].getStringExtra(application.getString(R.string.file_to_convert)));
        assertEquals(new File(application.getFilesDir(), "History"), copy.getParentFile());
        // The copy keeps the base name and adds an underscore and digits, for example
        // logo_<digits>.cdr.
        assertTrue(copy.getName().matches("logo_\\d+\\.cdr"));

        // The chain must end in CDRFileActivity, which means the server's reply was saved and
        // opened.
        Activity viewer = Launcher.run(convert[0], 30_000);
        assertTrue(viewer instanceof CDRFileActivity);
        // The PDF sits beside the copy and is named by the text before the first dot, so
        // logo_123.cdr gives logo_123.pdf.
        File pdf = new File(copy.getParent(), copy.getName().substring(0, copy.getName().indexOf('.')) + ".pdf");
        assertEquals(pdf.getPath(), ((CDRFileActivity) viewer).getFilePath());
        assertTrue(pdf.length() > 0);
        // The title is the copy's name without ".cdr", which is logo_123 in the same example.
        assertEquals(copy.getName().replace(".cdr", ""), ((CDRFileActivity) viewer).binding.tvTitle.getText().toString());
    }

    @Test
    public void openWithConvertsTheViewedFile() throws Exception {
        File viewed = writeCdr(new File(application.getCacheDir(), "shared.v2.cdr"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(viewed), "image/x-coreldraw");
        // The manifest's intent filter must send a CDR view request to ConvertFileActivity.
        assertEquals(ConvertFileActivity.class.getName(),
                view.resolveActivity(application.getPackageManager()).getClassName());
        Activity viewer = Launcher.run(view, 30_000);
        assertTrue(viewer instanceof CDRFileActivity);
        // Only the text before the first dot survives, so shared.v2.cdr becomes
        // shared_<digits>.pdf and ".v2" is dropped.
        assertTrue(((CDRFileActivity) viewer).getFilePath().matches(".*/History/shared_\\d+\\.pdf"));

        // A name without a dot is kept whole.
        File noDot = writeCdr(new File(application.getCacheDir(), "drawing"));
        viewer = Launcher.run(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(noDot), "image/x-coreldraw"), 30_000);
        assertTrue(viewer instanceof CDRFileActivity);
        assertTrue(((CDRFileActivity) viewer).getFilePath().matches(".*/History/drawing_\\d+\\.pdf"));
    }

    @Test
    public void pickerResultsThatAreNotSmallCdrFilesAreRefused() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File text = new File(application.getCacheDir(), "notes.txt");
        // This one-byte .txt file is refused with the same message as the oversized file.
        Files.write(text.toPath(), new byte[]{1});
        File large = new File(application.getCacheDir(), "large.CDR");
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            // setLength makes the file 31 MiB, that is 32,505,856 bytes, without writing it byte
            // by byte; despite its .CDR name it must still be refused.
            file.setLength(31L * 1024 * 1024);
        }
        // Each case pairs a picked path with the toast expected: the wrong type and the oversized
        // file both ask for a CDR file, and a path never written gives file_not_found.
        String[][] cases = {
                {text.getPath(), application.getString(R.string.select_cdr_file)},
                {large.getPath(), application.getString(R.string.select_cdr_file)},
                {new File(application.getCacheDir(), "gone.cdr").getPath(), application.getString(R.string.file_not_found)},
        };
        for (String[] c : cases) {
            main.binding.selectFileText.performClick();
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(c[0]))));
            // Idling runs the checks and the toast posted to the main looper before the toast is
            // read.
            shadowOf(getMainLooper()).idle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refusals may create the History folder, which shows they stop before any
        // copy starts.
        assertFalse(new File(application.getFilesDir(), "History").exists());

        // A copy that fails while reading closes the loading dialog and leaves nothing behind.
        Uri unreadable = Uri.fromFile(writeCdr(new File(application.getCacheDir(), "unreadable.cdr")));
        // The content resolver hands back a stream whose first read fails, although the file
        // itself exists and holds a valid drawing.
        shadowOf(application.getContentResolver()).registerInputStreamSupplier(unreadable, () -> new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read error");
            }
        });
        main.binding.selectFileText.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(unreadable));
        shadowOf(getMainLooper()).idle();
        // Read right after idling, this is the loading dialog; the wait allows for the failure to
        // arrive from the background copy.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        // History now exists because the copy started, but it is empty, so the partial copy was
        // removed; list() would give null if the folder had never been made.
        assertEquals(0, new File(application.getFilesDir(), "History").list().length);
        // Drains the queue of started activities, and none of them may be ConvertFileActivity.
        assertNull(startedActivity(ConvertFileActivity.class));
    }

    @Test
    public void permissionIsAskedBeforeThePickerAndOfflineNothingOpens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permission granted, the click must ask for it.
        main.binding.selectFileText.performClick();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // The only activity started for a result is the permission request, with code 1; the null
        // that follows shows the picker was not opened.
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // From here on, the device reports no active network for the rest of the test.
        offline();
        main.binding.selectFileText.performClick();
        // While offline, even with permission, the click opens no picker and shows the no_internet
        // toast.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(application.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        ConvertFileActivity convert = Robolectric.buildActivity(ConvertFileActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.cdr"))).setup().get();
        assertTrue(convert.isFinishing());
        assertFalse(new File(application.getFilesDir(), "History").exists());
    }

    @Test
    public void aFileThatDoesNotConvertOrAServerThatIsDownToastsAndCloses() throws Exception {
        File notCdr = new File(application.getCacheDir(), "broken.cdr");
        // The file has a .cdr name but holds plain text, which does not convert.
        Files.write(notCdr.toPath(), "not a drawing".getBytes());
        Intent convert = new Intent(application, ConvertFileActivity.class)
                .putExtra(application.getString(R.string.file_to_convert), notCdr.getPath());
        Activity last = Launcher.run(convert, 30_000);
        assertTrue(last instanceof ConvertFileActivity && last.isFinishing());
        // The toast text is compared literally rather than through a string resource.
        assertEquals("Try again after sometimes", ShadowToast.getTextOfLatestToast());

        // Port 9 on the loopback address serves as a server that does not answer; the change lasts
        // until the next setUp resets the property.
        System.setProperty("cdr.service.url", "http://127.0.0.1:9/");
        last = Launcher.run(convert, 30_000);
        assertTrue(last instanceof ConvertFileActivity && last.isFinishing());
        assertEquals("Try again after sometimes", ShadowToast.getTextOfLatestToast());
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network, so the connectivity service reports none.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The next activity started of that type, passing over the others (the picker). */
    private Intent startedActivity(Class<?> type) {
        Intent intent;
        // Each call consumes intents from the application's started queue, so skipped ones such as
        // the picker are gone for later calls; null means the queue ran out.
        while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
            // Intents without a component, such as implicit ones, are passed over.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }
}
