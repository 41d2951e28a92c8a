package com.cs.consumption.logic;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;

/**
 * Printer job for tests (set as "java.awt.printerjob"): the print dialog answers with accept,
 * and print() renders the pages into an image and counts them.
 */
public class RecordingPrinterJob extends PrinterJob {

	public static volatile boolean accept;
	public static volatile int dialogs;
	public static volatile int pagesPrinted;

	private Printable printable;
	private PrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(new ByteArrayOutputStream());

	public boolean printDialog() {
		dialogs++;
		return accept;
	}

	public PrintService getPrintService() {
		return service;
	}

	public void setPrintService(PrintService service) {
		this.service = service;
	}

	public void setPrintable(Printable painter) {
		printable = painter;
	}

	public void setPrintable(Printable painter, PageFormat format) {
		printable = painter;
	}

	public void print() throws PrinterException {
		BufferedImage img = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; printable.print(img.createGraphics(), defaultPage(), i) == Printable.PAGE_EXISTS; i++) {
			pagesPrinted++;
		}
	}

	public void setPageable(Pageable document) {
	}

	public PageFormat pageDialog(PageFormat page) {
		return page;
	}

	public PageFormat defaultPage(PageFormat page) {
		return (PageFormat) page.clone();
	}

	public PageFormat validatePage(PageFormat page) {
		return page;
	}

	public void setCopies(int copies) {
	}

	public int getCopies() {
		return 1;
	}

	public String getUserName() {
		return "test";
	}

	public void setJobName(String jobName) {
	}

	public String getJobName() {
		return "test";
	}

	public void cancel() {
	}

	public boolean isCancelled() {
		return false;
	}
}
