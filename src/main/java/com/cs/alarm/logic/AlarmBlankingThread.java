/*
 * Blinks a value label and a unit label between red and the shared green colour on its own thread
 * while an alarm is active, and holds them green while paused. Callers start the thread and then
 * steer it through setPaused and setDismiss. run reads those flags on every 200 ms tick, and
 * interrupting the thread ends the loop.
 */
package com.cs.alarm.logic;

import java.awt.Color;

import javax.swing.JLabel;

public class AlarmBlankingThread extends Thread {
	private JLabel valueLabel;
	private JLabel unitLabel;

	public static Color getGreanValueForeground() {
		return GreanValueForeground;
	}

	public static void setGreanValueForeground(Color aGreanValueForeground) {
		GreanValueForeground = aGreanValueForeground;
	}

	/**
	 * Counts ticks: at 1 the labels are painted green, and at 2 they are painted red and the count
	 * resets to 0. An undismissed alarm therefore alternates green, red, green.
	 */
	int order = 0; // 2 colors flip-flop
	private volatile boolean paused = false;
	private boolean resumed = false;
	private static Color GreanValueForeground = new Color(51, 255, 204);
	private volatile boolean dismiss;

	public AlarmBlankingThread(JLabel valueLabel, JLabel unitLabel) {
		super();
		this.valueLabel = valueLabel;
		this.unitLabel = unitLabel;
		// Starts paused, so the labels stay green until a caller unpauses the thread.
		this.paused = true;
	}

	@Override
	public void run() {

		while (true) {
			try {
				sleep(200);
			} catch (Exception e) {

				break;
			}
			if (!paused) {
				// a dismissed alarm stays steadily red instead of blinking
				if (!dismiss)
					order++;
				else
					order = 3;
				if (order > 1) {
					order = 0;
					valueLabel.setForeground(Color.RED);
					this.unitLabel.setForeground(Color.RED);
				} else {
					valueLabel.setForeground(getGreanValueForeground());
					this.unitLabel.setForeground(getGreanValueForeground());
				}
				try {
					// Adds 0 to 499 ms on top of the 200 ms tick, so each colour lasts an uneven
					// 200 to 699 ms.
					int sleepTime = (int) (500 * Math.random());
					sleep(sleepTime);
				} catch (Exception e) {

					break;
				}
			} else {
				valueLabel.setForeground(getGreanValueForeground());
				this.unitLabel.setForeground(getGreanValueForeground());
			}
		}

	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isResumed() {
		return resumed;
	}

	public void setDismiss(boolean dismiss) {
		this.dismiss = dismiss;
	}

	public void setResumed(boolean resumed) {
		this.resumed = resumed;
	}

}
