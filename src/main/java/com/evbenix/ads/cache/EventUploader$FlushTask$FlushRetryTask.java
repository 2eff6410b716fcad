package com.evbenix.ads.cache;

/**
 * Posted rather than run inline, so the next flush comes after tasks already queued on the log
 * thread.
 */
final class EventUploader$FlushTask$FlushRetryTask implements Runnable {
    private EventUploader$FlushTask parent;

    EventUploader$FlushTask$FlushRetryTask(EventUploader$FlushTask parent) {
        this.parent = parent;
    }

    public final void run() {
        this.parent.owner.flush(this.parent.expiredOnly);
    }
}
