/*
 * Exercises the four items of the main screen's overflow menu: share, rate us, privacy policy and
 * language. tapMenuItem builds a fresh MainActivity for each tap and opens the menu through
 * moreIcon. It then finds the popup's ListView among the windows WindowManagerGlobal holds and
 * clicks an item by position, so a test that taps twice works on two activities. Intents are read
 * back from Robolectric's record of started activities. The language test also reruns the
 * application's start-up to see the saved choice applied again.
 */
package com.evvelix.cdrviewerandconverter.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelix.cdrviewerandconverter.R;
import com.evvelix.cdrviewerandconverter.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

import app.ui.LanguageDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /** Opens the main screen's menu and taps its item at that position. */
    private MainActivity tapMenuItem(int position) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.binding.moreIcon.performClick();
        shadowOf(getMainLooper()).idle();
        // The popup is not in the activity's view tree. WindowManagerGlobal's private mViews lists
        // every window's root view, and the newest one is the menu just shown.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView items = find(windows.get(windows.size() - 1), ListView.class);
        // The menu must have exactly four items, the positions 0 to 3 that the tests below tap.
        assertEquals(4, items.getAdapter().getCount());
        items.performItemClick(null, position, 0);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search: it returns the view itself if it has the type, else the first match
     * among its descendants in child order, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup the condition fails at once, so the loop is skipped.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        MainActivity activity = tapMenuItem(0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(application.getString(R.string.app_name)));
        // The shared text must end with the store's details?id= query for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + application.getPackageName()));
    }

    @Test
    public void rateUsRemindsLaterOrOpensTheStoreElseTheWeb() {
        MainActivity activity = tapMenuItem(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.remindme).performClick();
        // Remind me must dismiss the dialog.
        assertFalse(dialog.isShowing());

        activity = tapMenuItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        // By default Robolectric records any started intent, so the market link counts as opened.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // No store app on this device: the web page opens instead.
        shadowOf(getMainLooper()).idle();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + application.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the http store page gets a resolving activity; the market link still has none.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity = tapMenuItem(1);
        // With activity checking on, starting an intent that nothing resolves throws. The market
        // attempt therefore fails, and the web page must be started instead.
        shadowOf(application).checkActivities(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void privacyPolicyLoadsItsPageAndHidesTheProgressAtTheEnd() {
        MainActivity main = tapMenuItem(2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // PrivacyPolicyActivity is built from the very intent MainActivity started.
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals(activity.getPolicyUrl(), shadowOf(activity.binding.webView).getLastLoadedUrl());
        // Progress is fed to the page's WebChromeClient directly: 50 keeps the bar visible and 100
        // hides it.
        shadowOf(activity.binding.webView).getWebChromeClient().onProgressChanged(activity.binding.webView, 50);
        assertEquals(View.VISIBLE, activity.binding.progressBar.getVisibility());
        shadowOf(activity.binding.webView).getWebChromeClient().onProgressChanged(activity.binding.webView, 100);
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
    }

    @Test
    public void languagePickIsSavedAppliedAndKeptOnTheNextStart() {
        MainActivity main = tapMenuItem(3);
        LanguageDialog dialog = (LanguageDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getBinding().languageList;
        // The dialog offers 11 languages, and the English row at position 0 uses titleColor.
        assertEquals(11, list.getAdapter().getItemCount());
        TextView english = TestSupport.row(list, 0).findViewById(R.id.tvName);
        assertEquals(ContextCompat.getColor(application, R.color.titleColor), english.getCurrentTextColor());

        // Tapping position 9 stores 9 under LANGUAGE_POS and restarts MainActivity as the root of
        // a new, cleared task. The restarted activity's locale shows that position 9 is Simplified
        // Chinese.
        TestSupport.row(list, 9).performClick();
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(application).getInt("LANGUAGE_POS", 0));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(Locale.SIMPLIFIED_CHINESE, restarted.getResources().getConfiguration().getLocales().get(0));

        // A new start of the app applies the saved language again.
        Locale.setDefault(Locale.US);
        // The default locale was just reset to US, so Chinese after rerunning the application's
        // onCreate can only come from the stored position.
        application.onCreate();
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
        assertEquals(Locale.SIMPLIFIED_CHINESE, application.getResources().getConfiguration().getLocales().get(0));
    }
}
