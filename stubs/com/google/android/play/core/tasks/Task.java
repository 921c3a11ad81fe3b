/*
 * Stand-in for Play's in-app review Task, which can't be had here (see ReviewManagerFactory): a
 * result known at once, handed to each listener later on the main thread.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<ResultT> {
    private final ResultT result;
    private final boolean successful;

    public Task(ResultT result) {
        this(result, true);
    }

    private Task(ResultT result, boolean successful) {
        this.result = result;
        this.successful = successful;
    }

    /** A task that failed, as a request does where the store can't be reached: only tests make one. */
    public static <ResultT> Task<ResultT> failed() {
        return new Task<>(null, false);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public ResultT getResult() {
        // For a failed task this gives null, while Play's Task throws a RuntimeExecutionException.
        return result;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
