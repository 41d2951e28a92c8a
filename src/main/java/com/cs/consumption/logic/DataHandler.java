/*
 * Builds read-only Swing table models for consumption reports: an empty placeholder report, and
 * daily, weekly and monthly reports. Each generate method sizes the columns from the configured
 * summary channels and clamps the date range to the configured start and stop. It walks the
 * periods through DBTimeHandler and reads record lines through MyCSMDF. A period's consumption is
 * the channel's last positive reading minus its first positive reading, and Total, Average and
 * Costs rows are appended at the end. Every call overwrites the shared columnTitles and objs
 * fields, so the getters return whatever the most recent call built.
 */
package com.cs.consumption.logic;

import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.NMeasurementRecordLine;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Builds the consumption report table models.
 */
public class DataHandler {


	/**
	 * Column headers of the most recent report; each generate method sets it to null and then
	 * rebuilds it, so it is not safe to share between concurrent calls.
	 */
	public Object[] columnTitles = null;

	static Logger logger = Logger.getLogger(DataHandler.class.getName());

	/**
	 * Generates an empty report with placeholder cells and the Total, Average
	 * and Costs rows.
	 * 
	 * @param cfxbean
	 * 
	 * @return
	 */
	public DefaultTableModel generateNullSummeryReport(ConfigXmlBean cfxbean) {

		// Anonymous subclass whose isCellEditable always returns false, so the table can only
		// display the report and cannot edit it.
		DefaultTableModel dm = new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		columnTitles = null;

		// Fixed layout of five columns: "Number" followed by four blank headers.
		int clonum = 5;
		columnTitles = new Object[clonum];
		int index = 0;
		columnTitles[index++] = "Number";
		int rowSize = 1;
		// Four rows in total: one placeholder data row (rowSize 1) plus the Total, Average and
		// Costs rows.
		objs = new Object[rowSize + 3][clonum];
		while (index < clonum) {
			columnTitles[index++] = " ";
		}

		int indexrow = 0;
		// The first row is filled with two-space strings and gets no label.
		for (int i = 0; i < objs[indexrow].length; i++) {
			objs[indexrow][i] = "  ";
		}

		indexrow++;
		for (int i = 1; i < objs[indexrow].length; i++) {
			objs[indexrow][i] = " ";
		}
		objs[indexrow++][0] = "Total [m3]";

		for (int i = 1; i < objs[indexrow].length; i++) {
			objs[indexrow][i] = " ";
		}
		objs[indexrow++][0] = "Average [m3/h]";

		for (int i = 1; i < objs[indexrow].length; i++) {
			objs[indexrow][i] = " ";
		}
		// The Costs label takes its unit from the configured currency, for example "Costs [EUR]"
		// when getCurrency returns "EUR".
		objs[indexrow][0] = "Costs [" + cfxbean.getCurrency() + "]";

		dm.setDataVector(objs, columnTitles);

		return dm;
	}

	/**
	 * @return the columnTitles
	 */
	public Object[] getColumnTitles() {
		// Returns the shared array itself, not a copy, so it reflects the last report generated.
		return columnTitles;
	}

