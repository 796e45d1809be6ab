package com.ibm.mce.sdk.queue;

import android.content.Context;
import android.content.Intent;

import com.ibm.mce.sdk.Preferences;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.wi.AlarmScheduler;
import com.ibm.mce.sdk.wi.QueueAlarmListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A persistent queue of tasks, each a map of extras, run in order by its listener service. A
 * task leaves the queue when its run succeeds. A failed task stays, due again after the
 * listener's back-off, which a failure raises and which sets the alarm of the next try; tasks not
 * due yet wait for it. A task that waited longer than the listener's maximum age after it was due
 * is dropped.
 */
public class QueueManger {
    private static final String TAG = "QueueManger";
    private static final String ID = "id";
    private static final String DUE = "due";
    private static final String EXTRA = "extra";
    private static final Object LOCK = new Object();

    private final Context context;
    private final String key;
    private final Class<? extends QueueAlarmListener> listenerClass;

    public QueueManger(Context context, String name, Class<? extends QueueAlarmListener> listenerClass) {
        this.context = context.getApplicationContext();
        this.key = "queue_" + name;
        this.listenerClass = listenerClass;
    }

    /** Stores the task and starts the listener's service to run the queue now. */
    public void add(QueueAlarmListener listener, Map<String, String> extra) {
        synchronized (LOCK) {
            try {
                JSONArray tasks = load();
                JSONObject task = new JSONObject();
                task.put(ID, Preferences.getLong(context, key + "_next", 0));
                task.put(DUE, System.currentTimeMillis());
                task.put(EXTRA, new JSONObject(extra));
                tasks.put(task);
                Preferences.setLong(context, key + "_next", task.getLong(ID) + 1);
                save(tasks);
            } catch (JSONException e) {
                Logger.e(TAG, "Failed to queue task", e);
                return;
            }
        }
        context.startService(new Intent(context, listener.getClass()));
    }

    /** Runs the tasks that are due, in order. */
    public void run(QueueAlarmListener listener) {
        JSONArray tasks;
        synchronized (LOCK) {
            tasks = load();
        }
        Set<Long> failed = new HashSet<Long>();
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.optJSONObject(i);
            long id = task.optLong(ID);
            long now = System.currentTimeMillis();
            if (now - task.optLong(DUE) > listener.getMaxAge(context)) {
                Logger.w(TAG, "Dropping task " + id + " of " + key + ": too old");
                remove(id);
            } else if (task.optLong(DUE) <= now) {
                if (listener.onQueueTrigger(context, toMap(task.optJSONObject(EXTRA)))) {
                    remove(id);
                    listener.cancelBackOff(context);
                } else {
                    failed.add(id);
                }
            }
        }
        if (!failed.isEmpty()) {
            failed(listener, failed);
        }
    }

    /** The queue's work failed: back off, and try all its tasks again after the back-off. */
    public void failed() {
        try {
            failed(listenerClass.newInstance(), null);
        } catch (Exception e) {
            Logger.e(TAG, "Failed to back off " + key, e);
        }
    }

    /** Raises the back-off and makes the failed tasks (all when null) due after it. */
    private void failed(QueueAlarmListener listener, Set<Long> failedIds) {
        listener.increaseBackOff(context);
        long due = System.currentTimeMillis() + listener.getMaxAge(context);
        synchronized (LOCK) {
            JSONArray tasks = load();
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject task = tasks.optJSONObject(i);
                if (failedIds == null || failedIds.contains(task.optLong(ID))) {
                    try {
                        task.put(DUE, due);
                    } catch (JSONException e) {
                        Logger.e(TAG, "Failed to reschedule task", e);
                    }
                }
            }
            save(tasks);
        }
        new AlarmScheduler(context).schedule(listener, false, false);
    }

    /** Takes out the tasks whose extra holds one of the values under the name: work done elsewhere. */
    public void remove(String name, String... values) {
        List<String> done = Arrays.asList(values);
        JSONArray tasks;
        synchronized (LOCK) {
            tasks = load();
        }
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.optJSONObject(i);
            if (done.contains(task.optJSONObject(EXTRA).optString(name))) {
                remove(task.optLong(ID));
            }
        }
    }

    private void remove(long id) {
        synchronized (LOCK) {
            JSONArray tasks = load();
            JSONArray kept = new JSONArray();
            for (int i = 0; i < tasks.length(); i++) {
                if (tasks.optJSONObject(i).optLong(ID) != id) {
                    kept.put(tasks.opt(i));
                }
            }
            save(kept);
        }
    }

    private JSONArray load() {
        try {
            return new JSONArray(Preferences.getString(context, key, "[]"));
        } catch (JSONException e) {
            Logger.e(TAG, "Dropping unreadable queue " + key, e);
            return new JSONArray();
        }
    }

    private void save(JSONArray tasks) {
        Preferences.setString(context, key, tasks.toString());
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            map.put(name, json.optString(name));
        }
        return map;
    }
}
