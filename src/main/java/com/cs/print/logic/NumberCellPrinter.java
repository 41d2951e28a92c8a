/*
 * Formats cell values with the default locale's NumberFormat, one instance shared by all printers;
 * passes 0 to the parent constructor.
 */
package com.cs.print.logic;

import java.text.Format;
import java.text.NumberFormat;

public class NumberCellPrinter extends DefaultCellPrinter {
		private static Format format = NumberFormat.getInstance();

		NumberCellPrinter() {
			super(0);
		}

		@Override
		protected String format(Object value) {
			return format.format(value);
		}
	}