	/**
	 * Generates the monthly consumption report.
	 * 
	 * @param cfxbean
	 *            configured xml bean
	 * @return a read-only table model
	 */
	public DefaultTableModel generateMonthlyReport(ConfigXmlBean cfxbean,
			Date startDate, Date endDate) {

		logger.debug("Begin function generateMonthlyReport");

		/**
		 * read-only table
		 */
		DefaultTableModel dm = new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		// Clears the previous report's headers before the new column count is known.
		columnTitles = null;
		List<SummeryChannel> summerychannels = cfxbean.getSummeryChannels();
		int clonum = 1;// column for the Number title
		int channelCount = 0;// record the number of channel that will be
		// displayed in report forms
		for (SummeryChannel sum : summerychannels) {
			// Counts table columns (clonum) and measured channels (channelCount). A channel that
			// stands alone adds one of each. Otherwise a main channel adds one of each, and the
			// sub channels add getSubCSize of each. When there is more than one sub channel and a
			// summary is needed, one extra column is added that has no channel behind it.
			if (sum.isOnlychannel()) {
				clonum++;
				channelCount++;
			} else {
				if (sum.getMainChannel() != null) {
					clonum++;
					channelCount++;
				}
				if (sum.getSubChannels().size() != 0) {
					// Example: a main channel, three sub channels and a summary needed gives 1 + 3
					// + 1 = 5 columns but only 4 channels. A single sub channel adds one column
					// and getSubCSize channels.
					if (sum.getSubChannels().size() > 1) {
						clonum = clonum + sum.getSubCSize();
						channelCount = channelCount + sum.getSubCSize();
						if (sum.isIsneedsummery()) {
							clonum++;
						}
					} else {
						clonum = sum.getSubChannels().size() + clonum;
						channelCount = channelCount + sum.getSubCSize();
					}
				}
			}
		}
		columnTitles = new Object[clonum];

		int index = 0;
		int channelPositionIndex = 0;
		// Row 0 holds each channel's column index in the table; row 1 holds that channel's number,
		// which is passed to MyCSMDF to select the values to read.
		int[][] channelPosition = new int[2][channelCount];
		DBTimeHandler dBTimeHandler = null;
		columnTitles[index++] = "Number";

		/*
		 * clamp the range to the configured start and stop time
		 */
		if (startDate == null || startDate.getTime() < cfxbean.getStartTime()) {
			startDate = new Date(cfxbean.getStartTime());
		}

		if (endDate == null || endDate.getTime() > cfxbean.getStopTime()) {
			endDate = new Date(cfxbean.getStopTime());
		}

		/*
		 * use the org time in xml for summery index
		 */
		dBTimeHandler = new DBTimeHandler(cfxbean.getStartTime(), startDate
				.getTime(), endDate.getTime(), cfxbean.getSampleRate());
		// The number of months DBTimeHandler counts between the clamped dates sets the data rows;
		// three more rows are added below them for Total, Average and Costs.
		int rowSize = DBTimeHandler.getPassedMonthlys(startDate, endDate);

		// add 3 rows:Total Average and Costs
		objs = new Object[rowSize + 3][clonum];

		// Columns are laid out per summary channel in this order: its sub channels, then the blank
		// summary column if there is one, then the main channel. channelPosition only records the
		// measured columns.
		for (SummeryChannel summerychannel : summerychannels) {
			List<ConsumptChannel> subchannels = summerychannel.getSubChannels();
			for (ConsumptChannel cc : subchannels) {
				channelPosition[0][channelPositionIndex] = index;
				channelPosition[1][channelPositionIndex++] = cc.getNumbers();
				columnTitles[index++] = cc.getNumbers();
			}
			if (summerychannel.isIsneedsummery() && summerychannel.getSubCSize() > 1) {
				columnTitles[index++] = " ";
			}
			if (summerychannel.isHasMainChannel()) {
				channelPosition[0][channelPositionIndex] = index;
				channelPosition[1][channelPositionIndex++] = summerychannel
						.getMainChannel().getNumbers();
				columnTitles[index++] = summerychannel.getMainChannel()
						.getNumbers();
			}
		}

		MyCSMDF mycsdb = null;
		// MyCSMDF is only created, and only queried later, when Server_Client_Opt is 1 or
		// CSM_VERSION_ON_CONNECT_DEVICE is 0.
		if (CSMLicenseConst.Server_Client_Opt == 1
				|| CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
			mycsdb = new MyCSMDF(cfxbean.getPref(), channelPosition[1]);
		}

		long[] currPoint = null;

		// beginTraversal must run before the hasMonthlyDate/getMonthlyDate loop, and endTraversal
		// runs after the summary rows are built.
		dBTimeHandler.beginTraversal();

		int indexrow = 0;
		while (dBTimeHandler.hasMonthlyDate()) {
			double[] dailyDateValue = new double[clonum];
			SummeryCalUtil summeryCalUtil = new SummeryCalUtil(cfxbean);

			currPoint = dBTimeHandler.getMonthlyDate();
			// Moves the window's start back by one record, unless it is already at record 0. This
			// way the first reading in the window comes from the record just before the period.
			if (currPoint[0] != 0) {
				currPoint[0] = currPoint[0] - 1;
			}
			if (CSMLicenseConst.Server_Client_Opt == 1
					|| CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
				// Limits the window's end to the last record MyCSMDF reports, so the query does
				// not ask for records past the stored data.
				currPoint[1] = Math.min(mycsdb.getMax(), currPoint[1]);
			}

			ArrayList<double[]> arrayScopeValues = null;
			if (CSMLicenseConst.Server_Client_Opt == 1
					|| CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
				arrayScopeValues = mycsdb.nextRecordLines(currPoint[0],
						currPoint[1], channelPosition[1]);
			}

			// Consumption per channel is the last positive value in the window minus the first
			// positive one, ignoring zero or negative readings. Example: readings 0, 120, 135, 0
			// give 135 - 120 = 15.
			for (int cnum = 0; cnum < channelPosition[0].length; cnum++) {

				dailyDateValue[channelPosition[0][cnum]] = getBackPositiveNumber(
						arrayScopeValues, cnum)
						- getForwordPositiveNumber(arrayScopeValues, cnum);

			}
			for (int i : channelPosition[0]) {
				// Values are rounded and stored as strings. The summary, total and formatting
				// steps read them back with toString and Double.valueOf.
				objs[indexrow][i] = String.valueOf(Math.round(dailyDateValue[i]));
			}

			// Column 0 holds the period label supplied by DBTimeHandler.
			objs[indexrow][0] = dBTimeHandler.getCurrMonthlyStr();

			// A new SummeryCalUtil is made for each row. It walks the columns from 1, collects the
			// values of channels in the current range, and writes the rounded group sum into the
			// column where testIfSum holds. returnBack then resets it for the next group, and the
			// loop stops early once over() is true.
			for (int i = 1; i < objs[indexrow].length; i++) {
				if (summeryCalUtil.over()) {
					break;
				}
				if (summeryCalUtil.testInRange(i)) {
					summeryCalUtil.appendChannel(objs[indexrow][i]);
				}
				if (summeryCalUtil.testIfSum(i)) {
					objs[indexrow][i] = Math.round(summeryCalUtil.getCurrSumNum());
					summeryCalUtil.returnBack();
				} else if (summeryCalUtil.testCurrSummeryHasMain()) {
				}
			}

			indexrow++;
		}

		// After the loop indexrow points at the first of the three extra rows. Each column's Total
		// is the sum of its data rows, parsed back from text.
		for (int i = 1; i < objs[indexrow].length; i++) {
			double tmp = 0;
			for (int j = 0; j < indexrow; j++) {
				tmp = tmp + Double.valueOf(objs[j][i].toString());
			}
			objs[indexrow][i] = Math.round(tmp);
		}
		objs[indexrow++][0] = "Total [m3]";

		for (int i = 1; i < objs[indexrow].length; i++) {
			// Average is Total divided by getBetwTimeHours and rounded to one decimal. Example:
			// 1234 over 720 hours gives 1.7138, times 10 rounds to 17, and 17 / 10.0 gives 1.7.
			objs[indexrow][i] = Math.round(Double
					.valueOf(objs[indexrow - 1][i].toString())
					/ dBTimeHandler.getBetwTimeHours(cfxbean.getStopTime()) * 10) / 10.0;
		}
		objs[indexrow++][0] = "Average [m3/h]";

		for (int i = 1; i < objs[indexrow].length; i++) {
			// indexrow - 2 points back to the Total row, so Costs is Total times the configured
			// unit cost, rounded to one decimal. Example: 1234 × 0.5 gives 617.0.
			objs[indexrow][i] = Math.round(Double
					.valueOf(objs[indexrow - 2][i].toString())
					* cfxbean.getCosts() * 10) / 10.0;
		}
		objs[indexrow][0] = "Costs [" + cfxbean.getCurrency() + "]";

		dBTimeHandler.endTraversal();

		// Formats every value cell, including the three extra rows, just before the array is
		// handed to the model.
		objs = reverNumbers(objs);
		dm.setDataVector(objs, columnTitles);

		logger.debug("End function generateMonthlyReport");
		return dm;
	}

