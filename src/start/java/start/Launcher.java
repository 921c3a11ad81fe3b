/*
 * Runs the app under Robolectric as a command-line program. main hands its argument to the test
 * through the launcher.cdr system property, because JUnitCore builds the test class itself, and
 * turns the result into the exit code. The test picks the first intent, and in the file case
 * publishes the local server's address as cdr.service.url before any activity exists. run then
 * drives the main looper and follows the activities that get started.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.evvelix.cdrviewerandconverter.activity.ConvertFileActivity;

import server.ConversionServer;

/**
 * The start: plays the system's part under Robolectric. With no argument it starts the manifest's
 * launcher activity (the Application is created first); with a .cdr path it runs the conversion
 * stand-in server and delivers the file as a VIEW intent ("Open with") to the activity that the
 * manifest registers for it. Activities that the app starts are started in turn while the main
 * looper runs; then the screen is written to target/screen.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("launcher.cdr", args.length > 0 ? args[0] : "");
        // As on Android: Retrofit then calls back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 on success and 1 otherwise; System.exit also ends any threads still
        // running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The device's shared storage, where exports go (externalMediaDirs).
        ShadowEnvironment.addExternalDir("sdcard");
        String cdr = System.getProperty("launcher.cdr", "");
        Intent intent;
        ConversionServer server = null;
        if (cdr.isEmpty()) {
            intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        } else {
            // Port 0 asks for any free port, and the address is taken from url() afterwards.
            server = ConversionServer.start(0);
            System.setProperty("cdr.service.url", server.url());
            // getAbsoluteFile turns a relative argument into a full file: URI; start then resolves
            // this implicit intent through the package manager.
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(cdr).getAbsoluteFile()), "image/x-coreldraw");
        }
        Activity activity = run(intent, 60_000);
        File screen = new File("target/screen.png");
        writeScreen(activity, screen);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + screen.getPath() + ")");
        printTexts(activity.getWindow().getDecorView());
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts the activity the intent resolves to, then each activity that the app starts in turn,
     * while the main looper runs. Returns the last one started once the app has been quiet for a
     * second and no conversion is waiting on the network, or when timeoutMillis have passed.
     */
    public static Activity run(Intent intent, long timeoutMillis) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        Activity current = start(intent);
        // Robolectric's clock stands still, so time is counted in pauses of 50 ms.
        int quiet = 0;
        // Each pass adds 50 ms, so the 60 000 ms given by start allows at most 1200 passes.
        for (long waited = 0; waited < timeoutMillis; waited += 50) {
            // idle runs every task already queued on the main looper, so posted callbacks and
            // results delivered there run at this point.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(application).getNextStartedActivity();
            // An intent without a component, such as an implicit one, is taken off the queue but
            // not started, and the pass can count as quiet.
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quiet = 0;
            } else if (!(current instanceof ConvertFileActivity && !current.isFinishing()) && ++quiet > 20) {
                break;
            }
            Thread.sleep(50);
        }
        return current;
    }

    private static Activity start(Intent intent) {
        Application application = RuntimeEnvironment.getApplication();
        // An implicit intent gets the component that the package manager resolves; if none is
        // found it stays null, and getClassName below then throws NullPointerException.
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(application.getPackageManager()));
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, postCreate, resume and visible, so
            // its views are laid out before it is returned.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void writeScreen(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, so a view that has not been measured still
        // gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone hides its whole subtree, so nothing under it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are printed too, depth first in child order, each
        // on its own line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
