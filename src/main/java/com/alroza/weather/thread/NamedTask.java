/*
 * Runnable base whose run returns at once when cancelled is true. Otherwise it sets running and
 * calls the subclass's doWork on the calling thread.
 */
package com.alroza.weather.thread;

public abstract class NamedTask implements Runnable {
	private boolean cancelled = false;
	private boolean running = false;
	private String name;

	public NamedTask(String name) {
		this.cancelled = false;
		this.running = false;
		this.name = name;
	}

	public NamedTask() {
		this(null);
	}


	@Override
	public void run() {
		if (cancelled == true) {
			return;
		}
		running = true;
		doWork();
	}

	abstract public void doWork();


}
