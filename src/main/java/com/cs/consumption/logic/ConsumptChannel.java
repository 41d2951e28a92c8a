/*
 * Pairs a channel number with a display name, taken from a database channel header, from both
 * values directly, or left empty for the setters, and toString returns the name for display.
 */
package com.cs.consumption.logic;

import com.cs.database.NChannelHeader;

public class ConsumptChannel {
	private int numbers;
	private String channel;
	
	public ConsumptChannel(NChannelHeader ncheader) {
		numbers = ncheader.ChannelNumber;
		channel = ncheader.getDescription();
	}
	public ConsumptChannel() {
		
	}
	
	public ConsumptChannel(int channelNumber, String fullName) {
		numbers = channelNumber;
		channel = fullName;
	}
	public String toString() {
		return channel;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public int getNumbers() {
		return numbers;
	}
	public void setNumbers(int numbers) {
		this.numbers = numbers;
	}
}
