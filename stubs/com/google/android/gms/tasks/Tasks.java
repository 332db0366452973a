/*
 * Stand-in for com.google.android.gms.tasks.Tasks (play-services-tasks): completed tasks. The real
 * Play services clients only talk to the Google Play services app, which this machine lacks; the
 * stand-in clients do their work at once and hand back a completed task.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new CompletedTask<>(null, e);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        /**
         * Always true here, while the library's tasks can also be pending or cancelled.
         */
        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            // A failed task throws a plain RuntimeException wrapping its exception, where the
            // library throws RuntimeExecutionException.
            if (exception != null)
                throw new RuntimeException(exception);
            return result;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (exceptionType.isInstance(exception))
                throw exceptionType.cast(exception);
            return getResult();
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(CompletedTask.this);
                }
            });
            return this;
        }
    }
}
