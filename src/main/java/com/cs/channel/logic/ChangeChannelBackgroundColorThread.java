/*
 * Makes a sensor panel blink from its own loop. Each cycle waits 50 ms, then turns blinking off
 * and on in turn, or keeps it on while dismissed, and then waits a random extra delay. While
 * paused, a cycle only waits the 50 ms and changes nothing.
 */
package com.cs.channel.logic;

import com.cs.sensor.SensorPanel;

public class ChangeChannelBackgroundColorThread extends Thread {

	private SensorPanel sensorPanel;

	public ChangeChannelBackgroundColorThread(SensorPanel cp) {
		this.sensorPanel = cp;
	}

	int order = 0;
	private volatile boolean paused = false;
	private volatile boolean resumed = false;

	private volatile boolean isDismiss;

	public void run() {
		while (true) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				return;
			}
			if (this.paused)
				continue;
			if (!this.isDismiss) {
				this.order += 1;
			} else {
				this.order = 3;
			}
			// When not dismissed, order goes 0→1 and blinking turns off, then 1→2, which is over
			// 1, so order resets to 0 and blinking turns on. When dismissed, order is forced to 3,
			// so every cycle turns blinking on.
			if (this.order > 1) {
				this.order = 0;
				this.sensorPanel.blinkingOn();
			} else {
				this.sensorPanel.blinkingOff();
			}
			try {
				// Adds a random 0 to 499 ms delay. An interrupt here ends the thread, as does an
				// interrupt in the first sleep.
				int sleepTime = (int) (500.0D * Math.random());
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				return;
			}
		}
	}

	public boolean isPaused() {
		return this.paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isResumed() {
		return this.resumed;
	}

	public void setDismiss(boolean dismiss) {
		this.isDismiss = dismiss;
	}

	public void setResumed(boolean resumed) {
		this.resumed = resumed;
	}
}
