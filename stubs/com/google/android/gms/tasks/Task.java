/*
 * Stand-in for com.google.android.gms.tasks.Task (play-services-tasks): the result of a Play
 * services call. The real clients only talk to the Google Play services app, which this machine
 * lacks; the stand-in clients answer at once with the tasks of Tasks.forResult/forException.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    /** The listener is called on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
