package com.ibm.mce.sdk.wi;

import android.content.Context;

import com.ibm.mce.sdk.queue.QueueManger;

import java.util.Map;

/**
 * A service that runs the tasks of its persistent queue each time it is started, by add() or by
 * the back-off alarm.
 */
public abstract class QueueAlarmListener extends AlarmListener {

    protected QueueAlarmListener(String name) {
        super(name);
    }

    /** Runs one task; true when it is done and can leave the queue. */
    public abstract boolean onQueueTrigger(Context context, Map<String, String> extra);

    public abstract QueueManger getQueueManger(Context context);

    public abstract void cancelBackOff(Context context);

    public abstract void increaseBackOff(Context context);

    @Override
    public void onAlarm(Context context) {
        getQueueManger(context).run(this);
    }
}