	/**
	 * Generates the weekly consumption report.
	 * 
	 * @param cfxbean
	 * 
	 * @return
	 */
	public DefaultTableModel generateWeeklyReport(ConfigXmlBean cfxbean,
			Date startDate, Date endDate) {

		logger.debug("Begin function generateWeeklyReport");

		/**
		 * read-only table
		 */
		DefaultTableModel dm = new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		columnTitles = null;
		List<SummeryChannel> summerychannels = cfxbean.getSummeryChannels();
		int clonum = 1;// column for the Number title
		int channelCount = 0;// record the number of channel that will be
		// displayed in report forms
		for (SummeryChannel sum : summerychannels) {
			if (sum.isOnlychannel()) {
				clonum++;
				channelCount++;
			} else {
				if (sum.getMainChannel() != null) {
					clonum++;
					channelCount++;
				}
				if (sum.getSubChannels().size() != 0) {
					if (sum.getSubChannels().size() > 1) {
						clonum = clonum + sum.getSubCSize();
						channelCount = channelCount + sum.getSubCSize();
						if (sum.isIsneedsummery()) {
							clonum++;
						}
					} else {
						clonum = sum.getSubChannels().size() + clonum;
						channelCount = channelCount + sum.getSubCSize();
					}
				}
			}
		}
		columnTitles = new Object[clonum];

		int index = 0;
		int channelPositionIndex = 0;
		int[][] channelPosition = new int[2][channelCount];

		// The data source is created under the same license condition as in the monthly report.
		MyCSMDF mycsdb = null;
		if (CSMLicenseConst.Server_Client_Opt == 1
				|| CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
			mycsdb = new MyCSMDF(cfxbean.getPref(), channelPosition[1]);
		}

		DBTimeHandler dBTimeHandler = null;
		columnTitles[index++] = "Number";

		/*
		 * clamp the range to the configured start and stop time
		 */
		if (startDate == null || startDate.getTime() < cfxbean.getStartTime()) {
			startDate = new Date(cfxbean.getStartTime());
		}

		if (endDate == null || endDate.getTime() > cfxbean.getStopTime()) {
			endDate = new Date(cfxbean.getStopTime());
		}

		/*
		 * use the org time in xml for summery index
		 */
		dBTimeHandler = new DBTimeHandler(cfxbean.getStartTime(), startDate
				.getTime(), endDate.getTime(), cfxbean.getSampleRate());
		// The week count between the clamped dates sets the number of data rows.
		int rowSize = DBTimeHandler.getPassedWeeklys(startDate, endDate);

		// add 3 rows:Total Average and Costs
		objs = new Object[rowSize + 3][clonum];

		for (SummeryChannel summerychannel : summerychannels) {
			List<ConsumptChannel> subchannels = summerychannel.getSubChannels();
			for (ConsumptChannel cc : subchannels) {
				channelPosition[0][channelPositionIndex] = index;
				channelPosition[1][channelPositionIndex++] = cc.getNumbers();
				columnTitles[index++] = cc.getNumbers();
			}
			if (summerychannel.isIsneedsummery() && summerychannel.getSubCSize() > 1) {
				columnTitles[index++] = " ";
			}
			if (summerychannel.isHasMainChannel()) {
				channelPosition[0][channelPositionIndex] = index;
				channelPosition[1][channelPositionIndex++] = summerychannel
						.getMainChannel().getNumbers();
				columnTitles[index++] = summerychannel.getMainChannel()
						.getNumbers();
			}
		}

		long[] currPoint = null;

		dBTimeHandler.beginTraversal();

		int indexrow = 0;
		// Same row pipeline as the monthly report, stepping through weeks instead of months.
		while (dBTimeHandler.hasWeeklyDate()) {
			double[] dailyDateValue = new double[clonum];
			SummeryCalUtil summeryCalUtil = new SummeryCalUtil(cfxbean);

			currPoint = dBTimeHandler.getWeeklyDate();
			if (currPoint[0] != 0) {
				currPoint[0] = currPoint[0] - 1;
			}
			ArrayList<double[]> arrayScopeValues = null;
			if (CSMLicenseConst.Server_Client_Opt == 1
					|| CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
				// Clamping the end and fetching the record lines happen in one block here, under
				// the same license condition.
				currPoint[1] = Math.min(mycsdb.getMax(), currPoint[1]);
				arrayScopeValues = mycsdb.nextRecordLines(currPoint[0],
						currPoint[1], channelPosition[1]);
			}
			for (int cnum = 0; cnum < channelPosition[0].length; cnum++) {
				dailyDateValue[channelPosition[0][cnum]] = getBackPositiveNumber(
						arrayScopeValues, cnum)
						- getForwordPositiveNumber(arrayScopeValues, cnum);

			}
			for (int i : channelPosition[0]) {
				objs[indexrow][i] = String.valueOf(Math.round(dailyDateValue[i]));
			}

			// Labels the row with the current week's text from DBTimeHandler.
			objs[indexrow][0] = dBTimeHandler.getCurrWeeklyStr();

			for (int i = 1; i < objs[indexrow].length; i++) {
				if (summeryCalUtil.over()) {
					break;
				}
				if (summeryCalUtil.testInRange(i)) {
					summeryCalUtil.appendChannel(objs[indexrow][i]);
				}
				if (summeryCalUtil.testIfSum(i)) {
					objs[indexrow][i] = Math.round(summeryCalUtil.getCurrSumNum());
					summeryCalUtil.returnBack();
				} else if (summeryCalUtil.testCurrSummeryHasMain()) {
				}
			}

			indexrow++;
		}

		for (int i = 1; i < objs[indexrow].length; i++) {
			double tmp = 0;
			for (int j = 0; j < indexrow; j++) {
				tmp = tmp + Double.valueOf(objs[j][i].toString());
			}
			objs[indexrow][i] = Math.round(tmp);
		}
		objs[indexrow++][0] = "Total [m3]";

		for (int i = 1; i < objs[indexrow].length; i++) {
			objs[indexrow][i] = Math.round(Double
					.valueOf(objs[indexrow - 1][i].toString())
					/ dBTimeHandler.getBetwTimeHours(cfxbean.getStopTime()) * 10) / 10.0;
		}
		objs[indexrow++][0] = "Average [m3/h]";

		for (int i = 1; i < objs[indexrow].length; i++) {
			objs[indexrow][i] = Math.round(Double
					.valueOf(objs[indexrow - 2][i].toString())
					* cfxbean.getCosts() * 10) / 10.0;
		}
		objs[indexrow][0] = "Costs [" + cfxbean.getCurrency() + "]";

		dBTimeHandler.endTraversal();

		objs = reverNumbers(objs);
		dm.setDataVector(objs, columnTitles);

		logger.debug("End function generateWeeklyReport");
		return dm;

	}

