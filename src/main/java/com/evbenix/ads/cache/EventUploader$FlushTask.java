package com.evbenix.ads.cache;

/**
 * Runs on the log thread after a successful upload. It deletes the sent rows, releases flushing,
 * and queues another flush if more than threshold matching rows remain.
 */
final class EventUploader$FlushTask implements Runnable {
    final EventUploader owner;
    private long maxEventId;
    final boolean expiredOnly;

    EventUploader$FlushTask(EventUploader owner, long toEventId, boolean expiredOnly) {
        this.owner = owner;
        this.maxEventId = toEventId;
        this.expiredOnly = expiredOnly;
    }

    public final void run() {
        if (this.maxEventId >= 0) {
            this.owner.store.deleteEvents(this.maxEventId, this.expiredOnly);
        }
        this.owner.flushing.set(false);
        if (this.owner.store.countEvents(this.expiredOnly) > this.owner.threshold) {
            this.owner.logThread.post(new EventUploader$FlushTask$FlushRetryTask(this));
        }
    }
}
