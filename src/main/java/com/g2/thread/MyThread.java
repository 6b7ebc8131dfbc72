/*
 * One process-wide instance whose weatherBean any screen can read or replace; it starts as an
 * empty bean.
 */
package com.g2.thread;

import com.g2.weather.WeatherBean;

/** Holds what the screens share while the app runs: the weather last read. */
public class MyThread {
	private static final MyThread myThread = new MyThread();
	/** Empty (temp1 "") until the weather is read */
	public WeatherBean weatherBean = new WeatherBean();

	public static MyThread getMyThread() {
		return myThread;
	}
}
