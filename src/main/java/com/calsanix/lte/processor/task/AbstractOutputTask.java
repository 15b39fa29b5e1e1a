/*
 * Holds the queue given to the constructor and the batch defaults its subclasses read: up to 1000
 * elements per drain and a 100 ms idle sleep.
 */
package com.calsanix.lte.processor.task;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Base of the tasks that drain one queue in batches and write what they take.
 */
public abstract class AbstractOutputTask<T> implements Runnable {
	protected ArrayBlockingQueue<T> queue;
	protected int drainMaxElements = 1000;
	protected long drainTaskSleepMills = 100;

	public AbstractOutputTask(ArrayBlockingQueue<T> queue) {
		this.queue = queue;
	}
}
