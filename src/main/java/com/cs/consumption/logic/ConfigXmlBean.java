package com.cs.consumption.logic;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Design of one consumption report, saved by ReportDesign with XStream as "<Pref>.xml" beside the
 * record files. The field names are the XML element names.
 */
public class ConfigXmlBean {

	static Logger logger = Logger.getLogger(ConfigXmlBean.class.getName());

	/**
	 * The order follows the radio buttons of ReportDesign. The text is the bundle text of the
	 * radio button, so a loaded design selects its button again.
	 */
	public enum ReportTypeEnum {
		Daily, Weekly, Monthly;

		@Override
		public String toString() {
			return ResourceBundle.getBundle("com/cs/Main/eng").getString("Consumption_Report_" + name());
		}
	}

	private long startTime;
	private long stopTime;
	private long pref;
	private int channelCount;
	private int sampleRate;
	private List<SummeryChannel> summeryChannels = new ArrayList<SummeryChannel>();
	private List<ConsumptChannel> availableChannels = new ArrayList<ConsumptChannel>();
	private ReportTypeEnum reportType = ReportTypeEnum.Daily;
	private String description;
	private String currency;
	private Double costs;
	private String version;

	/**
	 * Reads filepath + file + ".xml"; filepath must end with a separator. A missing or unreadable
	 * file gives an empty design.
	 */
	public static ConfigXmlBean createInstace(String filepath, String file) {
		ConfigXmlBean bean = new ConfigXmlBean();
		XStream xs = new XStream(new DomDriver());
		xs.allowTypesByWildcard(new String[] { "com.cs.consumption.logic.**" });
		try {
			InputStream in = new FileInputStream(filepath + file + ".xml");
			try {
				xs.fromXML(in, bean);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			logger.error(ex.getMessage());
		}
		return bean;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	/**
	 * Seconds between two samples.
	 */
	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public List<SummeryChannel> getSummeryChannels() {
		return summeryChannels;
	}

	public void setSummeryChannels(List<SummeryChannel> summeryChannels) {
		this.summeryChannels = summeryChannels;
	}

	public long getPref() {
		return pref;
	}

	public void setPref(long pref) {
		this.pref = pref;
	}

	public List<ConsumptChannel> getAvailableChannels() {
		return availableChannels;
	}

	public void setAvailableChannels(List<ConsumptChannel> availableChannels) {
		this.availableChannels = availableChannels;
	}

	public ReportTypeEnum getReportType() {
		return reportType;
	}

	public void setReportType(ReportTypeEnum reportType) {
		this.reportType = reportType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Double getCosts() {
		return costs;
	}

	public void setCosts(Double costs) {
		this.costs = costs;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
