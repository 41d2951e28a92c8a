package com.cs.consumption.logic;

import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A record file with known values for the consumption report tests: hourly samples from
 * 20 Dec 2025 00:00 to 9 Jan 2026 23:00 (504 lines) of three m³ counters rising by 2, 1 and 3
 * per hour, and a design that sums channels 0 and 1 with channel 2 as the main meter.
 */
public class ConsumptionRecordFixture {

	public static final int LINES = 504;
	public static final long START = time(2025, Calendar.DECEMBER, 20);

	public static long time(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, day);
		return cal.getTimeInMillis();
	}

	/** Writes the record file through CSMDF into dir and returns its Pref. */
	public static long writeRecordFile(File dir) {
		return writeRecordFile(dir, START, LINES);
	}

	/** The same counters, from start for lines hours. */
	public static long writeRecordFile(File dir, long start, int lines) {
		CSMDF db = new CSMDF();
		db.setDatabaseDirectory(dir.getPath());
		NProtocolHeader h = new NProtocolHeader();
		h.NumOfChannels = 3;
		h.SampleRate = 3600;
		h.StartTime = start;
		h.StopTime = start + (lines - 1) * 3600000L;
		ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
		for (int c = 0; c < 3; c++) {
			NChannelHeader ch = new NChannelHeader();
			ch.ChannelNumber = c;
			ch.setDescription("Meter " + c);
			ch.setUnitText("m\u00b3");
			chs.add(ch);
		}
		db.createRecordFileByFileName("consumption", h, chs, true);
		ArrayList<NMeasurementRecordLine> recordLines = new ArrayList<NMeasurementRecordLine>();
		for (int i = 0; i < lines; i++) {
			NMeasurementRecordLine line = new NMeasurementRecordLine();
			line.ID = i;
			line.Values = new double[] { 100 + 2 * i, 50 + i, 150 + 3 * i };
			recordLines.add(line);
		}
		db.addMeasurementRecordLines(CSMDF.findRecordFile(h.Pref), recordLines);
		return h.Pref;
	}

	/** The design as ReportDesign saves it for that file. */
	public static ConfigXmlBean design(long pref, ConfigXmlBean.ReportTypeEnum type) {
		SummeryChannel sum = SummeryChannel.getSummery(1);
		sum.addSub(new ConsumptChannel(0, "Meter 0"));
		sum.addSub(new ConsumptChannel(1, "Meter 1"));
		sum.setMainChannel(new ConsumptChannel(2, "Meter 2"));
		ArrayList<SummeryChannel> sums = new ArrayList<SummeryChannel>();
		sums.add(sum);
		ConfigXmlBean bean = new ConfigXmlBean();
		bean.setStartTime(new CSMDF().findProtocolHeader(pref).StartTime);
		bean.setStopTime(CSMDF.calculateEndTime(pref));
		bean.setChannelCount(3);
		bean.setSampleRate(3600);
		bean.setSummeryChannels(sums);
		bean.setPref(pref);
		bean.setAvailableChannels(new ArrayList<ConsumptChannel>());
		bean.setReportType(type);
		bean.setDescription("Building A");
		bean.setCosts(0.5);
		bean.setCurrency("EUR");
		bean.setVersion("1");
		return bean;
	}

	/** Saves the design beside the record file the way ReportDesign does. */
	public static void saveDesign(ConfigXmlBean bean) throws IOException {
		OutputStream out = new FileOutputStream(new CSMDF().getDatabaseDirectory() + bean.getPref() + ".xml");
		try {
			new XStream(new DomDriver("UTF-8")).toXML(bean, out);
		} finally {
			out.close();
		}
	}
}
