/*
 * Works out, from a configuration's summary channels, which column positions (counted from 1) form
 * groups that need a running total. A caller then walks positions in ascending order. testInRange
 * tells whether a position falls inside the current group, appendChannel adds its value, and
 * testIfSum matches the position just past the group and moves on to the next group.
 * testCurrSummeryHasMain reports that group's main flag once, and returnBack clears the total. The
 * list of groups must be checked with over() before the test methods, because they index it by
 * currSummery.
 */
package com.cs.consumption.logic;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 计算通道合计的辅助类
 *
 */
public class SummeryCalUtil {

	private double currSumNum;

	class SummeryInnerUtil {

		private boolean hasMain;
		/*
		 * 起始位置
		 */
		private int index;
		/*
		 * 占用位数
		 */
		private int bitOccu;

		public boolean isHasMain() {
			return hasMain;
		}

		public void setHasMain(boolean hasMain) {
			this.hasMain = hasMain;
		}

		public int getBitOccu() {
			return bitOccu;
		}

		public void setBitOccu(int bitOccu) {
			this.bitOccu = bitOccu;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public SummeryInnerUtil(int index, int bitOccu) {
			this.index = index;
			this.bitOccu = bitOccu;
		}

		// 结束位置
		private int getEndex() {
			return index + bitOccu;
		}

	}

	private List<SummeryInnerUtil> summeryInnerUtil = new ArrayList<SummeryInnerUtil>();
	// 当前合计域索引
	private int currSummery = 0;
	// 当前合计域是否有总表
	private boolean currSummeryHasMain = false;

	public boolean testInRange(int i) {
		// 在当前合计域内，即需要叠加
		SummeryInnerUtil siu = summeryInnerUtil.get(currSummery);
		// The range is half-open: a group starting at 1 with 3 channels covers positions 1, 2 and
		// 3.
		if (i >= siu.index && i < siu.index + siu.bitOccu) {
			return true;
		} else
			return false;
	}

	/**
	 * 返回当前合计域是否有总表，并清除该标志
	 */
	public boolean testCurrSummeryHasMain() {
		if (currSummeryHasMain) {
			currSummeryHasMain = false;
			return true;
		} else
			return false;
	}

	public boolean testIfSum(int i) {
		SummeryInnerUtil siu = summeryInnerUtil.get(currSummery);

		// The sum slot is the first position after the group, so a group (1, 3) is summed at 4.
		// The main flag is copied before currSummery advances.
		if (i == siu.getEndex()) { // 需要占位合计
			currSummeryHasMain = siu.hasMain;
			// 置下一合计域，并返回true
			currSummery++;
			return true;
		} else
			return false;
	}

	public SummeryCalUtil(ConfigXmlBean cfxBean) {
		// 从1开始
		int currIndex = 1;
		// Example: a summed group with main and three channels records (1, 3, main) and moves
		// currIndex to 1 + 2 + 3 = 6; an onlychannel entry then moves it to 7.
		for (SummeryChannel sum : cfxBean.getSummeryChannels()) {
			// 默认所有通道个数
			int bitOccu = sum.getSubCSize();

			// 如果从总计中选出，需要占用可调用通道位
			if (sum.isOnlychannel()) {
				currIndex++;
				continue;
			}
			// 如果合计少于2个，需要占用位
			if (sum.getSubCSize() < 2) {
				currIndex = currIndex + sum.getSubCSize();
				if (sum.isHasMainChannel())
					currIndex++;
				continue;
			}
			// 如果合计标志位为false
			if (!sum.isIsneedsummery()) {
				currIndex = currIndex + sum.getSubCSize() + (sum.isHasMainChannel() ? 1 : 0);
				continue;
			}

			// 以上为false的情况，合计标志位为true,且有多个合计通道
			SummeryInnerUtil inutil = new SummeryInnerUtil(currIndex, bitOccu);
			if (sum.isHasMainChannel()) {
				inutil.setHasMain(true);
				// A main channel takes one extra position beyond the sum slot, so two are skipped
				// here instead of one.
				currIndex = currIndex + 2;
			} else {
				currIndex++;
			}

			currIndex += bitOccu;

			summeryInnerUtil.add(inutil);
		}
	}

	public double getCurrSumNum() {
		return currSumNum;
	}

	public void returnBack() {
		currSumNum = 0;
	}

	public void appendChannel(Object sum) {
		// The value is parsed from its string form, so a non-numeric value throws
		// NumberFormatException.
		currSumNum += Double.valueOf(sum.toString());
	}

	boolean over() {
		// True once every recorded group has been passed by testIfSum, or immediately when none
		// were recorded.
		return currSummery < summeryInnerUtil.size() ? false : true;
	}
}
