package com.evvelix.cdrviewerandconverter.activity;

import static com.evvelix.cdrviewerandconverter.TestSupport.startServer;
import static com.evvelix.cdrviewerandconverter.TestSupport.waitUntil;
import static com.evvelix.cdrviewerandconverter.TestSupport.writeCdr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evvelix.cdrviewerandconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import start.Launcher;

@RunWith(RobolectricTestRunner.class)
public class ConvertRouteTest {
    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        startServer();
    }

    @Test
    public void pickedCdrIsCopiedConvertedAndOpenedInTheViewer() throws Exception {
        File picked = writeCdr(new File(application.getCacheDir(), "logo.cdr"));
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.selectFileText.performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/x-coreldraw", picker.getType());

        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent[] convert = new Intent[1];
        waitUntil(() -> (convert[0] = startedActivity(ConvertFileActivity.class)) != null);
        File copy = new File(convert[0].getStringExtra(application.getString(R.string.file_to_convert)));
        assertEquals(new File(application.getFilesDir(), "History"), copy.getParentFile());
        assertTrue(copy.getName().matches("logo_\\d+\\.cdr"));

        Activity viewer = Launcher.run(convert[0], 30_000);
        assertTrue(viewer instanceof CDRFileActivity);
        File pdf = new File(copy.getParent(), copy.getName().substring(0, copy.getName().indexOf('.')) + ".pdf");
        assertEquals(pdf.getPath(), ((CDRFileActivity) viewer).getFilePath());
        assertTrue(pdf.length() > 0);
        assertEquals(copy.getName().replace(".cdr", ""), ((CDRFileActivity) viewer).binding.tvTitle.getText().toString());
    }

    /** The next activity started of that type, passing over the others (the picker). */
    private Intent startedActivity(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }
}
