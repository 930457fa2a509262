// Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task), as returned by the
// online database stand-in's DatabaseReference.setValue. Writes to the in-process tree finish at
// once, so a task is made already successful with its result.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final T result;

    /** A task that has already succeeded with the given result. */
    public Task(T result) {
        this.result = result;
    }

    /** The listener is told of the success on the main looper. */
    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
