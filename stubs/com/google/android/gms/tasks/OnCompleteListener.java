/*
 * Stand-in for com.google.android.gms.tasks.OnCompleteListener (play-services-tasks). The real
 * Play services clients only talk to the Google Play services app, which this machine lacks.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
