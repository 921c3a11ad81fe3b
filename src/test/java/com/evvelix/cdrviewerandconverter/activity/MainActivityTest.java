/*
 * Robolectric checks of MainActivity's state after setup and of its back handling, where the first
 * back press requests a review instead of closing and the next one finishes the activity.
 */
package com.evvelix.cdrviewerandconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsViewsBoundAndAFreedBannerSlot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.binding.selectFileText.getVisibility());
        // The banner went in on resume; no ad fills, so the slot is emptied.
        assertEquals(0, activity.binding.bannerContainer.getChildCount());
    }

    @Test
    public void firstBackAsksForAReviewAndLaterBackCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        // Runs what the first back press queued on the main looper before the activity is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(activity.session.isReviewRequested());
        // Once a review has been requested, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
