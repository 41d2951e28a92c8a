package com.cs.database;

import com.cs.common.logic.GUIConst;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.log4j.Logger;

/**
 * The record-file database: one ".csd" file per record in the database directory, which is shared
 * by all instances. A file holds the protocol header at POSITION_PROTOCOL_HEADER, NumOfChannels
 * channel headers of 918 bytes from POSITION_1ST_CHANNEL_HEADER, then the record lines, each a
 * 4-byte ID followed by one 8-byte double per channel (all big-endian). A file is found by the
 * Pref in its protocol header, not by its name.
 */
public class CSMDF {

	static Logger logger = Logger.getLogger(CSMDF.class.getName());

	public static final int POSITION_PROTOCOL_HEADER = 0;
	public static final int POSITION_1ST_CHANNEL_HEADER = 3586;
	public static final long HOUR_IN_MILLS = 3600000L;

	private static final String EXTENSION = ".csd";
	private static final String LOCK_FILE_NAME = "csmdf.lck";
	/** Lines read per chunk when querying or exporting. */
	private static final int CHUNK_LINES = 10000;
	/** Line count that shrinkData keeps an export below. */
	private static final int SHRINK_LINES = 64000;
	private static final int EXCEL_MAX_ROWS = 65536;
	private static final int EXPORT_HEADER_ROWS = 4;

	private static String databaseDirectory = new File("data").getAbsolutePath() + File.separator;
	private static final HashMap<Long, File> prefFiles = new HashMap<Long, File>();
	private static FileChannel lockChannel;
	private static FileLock lock;

	public CSMDF() {
	}

	/** The database directory, always ending with a separator. */
	public String getDatabaseDirectory() {
		return databaseDirectory;
	}

	public void setDatabaseDirectory(String path) {
		if (path == null) {
			return;
		}
		while (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\"))) {
			path = path.substring(0, path.length() - 1);
		}
		synchronized (CSMDF.class) {
			databaseDirectory = path + File.separator;
			prefFiles.clear();
		}
	}

	/**
	 * Creates the directory if needed and locks it for this program. False when it cannot be
	 * created or another program instance holds the lock.
	 */
	public boolean openDatabase() {
		File dir = new File(getDatabaseDirectory());
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		synchronized (CSMDF.class) {
			if (lock != null) {
				return true;
			}
			try {
				lockChannel = new RandomAccessFile(new File(dir, LOCK_FILE_NAME), "rw").getChannel();
				lock = lockChannel.tryLock();
				if (lock == null) {
					lockChannel.close();
				}
				return lock != null;
			} catch (IOException | OverlappingFileLockException ex) {
				logger.error("Lock database failed: " + ex.getMessage());
				return false;
			}
		}
	}

	public void shutDown() {
		synchronized (CSMDF.class) {
			try {
				if (lock != null) {
					lock.release();
					lockChannel.close();
				}
			} catch (IOException ex) {
				logger.error(ex.getMessage());
			}
			lock = null;
		}
	}

