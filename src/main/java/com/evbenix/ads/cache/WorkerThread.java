/*
 * A HandlerThread that lazily builds one Handler on its own looper and uses it to run posted and
 * delayed tasks in order on that thread.
 */
package com.evbenix.ads.cache;

import android.os.Handler;
import android.os.HandlerThread;

public final class WorkerThread extends HandlerThread {
    private Handler handler;

    public WorkerThread(String threadName) {
        super(threadName);
    }

    final void post(Runnable runnable) {
        ensureHandler();
        this.handler.post(runnable);
    }

    final void postDelayed(Runnable runnable, long delayMillis) {
        ensureHandler();
        this.handler.postDelayed(runnable, delayMillis);
    }

    /**
     * getLooper waits until the started thread has prepared its looper. The lock ensures the
     * handler is created only once.
     */
    private synchronized void ensureHandler() {
        if (this.handler == null) {
            this.handler = new Handler(getLooper());
        }
    }
}