	/**
	 * Generates the daily consumption report.
	 * 
	 * @param cfxbean
	 * 
	 * @param startDate
	 * @param endDate
	 * 
	 * @return
	 */
	public DefaultTableModel generateDailyReport(ConfigXmlBean cfxbean,
			Date startDate, Date endDate) {

		logger.debug("Begin function generateDailyReport");

		/**
		 * read-only table
		 */
		DefaultTableModel dm = new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		columnTitles = null;
		List<SummeryChannel> summerychannels = cfxbean.getSummeryChannels();
		int clonum = 1;// column for the Number title
		int channelCount = 0;// record the number of channel that will be
		// displayed in report forms
		for (SummeryChannel sum : summerychannels) {
			if (sum.isOnlychannel()) {
				clonum++;
				channelCount++;
			} else {
				if (sum.getMainChannel() != null) {
					clonum++;
					channelCount++;
				}
				if (sum.getSubChannels().size() != 0) {
					if (sum.getSubChannels().size() > 1) {
						clonum = clonum + sum.getSubCSize();
						channelCount = channelCount + sum.getSubCSize();
						if (sum.isIsneedsummery()) {
							clonum++;
						}
					} else {
						clonum = sum.getSubChannels().size() + clonum;
						channelCount = channelCount + sum.getSubCSize();
					} 
				}
			}
		}
		columnTitles = new Object[clonum];

		int index = 0;
		int channelPositionIndex = 0;
		int[][] channelPosition = new int[2][channelCount];

		MyCSMDF mycsdb = null;
		if (CSMLicenseConst.Server_Client_Opt == 1
				|| CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
			mycsdb = new MyCSMDF(cfxbean.getPref(), channelPosition[1]);
		}
		DBTimeHandler dBTimeHandler = null;
		columnTitles[index++] = "Number";

		/*
		 * clamp the range to the configured start and stop time
		 */
		if (startDate == null || startDate.getTime() < cfxbean.getStartTime()) {
			startDate = new Date(cfxbean.getStartTime());
		}

		if (endDate == null || endDate.getTime() > cfxbean.getStopTime()) {
			endDate = new Date(cfxbean.getStopTime());
		}

		/*
		 * use the org time in xml for summery index
		 */
		dBTimeHandler = new DBTimeHandler(cfxbean.getStartTime(), startDate
				.getTime(), endDate.getTime(), cfxbean.getSampleRate());
		// The day count between the clamped dates sets the number of data rows.
		int rowSize = DBTimeHandler.getPassedDays(startDate, endDate);
		// add 3 rows:Total Average and Costs
		objs = new Object[rowSize + 3][clonum];

		for (SummeryChannel summerychannel : summerychannels) {
			List<ConsumptChannel> subchannels = summerychannel.getSubChannels();
			for (ConsumptChannel cc : subchannels) {
				channelPosition[0][channelPositionIndex] = index;
				channelPosition[1][channelPositionIndex++] = cc.getNumbers();
				columnTitles[index++] = cc.getNumbers();
			}
			if (summerychannel.isIsneedsummery() && summerychannel.getSubCSize() > 1) {
				columnTitles[index++] = " ";
			}
			if (summerychannel.isHasMainChannel()) {
				channelPosition[0][channelPositionIndex] = index;
				channelPosition[1][channelPositionIndex++] = summerychannel
						.getMainChannel().getNumbers();
				columnTitles[index++] = summerychannel.getMainChannel()
						.getNumbers();
				}
		}

		long[] currPoint = null;

		dBTimeHandler.beginTraversal();

		int indexrow = 0;
		while (dBTimeHandler.hasDailyDate()) {
			double[] dailyDateValue = new double[clonum];
			SummeryCalUtil summeryCalUtil = new SummeryCalUtil(cfxbean);

			currPoint = dBTimeHandler.getDailyDate();
			if (CSMLicenseConst.Server_Client_Opt == 1
					|| CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
				currPoint[1] = Math.min(mycsdb.getMax(), currPoint[1]);
			}

			// As in the other reports, the start moves back one record unless it is 0, and the end
			// is capped at the data source's last record.
			if (currPoint[0] != 0) {
				currPoint[0] = currPoint[0] - 1;
			}
			if (CSMLicenseConst.Server_Client_Opt == 1
					|| CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
				currPoint[1] = Math.min(mycsdb.getMax(), currPoint[1]);
			}

			ArrayList<double[]> arrayScopeValues = null;
			if (CSMLicenseConst.Server_Client_Opt == 1
					|| CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
				arrayScopeValues = mycsdb.nextRecordLines(currPoint[0],
						currPoint[1], channelPosition[1]);
			}

			for (int cnum = 0; cnum < channelPosition[0].length; cnum++) {

				dailyDateValue[channelPosition[0][cnum]] = getBackPositiveNumber(
						arrayScopeValues, cnum)
						- getForwordPositiveNumber(arrayScopeValues, cnum);

			}
			for (int i : channelPosition[0]) {
				objs[indexrow][i] = String.valueOf(Math.round(dailyDateValue[i]));
			}

			// Labels the row with the current day's text from DBTimeHandler.
			objs[indexrow][0] = dBTimeHandler.getCurrDateStr();

			for (int i = 1; i < objs[indexrow].length; i++) {
				if (summeryCalUtil.over()) {
					break;
				}
				if (summeryCalUtil.testInRange(i)) {
					summeryCalUtil.appendChannel(objs[indexrow][i]);
				}
				if (summeryCalUtil.testIfSum(i)) {
					objs[indexrow][i] = Math.round(summeryCalUtil.getCurrSumNum());
					summeryCalUtil.returnBack();
				} else if (summeryCalUtil.testCurrSummeryHasMain()) {
				}
			}

			indexrow++;
		}

		// sum each column into the Total row
		for (int i = 1; i < objs[indexrow].length; i++) {
			double tmp = 0;
			for (int j = 0; j < indexrow; j++) {
				tmp = tmp + Double.valueOf(objs[j][i].toString());
			}
			objs[indexrow][i] = Math.round(tmp);
		}
		objs[indexrow++][0] = "Total [m3]";

		for (int i = 1; i < objs[indexrow].length; i++) {
			objs[indexrow][i] = Math.round(Double
					.valueOf(objs[indexrow - 1][i].toString())
					/ dBTimeHandler.getBetwTimeHours(cfxbean.getStopTime()) * 10) / 10.0;
		}
		objs[indexrow++][0] = "Average [m3/h]";

		for (int i = 1; i < objs[indexrow].length; i++) {
			objs[indexrow][i] = Math.round(Double
					.valueOf(objs[indexrow - 2][i].toString())
					* cfxbean.getCosts() * 10) / 10.0;
		}
		objs[indexrow][0] = "Costs [" + cfxbean.getCurrency() + "]";

		dBTimeHandler.endTraversal();

		objs = reverNumbers(objs);
		dm.setDataVector(objs, columnTitles);

		logger.debug("End function generateDailyReport");
		return dm;
	}