	public static byte[] intToByteArray(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	public static int byteArrayToInt(byte[] b) {
		return ByteBuffer.wrap(b).getInt();
	}

	public static byte[] doubleToByteArray(double value) {
		return ByteBuffer.allocate(8).putDouble(value).array();
	}

	public static double byteArrayToDouble(byte[] b) {
		return ByteBuffer.wrap(b).getDouble();
	}

	static String getString(ByteBuffer bb, int size) {
		int len = bb.getShort();
		byte[] b = new byte[size - 2];
		bb.get(b);
		return new String(b, 0, Math.max(0, Math.min(len, b.length)), StandardCharsets.UTF_8);
	}

	/** Stores s as a 2-byte length and UTF-8 bytes in a field of size bytes, cut to fit. */
	static void putString(ByteBuffer bb, String s, int size) {
		if (s == null) {
			s = "";
		}
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		while (b.length > size - 2) {
			s = s.substring(0, s.length() - 1);
			b = s.getBytes(StandardCharsets.UTF_8);
		}
		bb.putShort((short) b.length);
		bb.put(b);
		bb.position(bb.position() + size - 2 - b.length);
	}

	private static long recordStart(NProtocolHeader h) {
		return POSITION_1ST_CHANNEL_HEADER + (long) NChannelHeader.SIZE * h.NumOfChannels;
	}

	private static int lineLength(NProtocolHeader h) {
		return 4 + 8 * h.NumOfChannels;
	}

	private static NProtocolHeader readHeader(File file) {
		if (file == null) {
			return null;
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			NProtocolHeader h = new NProtocolHeader();
			return h.readFromFile(raf, POSITION_PROTOCOL_HEADER) ? h : null;
		} catch (IOException ex) {
			logger.error("Read protocol header failed: " + ex.getMessage());
			return null;
		}
	}

	/** The header of a record file, or null when it cannot be read. */
	public NProtocolHeader readProtocolHeader(File file) {
		return readHeader(file);
	}

	/** The header of the record file with this name ("name.csd") in the database directory. */
	public NProtocolHeader readProtocolHeader(String fileName) {
		return readHeader(new File(getDatabaseDirectory() + fileName));
	}

	public NProtocolHeader findProtocolHeader(long pref) {
		return readHeader(findRecordFile(pref));
	}

	/** The channel headers of a record file, or null when they cannot be read. */
	public static ArrayList<NChannelHeader> readChannelHeaders(File file) {
		if (file == null) {
			return null;
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			NProtocolHeader h = new NProtocolHeader();
			if (!h.readFromFile(raf, POSITION_PROTOCOL_HEADER)) {
				return null;
			}
			ArrayList<NChannelHeader> list = new ArrayList<NChannelHeader>();
			for (int i = 0; i < h.NumOfChannels; i++) {
				NChannelHeader ch = new NChannelHeader();
				ch.readFromFile(raf, POSITION_1ST_CHANNEL_HEADER + (long) NChannelHeader.SIZE * i);
				list.add(ch);
			}
			return list;
		} catch (IOException ex) {
			logger.error("Read channel headers failed: " + ex.getMessage());
			return null;
		}
	}

	public static ArrayList<NChannelHeader> findChannelHeaders(long pref) {
		return readChannelHeaders(findRecordFile(pref));
	}

	private static long readPref(File file) {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(POSITION_PROTOCOL_HEADER);
			return raf.readLong();
		} catch (IOException ex) {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * The record file in the database directory whose protocol header holds pref, or null. The
	 * last scan of the directory is kept and checked before the directory is scanned again.
	 */
	public static synchronized File findRecordFile(long pref) {
		File cached = prefFiles.get(pref);
		if (cached != null && readPref(cached) == pref) {
			return cached;
		}
		prefFiles.clear();
		File found = null;
		for (File f : listRecordFiles(new File(databaseDirectory))) {
			long p = readPref(f);
			prefFiles.put(p, f);
			if (p == pref && found == null) {
				found = f;
			}
		}
		return found;
	}

	/** The record files (".csd") in the directory dir; none when it cannot be listed. */
	public static File[] listRecordFiles(File dir) {
		File[] files = dir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(EXTENSION);
			}
		});
		return files == null ? new File[0] : files;
	}

	/**
	 * Time (ms) of the last record line of the file with this pref: StartTime when it has no
	 * lines, -1 when the file cannot be read.
	 */
	public static long calculateEndTime(long pref) {
		File file = findRecordFile(pref);
		if (file == null) {
			return -1;
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			NProtocolHeader h = new NProtocolHeader();
			if (!h.readFromFile(raf, POSITION_PROTOCOL_HEADER)) {
				return -1;
			}
			long id = Math.max(0, h.NumOfSamples - 1);
			long pos = recordStart(h) + id * lineLength(h);
			if (h.NumOfSamples > 0 && raf.length() >= pos + 4) {
				raf.seek(pos);
				id = raf.readInt();
			}
			return h.StartTime + id * h.SampleRate * h.SampleRateFactor;
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			return -1;
		}
	}

	private static long newPref() {
		long pref;
		do {
			pref = System.currentTimeMillis() * 100 + (long) (Math.random() * 100);
		} while (findRecordFile(pref) != null);
		return pref;
	}

	private static boolean isValidConfig(String name, NProtocolHeader h, ArrayList<NChannelHeader> chs) {
		return name != null && name.trim().length() > 0 && h != null && chs != null
				&& h.NumOfChannels > 0 && chs.size() == h.NumOfChannels;
	}

	/** Writes the headers of a new file, which ends where its record lines start. */
	private static int writeNewFile(File file, NProtocolHeader h, ArrayList<NChannelHeader> chs) {
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(0);
			h.writeToFile(raf, POSITION_PROTOCOL_HEADER);
			for (int i = 0; i < chs.size(); i++) {
				chs.get(i).Pref = h.Pref;
				chs.get(i).writeToFile(raf, POSITION_1ST_CHANNEL_HEADER + (long) NChannelHeader.SIZE * i);
			}
			raf.setLength(recordStart(h));
			return 0;
		} catch (IOException ex) {
			logger.error("Create record file failed: " + ex.getMessage());
			return -1;
		}
	}

	/**
	 * Creates "name.csd" in the database directory with a new Pref, which is set into h and the
	 * channel headers. 0 ok, -5 file exists (unless overwrite), -3 invalid configuration, -1 write
	 * error.
	 */
	public int createRecordFileByFileName(String name, NProtocolHeader h, ArrayList<NChannelHeader> chs, boolean overwrite) {
		if (!isValidConfig(name, h, chs)) {
			return -3;
		}
		File file = new File(getDatabaseDirectory() + name + EXTENSION);
		if (file.exists() && !overwrite) {
			return -5;
		}
		synchronized (CSMDF.class) {
			h.Pref = newPref();
			return writeNewFile(file, h, chs);
		}
	}

	/** Creates a new record file named after the device (with "-n" added when that name is taken). */
	public int createRecordFile(String deviceName, NProtocolHeader h, ArrayList<NChannelHeader> chs) {
		String name = deviceName;
		for (int n = 1; new File(getDatabaseDirectory() + name + EXTENSION).exists(); n++) {
			name = deviceName + "-" + n;
		}
		return createRecordFileByFileName(name, h, chs, false);
	}

	/**
	 * Like createRecordFileByFileName, but keeps the Pref of h; the channels are numbered in their
	 * order, in which the meter log readers write the values.
	 */
	public int createRecordFileS418(String fileName, NProtocolHeader h, ArrayList<NChannelHeader> chs) {
		if (!isValidConfig(fileName, h, chs)) {
			return -3;
		}
		File file = new File(getDatabaseDirectory() + fileName + EXTENSION);
		if (file.exists()) {
			return -5;
		}
		for (int i = 0; i < chs.size(); i++) {
			chs.get(i).ChannelNumber = i;
		}
		return writeNewFile(file, h, chs);
	}

	/**
	 * Appends the lines after the last one and adds their count to NumOfSamples. Values missing
	 * in a line are written as -9999. 0 ok, -1 error.
	 */
	public int addMeasurementRecordLines(File file, ArrayList<NMeasurementRecordLine> lines) {
		if (file == null || lines == null) {
			return -1;
		}
		synchronized (CSMDF.class) {
			try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				NProtocolHeader h = new NProtocolHeader();
				if (!h.readFromFile(raf, POSITION_PROTOCOL_HEADER)) {
					return -1;
				}
				int len = lineLength(h);
				raf.seek(recordStart(h) + (long) h.NumOfSamples * len);
				for (int start = 0; start < lines.size(); start += CHUNK_LINES) {
					int end = Math.min(lines.size(), start + CHUNK_LINES);
					ByteBuffer bb = ByteBuffer.allocate((end - start) * len);
					for (int i = start; i < end; i++) {
						NMeasurementRecordLine line = lines.get(i);
						bb.putInt(line.ID);
						for (int j = 0; j < h.NumOfChannels; j++) {
							bb.putDouble(line.Values != null && j < line.Values.length ? line.Values[j] : -9999);
						}
					}
					raf.write(bb.array());
				}
				h.NumOfSamples += lines.size();
				h.writeToFile(raf, POSITION_PROTOCOL_HEADER);
				return 0;
			} catch (IOException ex) {
				logger.error("Add record lines failed: " + ex.getMessage());
				return -1;
			}
		}
	}

	/**
	 * Lines fromId..toId (inclusive, counted from the first line, cut to the lines present) of
	 * the file with this pref, with the values of the given channels (null or empty = all). An
	 * empty list past the end, null when the file cannot be read.
	 */
	public ArrayList<NMeasurementRecordLine> queryMeasurementRecordByRecordID(long pref, int[] channels, int fromId, int toId) {
		File file = findRecordFile(pref);
		NProtocolHeader h = readHeader(file);
		if (h == null) {
			return null;
		}
		ArrayList<NMeasurementRecordLine> list = new ArrayList<NMeasurementRecordLine>();
		int from = Math.max(0, fromId);
		int to = Math.min(toId, h.NumOfSamples - 1);
		if (from > to) {
			return list;
		}
		try (FileInputStream fis = new FileInputStream(file)) {
			fis.getChannel().position(recordStart(h) + (long) from * lineLength(h));
			DataInputStream in = new DataInputStream(new BufferedInputStream(fis));
			double[] all = new double[h.NumOfChannels];
			for (int i = from; i <= to; i++) {
				NMeasurementRecordLine line = new NMeasurementRecordLine();
				line.ID = in.readInt();
				for (int j = 0; j < all.length; j++) {
					all[j] = in.readDouble();
				}
				if (channels == null || channels.length == 0) {
					line.Values = all.clone();
				} else {
					line.Values = new double[channels.length];
					for (int j = 0; j < channels.length; j++) {
						line.Values[j] = all[channels[j]];
					}
				}
				list.add(line);
			}
		} catch (EOFException ex) {
			logger.debug("Record file ends before line " + (from + list.size()));
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			return null;
		}
		return list;
	}

	/** Rewrites the protocol header of the file. 0 ok, -7 no such file, -1 error. */
	public int updateProtocolHeader(NProtocolHeader h, File file) {
		if (file == null || !file.exists()) {
			return -7;
		}
		synchronized (CSMDF.class) {
			try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				h.writeToFile(raf, POSITION_PROTOCOL_HEADER);
				return 0;
			} catch (IOException ex) {
				logger.error("Update protocol header failed: " + ex.getMessage());
				return -1;
			}
		}
	}

	/** Renames the file to "newName.csd" in its directory. 0 ok, -5 exists, -7 no file, -1 error. */
	public int changeRecordFileName(File file, String newName) {
		if (file == null || !file.exists()) {
			return -7;
		}
		File target = new File(file.getAbsoluteFile().getParentFile(), newName + EXTENSION);
		if (target.equals(file.getAbsoluteFile())) {
			return 0;
		}
		if (target.exists()) {
			return -5;
		}
		return file.renameTo(target) ? 0 : -1;
	}

	/** 0 deleted, -7 not existing, -1 failed. */
	public int deleteRecordFile(File file) {
		if (file == null || !file.exists()) {
			return -7;
		}
		return file.delete() ? 0 : -1;
	}

	public int deleteRecordFile(NProtocolHeader h) {
		return deleteRecordFile(findRecordFile(h.Pref));
	}

	private static String formatValue(double value, int resolution) {
		if (value == -9999.0) {
			return "N/A";
		} else if (value == -8888.0) {
			return "OVER RANGE";
		} else if (value == -8887.0) {
			return "SENSOR CHANGE";
		} else if (value == -8886.0) {
			return "UNIT CHANGE";
		}
		return String.format(Locale.US, "%." + Math.max(0, resolution) + "f", value);
	}

	private static String csv(String s) {
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}

	/**
	 * One export of lines startID..endID (-1 = from the first / to the last line) of a record
	 * file; with shrinkData only every n-th line is taken, so that at most 64,000 remain. The
	 * output starts with the description, start and end time, and a row of column titles (time,
	 * then each channel with its unit); each line gives a row of its time and values.
	 */
	private abstract class Export {
		final long pref;
		NProtocolHeader h;
		ArrayList<NChannelHeader> chs;
		String[] titles;
		String[] columns;
		int from, to, step, rows;

		Export(long pref, int startID, int endID, boolean shrinkData) {
			this.pref = pref;
			File file = findRecordFile(pref);
			h = readHeader(file);
			chs = readChannelHeaders(file);
			if (h == null || chs == null) {
				return;
			}
			ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
			titles = new String[] { bundle.getString("Description"), h.getDescription(),
					bundle.getString("Start_Time"), GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(h.StartTime)),
					bundle.getString("End_Time"), GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(calculateEndTime(pref))) };
			columns = new String[chs.size() + 1];
			columns[0] = bundle.getString("Date");
			for (int i = 0; i < chs.size(); i++) {
				columns[i + 1] = chs.get(i).getDescription() + " (" + chs.get(i).getUnitText() + ")";
			}
			from = Math.max(0, startID);
			to = (endID < 0 || endID > h.NumOfSamples - 1) ? h.NumOfSamples - 1 : endID;
			int count = Math.max(0, to - from + 1);
			step = shrinkData ? Math.max(1, (count + SHRINK_LINES - 1) / SHRINK_LINES) : 1;
			rows = (count + step - 1) / step;
		}

		void writeLines() throws IOException, WriteException {
			long period = (long) h.SampleRate * h.SampleRateFactor;
			int row = 0;
			for (int start = from; start <= to; start += CHUNK_LINES) {
				ArrayList<NMeasurementRecordLine> lines = queryMeasurementRecordByRecordID(pref, null, start, Math.min(to, start + CHUNK_LINES - 1));
				if (lines == null) {
					throw new IOException("Reading record lines failed");
				}
				for (int i = 0; i < lines.size(); i++) {
					if ((start + i - from) % step == 0) {
						NMeasurementRecordLine line = lines.get(i);
						writeLine(row++, GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(h.StartTime + line.ID * period)), line.Values);
					}
				}
			}
		}

		abstract void writeLine(int row, String time, double[] values) throws IOException, WriteException;
	}

	private class CsvExport extends Export {
		Writer out;

		CsvExport(long pref, int startID, int endID, boolean shrinkData) {
			super(pref, startID, endID, shrinkData);
		}

		void write() throws IOException, WriteException {
			for (int i = 0; i < titles.length; i += 2) {
				out.write(csv(titles[i]) + "," + csv(titles[i + 1]) + "\r\n");
			}
			StringBuilder sb = new StringBuilder();
			for (String column : columns) {
				sb.append(sb.length() > 0 ? "," : "").append(csv(column));
			}
			out.write(sb.append("\r\n").toString());
			writeLines();
		}

		void writeLine(int row, String time, double[] values) throws IOException {
			StringBuilder sb = new StringBuilder(csv(time));
			for (int j = 0; j < values.length; j++) {
				sb.append(',').append(formatValue(values[j], chs.get(j).Resolution));
			}
			out.write(sb.append("\r\n").toString());
		}
	}

	private class ExcelExport extends Export {
		final int rowsPerSheet = EXCEL_MAX_ROWS - EXPORT_HEADER_ROWS;
		WritableWorkbook book;
		WritableSheet sheet;
		HashMap<Integer, WritableCellFormat> formats = new HashMap<Integer, WritableCellFormat>();

		ExcelExport(long pref, int startID, int endID, boolean shrinkData) {
			super(pref, startID, endID, shrinkData);
		}

		void addSheet(int index) throws WriteException {
			sheet = book.createSheet("Data" + (index == 0 ? "" : " " + (index + 1)), index);
			for (int i = 0; i < titles.length; i += 2) {
				sheet.addCell(new Label(0, i / 2, titles[i]));
				sheet.addCell(new Label(1, i / 2, titles[i + 1]));
			}
			for (int i = 0; i < columns.length; i++) {
				sheet.addCell(new Label(i, EXPORT_HEADER_ROWS - 1, columns[i]));
			}
		}

		void writeLine(int row, String time, double[] values) throws WriteException {
			if (row > 0 && row % rowsPerSheet == 0) {
				addSheet(row / rowsPerSheet);
			}
			int r = EXPORT_HEADER_ROWS + row % rowsPerSheet;
			sheet.addCell(new Label(0, r, time));
			for (int j = 0; j < values.length; j++) {
				int resolution = Math.max(0, chs.get(j).Resolution);
				String text = formatValue(values[j], resolution);
				if (Character.isLetter(text.charAt(0))) {
					sheet.addCell(new Label(j + 1, r, text));
					continue;
				}
				WritableCellFormat format = formats.get(resolution);
				if (format == null) {
					StringBuilder pattern = new StringBuilder(resolution > 0 ? "0." : "0");
					for (int k = 0; k < resolution; k++) {
						pattern.append('0');
					}
					format = new WritableCellFormat(new NumberFormat(pattern.toString()));
					formats.put(resolution, format);
				}
				sheet.addCell(new jxl.write.Number(j + 1, r, values[j], format));
			}
		}
	}

	/**
	 * Exports lines startID..endID of the record file to a CSV file (see Export). 0 ok, -5 file
	 * exists (unless overwrite), -21 file cannot be written, -7 no record file, -1 error.
	 */
	public int exportPHeaderToCSV(long pref, String fileName, int startID, int endID, boolean shrinkData, boolean overwrite) {
		File target = new File(fileName);
		CsvExport export = new CsvExport(pref, startID, endID, shrinkData);
		if (export.h == null || export.chs == null) {
			return -7;
		}
		if (target.exists() && !overwrite) {
			return -5;
		}
		try {
			export.out = new OutputStreamWriter(new FileOutputStream(target), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			logger.error("Open export file failed: " + ex.getMessage());
			return -21;
		}
		try (Writer out = export.out) {
			export.write();
			return 0;
		} catch (IOException | WriteException ex) {
			logger.error("Export to CSV failed: " + ex.getMessage());
			return -1;
		}
	}

	/**
	 * Exports lines startID..endID of the record file to an Excel file (see Export), the values
	 * as numbers with the channel's decimals. More lines than one sheet holds give -19, unless
	 * isBigFile, which continues on further sheets. Other results as for CSV.
	 */
	public int exportPHeaderToExcel(long pref, String fileName, int startID, int endID, boolean shrinkData, boolean overwrite, boolean isBigFile) {
		File target = new File(fileName);
		ExcelExport export = new ExcelExport(pref, startID, endID, shrinkData);
		if (export.h == null || export.chs == null) {
			return -7;
		}
		if (target.exists() && !overwrite) {
			return -5;
		}
		if (export.rows > export.rowsPerSheet && !isBigFile) {
			return -19;
		}
		try {
			export.book = Workbook.createWorkbook(target);
		} catch (IOException ex) {
			logger.error("Open export file failed: " + ex.getMessage());
			return -21;
		}
		try {
			export.addSheet(0);
			export.writeLines();
			export.book.write();
			export.book.close();
			return 0;
		} catch (IOException | WriteException ex) {
			logger.error("Export to Excel failed: " + ex.getMessage());
			try {
				export.book.close();
			} catch (IOException | WriteException | RuntimeException closeEx) {
				logger.debug("Close export file failed: " + closeEx.getMessage());
			}
			target.delete();
			return -1;
		}
	}
}
