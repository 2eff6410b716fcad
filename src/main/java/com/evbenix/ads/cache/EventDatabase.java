/*
 * Keeps key/value settings and queued ad events in one SQLite database held by a process-wide
 * singleton. Two key/value tables hold text values and integer values. The adEvents table holds
 * event JSON with an autoincrement id, a category, an expire flag and a time stamp. Each read or
 * write opens the database and closes the helper again when done, and the calling methods are
 * synchronized on the instance. Storage errors become -1, 0, null or a partial list, and a failed
 * insert also deletes the database file.
 */
package com.evbenix.ads.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class EventDatabase extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static EventDatabase instance;
    private File databaseFile;

    /**
     * Uses the application context so the singleton does not hold on to a shorter-lived context
     * such as an Activity.
     */
    static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EventDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private EventDatabase(Context context) {
        // The file name here matches databaseFile, which deleteDatabase removes so the next open
        // starts empty.
        super(context, "virgo_events", null, 1);
        this.databaseFile = context.getDatabasePath("virgo_events");
    }

    public final void onCreate(SQLiteDatabase database) {
        // Runs only when the database file is first created; IF NOT EXISTS keeps a repeated call
        // from failing.
        database.execSQL("CREATE TABLE IF NOT EXISTS store (key TEXT PRIMARY KEY NOT NULL, value TEXT);");
        database.execSQL("CREATE TABLE IF NOT EXISTS long_store (key TEXT PRIMARY KEY NOT NULL, value INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS adEvents (id INTEGER PRIMARY KEY AUTOINCREMENT,event TEXT,category TEXT,expire BOOLEAN,timeStamp INTEGER)");
    }

    /**
     * Drops and recreates the three tables only when oldVersion exceeds newVersion; otherwise
     * existing rows are kept as they are.
     */
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            database.execSQL("DROP TABLE IF EXISTS store");
            database.execSQL("DROP TABLE IF EXISTS long_store");
            database.execSQL("DROP TABLE IF EXISTS adEvents");
            onCreate(database);
        }
    }

    final synchronized long saveString(String key, String value) {
        // A null value removes the key instead of storing it. The result is the row id, the number
        // of deleted rows, or -1.
        return value == null ? deleteValue("store", key) : insertValue("store", key, value);
    }

    final synchronized long saveLong(String key, Long value) {
        return value == null ? deleteValue("long_store", key) : insertValue("long_store", key, value);
    }

    /**
     * CONFLICT_REPLACE turns the primary-key column into an upsert: saving the same key twice
     * leaves one row holding the newer value.
     */
    private synchronized long insertValue(String table, String key, Object value) {
        long rowId = -1;
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            if (value instanceof Long) {
                contentValues.put("value", (Long) value);
            } else {
                contentValues.put("value", (String) value);
            }
            rowId = writableDatabase.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteException e) {
            // An SQLite error is treated as a damaged database: the file is removed so a later
            // open recreates empty tables through onCreate.
            deleteDatabase();
        } finally {
            close();
        }
        return rowId;
    }

    private synchronized long deleteValue(String table, String key) {
        int deleted = -1;
        try {
            deleted = getWritableDatabase().delete(table, "key=?", new String[]{key});
        } catch (SQLiteException e) {
        } finally {
            close();
        }
        return deleted;
    }

    final synchronized String getString(String key) {
        return (String) queryValue("store", key);
    }

    final synchronized Long getLong(String key) {
        return (Long)queryValue("long_store", key);
    }

    /**
     * Returns null when the key is absent or the query throws. The table name decides whether
     * column 1 is read as text or as a Long, so getLong and getString must use their own table.
     */
    private synchronized Object queryValue(String table, String key) {
        Object value = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(table, new String[]{"key", "value"}, "key = ?", new String[]{key}, null, null, null, null);
            if (cursor.moveToFirst()) {
                if (table.equals("store")) {
                    value = cursor.getString(1);
                } else {
                    value = Long.valueOf(cursor.getLong(1));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            close();
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return value;
    }

    /**
     * Closes the helper before removing the file so no open connection keeps using it. A
     * SecurityException is ignored and the file stays.
     */
    private void deleteDatabase() {
        try {
            close();
            this.databaseFile.delete();
        } catch (SecurityException e) {
        }
    }

    /**
     * No id is supplied, so AUTOINCREMENT gives every call a new row rather than replacing an old
     * one.
     */
    private synchronized long insertEvent(String category, long timeStamp, String event, boolean expire) {
        long rowId = -1;
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("event", event);
            // SQLite stores the Boolean as 1 or 0, which is why the queries filter with expire !=
            // 0.
            contentValues.put("expire", Boolean.valueOf(expire));
            contentValues.put("category", category);
            contentValues.put("timeStamp", Long.valueOf(timeStamp));
            // Returns -1 on failure, and a failure also deletes the database file.
            rowId = writableDatabase.replace("adEvents", null, contentValues);
        } catch (SQLiteException e) {
            deleteDatabase();
        } finally {
            close();
        }
        return rowId;
    }

    /**
     * Reads at most 100 events in ascending id order. When maxId is non-negative it reads ids up
     * to and including maxId, and when expiredOnly is set it reads only rows with a nonzero expire
     * flag. For example, maxId 5 with expiredOnly gives "id <= 5 and expire !=0 ". Each stored
     * JSON gains its row id as event_id and its category, which flush strips off again. A
     * JSONException from a bad row goes to the caller.
     */
    final synchronized List<JSONObject> queryEvents(long maxId, boolean expiredOnly) throws JSONException {
        Cursor cursor = null;
        List<JSONObject> events = new LinkedList<>();
        try {
            String[] columns = {"id", "event", "category"};
            String selection;
            if (maxId >= 0) {
                selection = "id <= " + maxId;
                if (expiredOnly) {
                    selection = "id <= " + maxId + " and expire !=0 ";
                }
            } else {
                selection = expiredOnly ? "expire !=0 " : null;
            }
            cursor = getReadableDatabase().query("adEvents", columns, selection, null, null, null, "id ASC", "100");
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                String event = cursor.getString(cursor.getColumnIndex("event"));
                String category = cursor.getString(cursor.getColumnIndex("category"));
                JSONObject eventJson = new JSONObject(event);
                eventJson.put("event_id", id);
                eventJson.put("category", category);
                events.add(eventJson);
            }
            return events;
        } catch (SQLiteException e) {
        } catch (NullPointerException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return events;
    }

    /**
     * Counts all events, or only those with the expire flag set; any storage error yields 0.
     */
    final synchronized long countEvents(boolean expiredOnly) {
        SQLiteStatement statement = null;
        try {
            statement = getReadableDatabase().compileStatement(!expiredOnly ? "SELECT COUNT(*) FROM adEvents" : "SELECT COUNT(*) FROM adEvents where expire != 0 ");
            return statement.simpleQueryForLong();
        } catch (SQLiteException | NullPointerException e) {
            return 0L;
        } finally {
            if (statement != null) {
                statement.close();
            }
            close();
        }
    }

    final synchronized long countTopCategory() {
        SQLiteStatement statement = null;
        try {
            // Groups flagged events by category and returns the largest group size; rows A, A, B
            // give 2. With no matching row, simpleQueryForLong throws SQLiteDoneException, a
            // subclass of SQLiteException, so the result is 0.
            statement = getReadableDatabase().compileStatement("SELECT COUNT(category) FROM adEvents where expire !=0 GROUP BY category ORDER BY count ( category ) DESC limit 1");
            return statement.simpleQueryForLong();
        } catch (SQLiteException | NullPointerException e) {
            return 0L;
        } finally {
            if (statement != null) {
                statement.close();
            }
            close();
        }
    }

    /**
     * Removes every row up to maxId, or only flagged rows up to maxId when expiredOnly is set.
     * FlushTask calls it after a successful upload so those rows are not sent again.
     */
    final synchronized void deleteEvents(long maxId, boolean expiredOnly) {
        try {
            String selection = "id <= " + maxId;
            if (expiredOnly) {
                selection = "id <= " + maxId + " and expire !=0 ";
            }
            getWritableDatabase().delete("adEvents", selection, null);
        } catch (SQLiteException e) {

        } finally {
            close();
        }
    }

    /**
     * Pulls the category (default "adRecords"), the time stamp and the expire flag (default true)
     * out of the JSON into columns, and stores the full JSON text as well. A missing, zero or
     * negative time stamp becomes the current time. Returns the new row id, 0 if parsing fails, or
     * -1 if the insert fails.
     */
    public final long saveEventJson(String json) {
        long rowId = 0;
        try {
            JSONObject event = new JSONObject(json);
            String category = event.optString("category", "adRecords");
            long timeStamp = event.optLong("timeStamp", System.currentTimeMillis());
            if (timeStamp <= 0) {
                timeStamp = System.currentTimeMillis();
            }
            boolean expire = event.optBoolean("expire", true);
            rowId = insertEvent(category, timeStamp, event.toString(), expire);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }
}
