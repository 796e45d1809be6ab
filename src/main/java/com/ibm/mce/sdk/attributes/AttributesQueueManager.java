package com.ibm.mce.sdk.attributes;

import android.content.Context;

import com.ibm.mce.sdk.queue.QueueManger;

/**
 * The queue of attribute operations, run by AttributesQueueConsumer.
 */
public class AttributesQueueManager extends QueueManger {

	public AttributesQueueManager(Context context) {
		super(context, "attributes", AttributesQueueConsumer.class);
	}
}
