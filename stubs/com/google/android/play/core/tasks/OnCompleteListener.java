/*
 * Stand-in for Play's in-app review Task listener (see ReviewManagerFactory).
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
