/*
 * Shared fields of backfill tasks: queue stays null until a subclass sets it, drainMaxElements
 * defaults to 1000 and drainTaskSleepMills to 100.
 */
package com.calsanix.lte.processor.task;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Base of the backfill tasks: each drains its queue in batches and fills what it takes. Subclasses
 * set the queue in their constructor.
 */
public abstract class AbstractBackFillTask<T> implements Runnable {
	protected ArrayBlockingQueue<T> queue;
	protected int drainMaxElements = 1000;
	protected long drainTaskSleepMills = 100;
}