	/**
	 * Recursive forward search. It returns d if d is positive; otherwise it queries the next
	 * record and retries with that record's value for column cnum. It returns 0 at once if count
	 * is 50, or when the step reaches maxLong.
	 */
	private double getForwordPositiveNumber(MyCSMDF mycsdb, double d, long currLong,
			long maxLong, int cnum, int count) {
		if (count == 50) {
			return 0;
		}
		if (d > 0) {
			return d;
		}
		NMeasurementRecordLine line = mycsdb.query(++currLong);
		if (maxLong == currLong) {
			return 0;
		}
		return getForwordPositiveNumber(mycsdb, line.Values[cnum], currLong, maxLong, cnum,
				count++);
	}

	/**
	 * Mirror of the forward search. It steps back one record at a time and returns 0 when the step
	 * reaches minLong or if count is 50.
	 */
	private double getBackPositiveNumber(MyCSMDF mycsdb, double d, long currLong, long minLong,
			int cnum, int count) {
		if (count == 50) {
			return 0;
		}
		if (d > 0) {
			return d;
		}
		NMeasurementRecordLine line = mycsdb.query(--currLong);
		if (currLong == minLong) {
			return 0;
		}
		return getBackPositiveNumber(mycsdb, line.Values[cnum], currLong, minLong, cnum,
				count++);
	}

