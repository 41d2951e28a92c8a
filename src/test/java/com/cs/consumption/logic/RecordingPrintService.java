/*
 * Registers one shared print service with PrintServiceLookup when the class is first loaded, so
 * lookups and print dialogs can offer it by NAME. Each job it creates draws the document's pages
 * into one off-screen image and adds one to the static pagesPrinted counter per page drawn, which
 * tests read after printing. It advertises only the service-formatted pageable and printable
 * flavors. Attributes and listeners are not kept: attribute queries answer empty, null or false,
 * and listener calls do nothing.
 */
package com.cs.consumption.logic;

import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * A printer for tests, offered in the print dialog as NAME: each job renders its pages into an
 * image and counts them in pagesPrinted.
 */
public class RecordingPrintService implements PrintService {

	public static final String NAME = "Test printer";
	/**
	 * The single instance that is registered and that every job names as its service; it is
	 * declared above the static block so it already exists when that block runs.
	 */
	public static final RecordingPrintService INSTANCE = new RecordingPrintService();
	/**
	 * Volatile so a test thread sees the increments made by whatever thread runs the job; nothing
	 * here resets it, so readers compare it before and after printing.
	 */
	public static volatile int pagesPrinted;

	static {
		// Runs once, on class load, so lookups find the service only after this class has been
		// touched.
		PrintServiceLookup.registerService(INSTANCE);
	}

	public String getName() {
		return NAME;
	}

	public DocPrintJob createPrintJob() {
		return new DocPrintJob() {
			public PrintService getPrintService() {
				return INSTANCE;
			}

			public PrintJobAttributeSet getAttributes() {
				return new HashPrintJobAttributeSet();
			}

			public void addPrintJobListener(PrintJobListener listener) {
			}

			public void removePrintJobListener(PrintJobListener listener) {
			}

			public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
			}

			public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
			}

			public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
				try {
					// The print data is cast to Pageable; any exception from the cast or from
					// rendering leaves through the catch below as a PrintException.
					Pageable pages = (Pageable) doc.getPrintData();
					int count = pages.getNumberOfPages();
					BufferedImage img = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);
					// With an unknown page count the loop runs until a page answers something
					// other than PAGE_EXISTS; with a known count it also stops after that many
					// pages, so a count of 3 draws pages 0, 1 and 2.
					for (int i = 0; count == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < count; i++) {
						if (pages.getPrintable(i).print(img.createGraphics(), pages.getPageFormat(i), i) != Printable.PAGE_EXISTS) {
							break;
						}
						// Counted only after the page reported that it exists.
						pagesPrinted++;
					}
				} catch (Exception ex) {
					throw new PrintException(ex);
				}
			}
		};
	}

	public DocFlavor[] getSupportedDocFlavors() {
		return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };
	}

	public boolean isDocFlavorSupported(DocFlavor flavor) {
		return DocFlavor.SERVICE_FORMATTED.PAGEABLE.equals(flavor) || DocFlavor.SERVICE_FORMATTED.PRINTABLE.equals(flavor);
	}

	public PrintServiceAttributeSet getAttributes() {
		return new HashPrintServiceAttributeSet();
	}

	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		return null;
	}

	public Class<?>[] getSupportedAttributeCategories() {
		return new Class<?>[0];
	}

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		return false;
	}

	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		return null;
	}

	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
		return false;
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}

	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}
}
