/*
 * Stand-in for Play's in-app review, which can't be had here: the store shows nothing. A review
 * request completes successfully with a ReviewInfo, and launching the flow completes without
 * showing anything, both later on the main thread.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                // This review request always succeeds, while Play's request can complete
                // unsuccessfully, for example when the store cannot be reached.
                return new Task<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new Task<>(null);
            }
        };
    }
}