	/**
	 * Scans from the last row of the window backwards and returns the first positive value for
	 * column cnum, or 0 if none is positive or the list is empty.
	 */
	private double getBackPositiveNumber(ArrayList<double[]> data, int cnum) {
		int count = data.size() - 1;
		for (; count >= 0; count--) {
			if (data.get(count)[cnum] > 0) {
				return data.get(count)[cnum];
			}
		}
		return 0;
	}

	private double getForwordPositiveNumber(ArrayList<double[]> data, int cnum) {
		// Scans from the front over every row; an empty list gives 0.
		int count = data.size() - 1;
		for (int tmp = 0; tmp <= count; tmp++) {
			if (data.get(tmp)[cnum] > 0) {
				return data.get(tmp)[cnum];
			}
		}
		return 0;
	}

	/**
	 * Formats every value cell (all columns but the first) with the default
	 * number format.
	 * 
	 * @param objs
	 * 
	 * @return
	 */
	private Object[][] reverNumbers(Object[][] objs) {
		// NumberFormat.getInstance uses the default locale, so the text depends on it; for example
		// 1234.5 becomes "1,234.5" with an English locale. Every cell after column 0 must hold
		// numeric text, or Double.valueOf throws.
		NumberFormat nf = NumberFormat.getInstance();
		for (int i = 0; i < objs.length; i++) {
			for (int j = 1; j < objs[i].length; j++) {
				objs[i][j] = nf.format(Double.valueOf(objs[i][j].toString()));
			}
		}
		return objs;
	}

	/**
	 * The data cells of the last generated report.
	 */
	public Object[][] objs = null;

	/**
	 * Returns the shared array from the most recent generate call, or null before any call; it is
	 * not a copy.
	 */
	public Object[][] getObjs() {
		return objs;
	}

	public static void generateWeelkyReport() {

	}

	public static void generateMonthlyReport() {

	}
}
