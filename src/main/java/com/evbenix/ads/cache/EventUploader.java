/*
 * Queues ad events in the local database and uploads them in batches over HTTP. report copies an
 * event and hands it to the log thread, where persistEvent normalises it, stores it and either
 * schedules a delayed flush or flushes at once. flush groups up to 100 stored events by category
 * and passes them to the HTTP thread. There upload deflates and sends one JSON body, and a 200
 * reply lets FlushTask delete the sent rows. init must run before report stores anything.
 */
package com.evbenix.ads.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.network.TrustedCertificates;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventUploader {
    private static EventUploader instance = new EventUploader();
    private String deviceInfo = null;
    private String clientInfo = null;
    /**
     * persistEvent flushes at once when the largest flagged category count is a positive multiple
     * of this. FlushTask flushes again while more than this many events remain.
     */
    int threshold = 30;
    private long flushIntervalMs = 30000L;

    /**
     * Set while a delayed flush is posted, so a second scheduleFlush call does nothing until the
     * first one runs.
     */
    private AtomicBoolean flushScheduled = new AtomicBoolean(false);
    /**
     * Set from the start of flush until an upload fails or FlushTask finishes; a flush called
     * meanwhile returns without doing anything.
     */
    AtomicBoolean flushing = new AtomicBoolean(false);

    private Context context;
    protected EventDatabase store;
    private InfoSource configProvider = null;
    /**
     * Stores and deletes events; httpThread below does the network uploads, so blocking I/O stays
     * off this thread.
     */
    WorkerThread logThread = new WorkerThread("adLogThread");
    private WorkerThread httpThread = new WorkerThread("adHttpThread");
    private String endpoint = null;
    /**
     * Id of the newest stored event, also saved under lastEventIdKey. flush reads only rows up to
     * this id.
     */
    long lastEventId = -1L;
    private String method;
    private String contentType;
    private String accept;

    public interface InfoSource {
        String getReportUrl();

        String getDeviceInfo();

        String getClientInfo();
    }

    public static EventUploader getInstance() {
        return instance;
    }

    /**
     * The singleton is built when the class loads, so both handler threads are running before init
     * is called.
     */
    public EventUploader() {
        logThread.start();
        httpThread.start();
    }

    public final synchronized EventUploader init(Context context) {
        return attach(context);
    }

    /**
     * Clearing endpoint makes the next flush ask the InfoSource for the URL again. The saved last
     * event id is loaded on the log thread before the first flush is scheduled, and that flush
     * covers all events, not only flagged ones.
     */
    private synchronized EventUploader attach(Context context) {
        if (context != null) {
            endpoint = null;
            this.context = context.getApplicationContext();
            this.store = EventDatabase.getInstance(this.context);
            runOnLogThread(new Runnable() {
                @Override
                public void run() {
                    EventUploader.this.lastEventId = EventUploader.this.loadLongValue(AdEventKeys.lastEventIdKey);
                    scheduleFlush(flushIntervalMs, false);
                }
            });
        }
        return this;
    }

    public final void report(final String category, final JSONObject jsonObj) {
        // Events are dropped silently until init has set a context. The copy keeps later changes
        // by the caller out of the queued event.
        if (!TextUtils.isEmpty(category) && isReady()) {
            JSONObject jsonObject = jsonObj != null ? AdHelper.copyJsonObject(jsonObj) : jsonObj;
            runOnLogThread(new ReportTask(this, jsonObject));
        }
    }

    /**
     * The stored settings name the incoming fields that hold the time stamp and the expire flag.
     * Those fields are removed and written back under the fixed names timeStamp and expire. A
     * missing or unparsable time stamp keeps the current time, and an empty expire value counts as
     * true. For example, with the setting "effective" and the value "false", the event is stored
     * with expire false. The strings steps and clickPos are parsed back into a JSON array and a
     * JSON object.
     */
    protected final long persistEvent(JSONObject jsonObj) {
        JSONObject jsonObject = new JSONObject();
        try {
    		long timeStamp = System.currentTimeMillis();
    		boolean expire = true;
    		String stringValue = "";
    		// The stored strings name the event fields holding the time stamp and the expire flag
    		try {
    		    stringValue = (String) jsonObj.remove(store.getString(AdEventKeys.timeStampKey));
    			timeStamp = Long.parseLong(stringValue);
    		}catch (Exception e){
    			//ignore
    		}
    		try {
    			stringValue = (String) jsonObj.remove(store.getString(AdEventKeys.expireKey));
    			expire = TextUtils.isEmpty(stringValue) || Boolean.parseBoolean(stringValue);
    		}catch (Exception e){
    			//ignore
    		}

    		try {
    			stringValue = (String) jsonObj.remove("steps");
    		}catch (Exception e){
    			//ignore
    			stringValue = null;
    		}
    		if (!TextUtils.isEmpty(stringValue)){
                jsonObj.put("steps", new JSONArray(stringValue));
    		}

    		try {
                stringValue = (String) jsonObj.remove("clickPos");
            }catch (Exception e){
            	//ignore
            	stringValue = null;
            }
    		if (!TextUtils.isEmpty(stringValue)){
                jsonObj.put("clickPos", new JSONObject(stringValue));
            }

            jsonObj.put("timeStamp", timeStamp);
            jsonObj.put("expire", expire);
            jsonObject = jsonObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Taking the maximum with the saved value keeps the id from dropping when the insert
        // returns -1 or 0.
        lastEventId = Math.max(loadLongValue(AdEventKeys.lastEventIdKey), store.saveEventJson(jsonObject.toString()));

        store.saveLong(AdEventKeys.lastEventIdKey, lastEventId);

        long countTopCategory = store.countTopCategory();
        // With threshold 30, counts 29 or 31 schedule a delayed flush, while 30 or 60 flush
        // flagged events at once. The flag is cleared so a later event can schedule again; an
        // already posted delayed task still runs.
        if (countTopCategory % threshold != 0 || countTopCategory < threshold) {
            scheduleFlush(flushIntervalMs, true);
        } else {
            flushScheduled.set(false);
            flush(true);
        }
        return lastEventId;
    }

    private long loadLongValue(String key) {
        Long l = store.getLong(key);
        return l == null ? -1L : l;
    }

    private synchronized boolean isReady() {
        return this.context != null;
    }

    /**
     * getAndSet lets only the first caller post. Later calls made while one is pending do nothing,
     * even with a different expiredOnly value.
     */
    public final void scheduleFlush(long delayMs, boolean expiredOnly) {
        if (!flushScheduled.getAndSet(true)) {
            logThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flushScheduled.set(false);
                    flush(expiredOnly);
                }
            }, delayMs);
        }
    }

    /**
     * Endpoint, device info and client info are fetched from the InfoSource on each flush until a
     * non-empty value arrives. The query runs on the calling thread, and the network work is
     * handed to httpThread.
     */
    protected final void flush(final boolean expiredOnly) {
        if (!flushing.getAndSet(true)) {
            if (configProvider != null) {
                if (TextUtils.isEmpty(endpoint)) {
                    setEndpoint(configProvider.getReportUrl());
                }
                if (TextUtils.isEmpty(deviceInfo)) {
                    setDeviceInfo(configProvider.getDeviceInfo());
                }
                if (TextUtils.isEmpty(clientInfo)) {
                    setClientInfo(configProvider.getClientInfo());
                }
            }
            try {
                long maxEventId;
                final List<JSONObject> events = this.store.queryEvents(lastEventId, expiredOnly);
                final Map grouped = new HashMap<>();
                if (events.size() > 0) {
                    // maxEventId stays -1 for an empty result. upload treats that as nothing to
                    // send and clears flushing.
                    maxEventId = -1;
                    for (JSONObject event : events) {
                        maxEventId = Math.max(maxEventId, ((Long) event.remove("event_id")).longValue());
                        String category = (String) event.remove("category");
                        if (!TextUtils.isEmpty(category)) {
                            JSONArray array = (JSONArray) grouped.get(category);
                            if (array == null) {
                                array = new JSONArray();
                            }
                            array.put(event);
                            grouped.put(category, array);
                        }
                    }
                } else {
                    maxEventId = -1;
                }
                // Carries the highest id included in the batch and a map from category to its
                // JSONArray of events.
                final Pair pair = new Pair<>(maxEventId, grouped);
                this.httpThread.post(new Runnable() {
                    @Override
                    public void run() {
                        upload(pair, expiredOnly);
                    }
                });
            } catch (JSONException e) {
                flushing.set(false);
            }
        }
    }

    /**
     * Runs the task inline when already on the log thread and posts it otherwise, so it always
     * runs on that thread.
     */
    private void runOnLogThread(Runnable runnable) {
        if (Thread.currentThread() != logThread) {
            this.logThread.post(runnable);
        } else {
            runnable.run();
        }
    }

    final void saveTimeStamp(String value) {
        store.saveString(AdEventKeys.timeStampKey, value);
    }

    final void saveExpire(String value) {
        store.saveString(AdEventKeys.expireKey, value);
    }

    /**
     * Runs on the HTTP thread. Each category becomes a top-level key holding its events, next to
     * deviceInfo, clientInfo and an empty psDevInfo object. Only a 200 reply leads to deletion,
     * and flushing then stays set until FlushTask runs. On any other result the rows stay stored
     * for a later flush and flushing is cleared here.
     */
    protected final void upload(Pair<Long, Map<String, JSONArray>> pair, final boolean expiredOnly) {
        boolean uploaded = false;
        if (pair == null || pair.first < 0 || pair.second == null || pair.second.size() <= 0) {
            flushing.set(false);
            return;
        }
        long maxEventId = pair.first;
        try {
            JSONObject requestJson = new JSONObject();
            for (String category : pair.second.keySet()) {
                Object value = pair.second.get(category);
                if (value == null) {
                    value = new JSONObject();
                }
                requestJson.put(category, value);
            }
            requestJson.put("deviceInfo", deviceInfo == null ? new JSONObject() : new JSONObject(deviceInfo));
            requestJson.put("clientInfo", clientInfo == null ? new JSONObject() : new JSONObject(clientInfo));
            requestJson.put("psDevInfo", new JSONObject());
            byte[] body = requestJson.toString().getBytes("UTF-8");
            if (post(endpoint, body) == HttpURLConnection.HTTP_OK) {
                uploaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uploaded) {
            logThread.post(new FlushTask(this, maxEventId, expiredOnly));
            return;
        }
        flushing.set(false);
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final void setAccept(String accept) {
        this.accept = accept;
    }

    // Sends the deflate-compressed body; returns 200 on success, else -1
    private int post(String endpoint, byte[] body) {
        int responseCode;
        if (TextUtils.isEmpty(endpoint) || body == null || body.length <= 0) {
            return -1;
        }
        try {
            URL url = new URL(endpoint.trim());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (TextUtils.equals("https", url.getProtocol())) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(TrustedCertificates.getInstance(context).createSslSocketFactory());
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Without values from getReportUrl, the method is POST and no Accept header is sent.
            connection.setRequestMethod(TextUtils.isEmpty(this.method) ? "POST" : this.method);
            connection.setRequestProperty("Content-Type", TextUtils.isEmpty(this.contentType) ? "UTF-8" : this.contentType);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            if (!TextUtils.isEmpty(this.accept)) {
                connection.setRequestProperty("Accept", this.accept);
            }
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            OutputStream outputStream = connection.getOutputStream();
            byte[] compressed = (body == null || body.length == 0) ? null : deflate(body);
			outputStream.write(compressed);
            connection.getOutputStream().flush();
            connection.getOutputStream().close();
            connection.connect();
            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return responseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


	/**
	 * DeflaterOutputStream writes zlib-wrapped deflate data, and closing it writes out the
	 * remaining compressed bytes, so toByteArray must come after that close. Closing a
	 * ByteArrayOutputStream has no effect, so its place in the order does not matter.
	 */
	private static byte[] deflate(byte[] data) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream);
		deflaterOutputStream.write(data);
		byteArrayOutputStream.close();
		deflaterOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

    public final void setConfigProvider(InfoSource configProvider) {
        this.configProvider = configProvider;
    }

    private synchronized void setEndpoint(String endpoint) {
        // Empty values never overwrite a known endpoint.
        if (!TextUtils.isEmpty(endpoint) && !TextUtils.equals(endpoint, this.endpoint)) {
            this.endpoint = endpoint;
        }
    }

    private synchronized void setDeviceInfo(String deviceInfo) {
        if (!TextUtils.isEmpty(deviceInfo)) {
            this.deviceInfo = deviceInfo;
        }
    }

    private synchronized void setClientInfo(String clientInfo) {
        if (!TextUtils.isEmpty(clientInfo)) {
            this.clientInfo = clientInfo;
        }
    }

    /**
     * Runs on the log thread after a successful upload. It deletes the sent rows, clears flushing,
     * and posts another flush while more than threshold matching events remain. For example, after
     * 100 of 250 events are deleted, 150 remain, so another flush follows; with 30 or fewer
     * remaining it waits for a later flush.
     */
    static final class FlushTask implements Runnable {
        final EventUploader owner;
        private long maxEventId;
        final boolean expiredOnly;

        FlushTask(EventUploader owner, long toEventId, boolean expiredOnly) {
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
                this.owner.logThread.post(new FlushRetryTask(this));
            }
        }

        /**
         * Posting this as a separate task makes the follow-up flush run after the current
         * FlushTask has finished.
         */
        static final class FlushRetryTask implements Runnable {
            private FlushTask parent;

            FlushRetryTask(FlushTask parent) {
                this.parent = parent;
            }

            public final void run() {
                this.parent.owner.flush(this.parent.expiredOnly);
            }
        }
    }

    /**
     * Carries the copied event to the log thread, where persistEvent stores it.
     */
    static final class ReportTask implements Runnable {
        private EventUploader owner;
        private JSONObject payload;

        ReportTask(EventUploader owner, JSONObject payload) {
            this.owner = owner;
            this.payload = payload;
        }

        public final void run() {
            this.owner.persistEvent(this.payload);
        }
    }
}
