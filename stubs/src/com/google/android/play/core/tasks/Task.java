// Stands in for the Play Core library (in-app updates), which is not available here. It answers
// "no update" unless a test offers one through LocalAppUpdateManager.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * An already-finished, successful task. Listeners run on the main thread, as with Play Core.
 */
public class Task<ResultT> {

    private final ResultT result;

    public Task(ResultT result) {
        this.result = result;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    /**
     * These tasks never fail, so the listener is never called.
     */
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
