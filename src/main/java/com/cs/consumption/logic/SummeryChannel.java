/*
 * Holds one summary group from the configuration: its sub channels, an optional main channel and
 * the flags SummeryCalUtil reads. getSummery(int) makes a numbered group with isneedsummery set.
 * getSummery(ConsumptChannel) wraps a single channel with onlychannel set. Whether a main exists
 * is derived from mainChannel alone.
 */
package com.cs.consumption.logic;

import java.util.ArrayList;
import java.util.List;

public class SummeryChannel {

	private boolean isneedsummery;
	private boolean onlychannel;
	private boolean hasMainChannel;
	private int summeryIndex;
	private ConsumptChannel mainChannel;

	public SummeryChannel() {
	}

	public static SummeryChannel getSummery(int summeryNums) {
		return new SummeryChannel(summeryNums);
	}

	public static SummeryChannel getSummery(ConsumptChannel channel) {
		return new SummeryChannel(channel);
	}

	public boolean isIsneedsummery() {
		return isneedsummery;
	}

	public void setIsneedsummery(boolean isneedsummery) {
		this.isneedsummery = isneedsummery;
	}

	public boolean isOnlychannel() {
		return onlychannel;
	}

	public void addSub(ConsumptChannel c) {
		subChannels.add(c);
	}

	public void setOnlychannel(boolean onlychannel) {
		this.onlychannel = onlychannel;
	}

	public int getSummeryIndex() {
		return summeryIndex;
	}

	public void remove(ConsumptChannel c) {
		subChannels.remove(c);
	}

	public void setSummeryIndex(int summeryIndex) {
		this.summeryIndex = summeryIndex;
	}

	private List<ConsumptChannel> subChannels = new ArrayList<ConsumptChannel>();

	public List<ConsumptChannel> getSubChannels() {
		return subChannels;
	}

	public void setSubChannels(List<ConsumptChannel> subChannels) {
		this.subChannels = subChannels;
	}

	/**
	 * A numbered group starts with no sub channels and no main, so until addSub is called it
	 * counts as fewer than two channels.
	 */
	public SummeryChannel(int sumIndex) {

		this.summeryIndex = sumIndex;
		this.isneedsummery = true;
	}

	/**
	 * Reads the current list, so a list replaced by setSubChannels is counted from then on.
	 */
	public int getSubCSize() {
		return subChannels.size();
	}

	SummeryChannel(ConsumptChannel c) {
		this.mainChannel = c;
		this.onlychannel = true;
	}

	@Override
	public String toString() {
		// A wrapped channel prints as that channel; a numbered group prints as "sum 2", or as "sum
		// 2 - " followed by its main channel when one is set.
		if (onlychannel)
			return mainChannel.toString();
		else {
			if (mainChannel != null)
				return "sum " + summeryIndex + " - " + mainChannel.toString();
			else
				return "sum " + summeryIndex;
		}
	}

	/**
	 * Depends only on mainChannel being non-null, so setMainChannel(null) makes this false.
	 */
	public boolean isHasMainChannel() {
		return mainChannel != null;
	}

	public void setHasMainChannel(boolean hasMainChannel) {
		this.hasMainChannel = hasMainChannel;
	}

	public ConsumptChannel getMainChannel() {
		return mainChannel;
	}

	public void setMainChannel(ConsumptChannel mainChannel) {
		this.mainChannel = mainChannel;
	}
}
