package com.evbenix.ads.cache;

import org.json.JSONObject;

final class EventUploader$ReportTask implements Runnable {
    private EventUploader owner;
    private JSONObject payload;

    EventUploader$ReportTask(EventUploader owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Runs on the log thread, where every store write happens.
     */
    public final void run() {
        this.owner.persistEvent(this.payload);
    }
}
