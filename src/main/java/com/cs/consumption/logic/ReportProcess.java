/*
 * Builds a JasperReports page layout at runtime for one block of columns, compiles it, fills it
 * from string rows, and keeps each filled print so showAll can hand them all to MyReportViewer in
 * the order they were added. Each addPreview call turns the headers into positional names column0,
 * column1 and so on. The same names become the design's fields, the $F expressions of the detail
 * cells and the property names of the beans built by getBaseList, so all three must stay in step.
 * The column header band stacks four rows, the detail band has one cell per column, and footer
 * rows go into the summary band.
 */
package com.cs.consumption.logic;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

public class ReportProcess {


	// 以下是为输出PDF文件
	private static final int textWidth = 80;
	private static final int textHeight = 12;
	private static final int columnHeaderfontSize = 8;

	private static final int fontSize = 7;

	private static final int cellWidth = 80;
	private static final int cellHeight = 12;

	/**
	 * Sum of the four header rows: name or time row at y 0 (12 high), title1 at y 12 (12), title2
	 * at y 24 (24) and headers at y 48 (12), ending at 60.
	 */
	private static final int columnHeaderHeight = 60;
	/**
	 * Height of the summary band, which fits three footer rows of textHeight 12 each.
	 */
	private static final int columnHeaderFooter = 36;
	private static final int detailHeight = 12;

	private static String aliasColumn = "column";

	/**
	 * Grows by one print per addPreview call; showAll passes the whole list in call order.
	 */
	private List<JasperPrint> jasperPrints = new ArrayList<JasperPrint>();



	/**
	 * 
	 * @param type
	 *            0 为首页，首列单独对齐；非0 为后续页
	 * @param headers
	 *            横向
	 * @param list
	 *            纵向
	 * @param title1 - 2
	 */
	public void addPreview(int type, String[] headers, String[] title1, String[] title2, List<Object[]> list,
			List<Object[]> footlist, String reportName, String reportTime) throws Exception {
		// Aliases are positional, so three headers give column0, column1 and column2 whatever the
		// header text is.
		String[] alias = this.preaseAliasColumnHeaders(headers);
		JasperReport report = getJasperReport(type, headers, alias, title1, title2, footlist, reportName, reportTime);
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The parameter map is empty because the design declares no parameters; all data arrives
		// through the bean data source.
		JasperPrint jasperPrint = JasperFillManager.fillReport(report, parameters,
				new JRBeanCollectionDataSource(getBaseList(alias, phrase(list))));
		jasperPrints.add(jasperPrint);
	}

	/**
	 * 
	 * @return 每行转为字符串数组
	 */
	public static List<String[]> phrase(List<Object[]> list) {
		List<String[]> temps = new ArrayList<String[]>();
		String[] s = null;
		for (Object[] obj : list) {
			// Each output row keeps the length of its input row; values are converted with
			// toString.
			s = new String[obj.length];
			for (int i = 0; i < obj.length; i++) {
				// A null cell becomes an empty string.
				s[i] = obj[i] == null ? "" : obj[i].toString();
			}
			temps.add(s);
		}
		return temps;
	}

	private static String[] preaseAliasColumnHeaders(String[] headers) {
		int size = headers.length;
		String[] alias = new String[size];
		for (int i = 0; i < size; i++) {
			alias[i] = aliasColumn + i;
		}
		return alias;
	}

	/**
	 * 动态构建报表设计并编译
	 */

	private static JasperReport getJasperReport(int type, String[] headers, String[] alias, String[] title1,
			String[] title2, List<Object[]> footlist, String reportName, String reportTime) throws JRException {
		// 设置主体的参数
		JasperDesign design = new JasperDesign();
		design.setName("statistics");
		design.setPrintOrder((byte) 1);
		design.setOrientation((byte) 2);
		// A 842 x 595 point page; the column width 722 equals 842 minus the 60 point left and
		// right margins.
		design.setPageWidth(842);
		design.setPageHeight(595);
		design.setColumnWidth(722);
		design.setColumnSpacing(0);
		design.setLeftMargin(60);
		design.setRightMargin(60);
		design.setTopMargin(70);
		design.setBottomMargin(70);
		design.setWhenNoDataType((byte) 2);
		design.setTitleNewPage(false);
		design.setSummaryNewPage(false);

		/* 初始化表头段落 */
		JRDesignBand columnHeader = new JRDesignBand();
		columnHeader.setHeight(columnHeaderHeight);
		/* 初始化详细段落 */
		JRDesignBand detail = new JRDesignBand();
		detail.setHeight(detailHeight);

		JRDesignStaticText staticText = new JRDesignStaticText();
		// With five or more columns the top row is split between name and time. With 9 headers the
		// name is 80*4 = 320 wide and the time starts at x 320 with width 80*5 = 400, filling 720.
		// With fewer columns reportTime is not shown at all.
		if (headers.length >= 5) {
			// 第一行 标题行

			staticText.setText(reportName);
			staticText.setFontSize(columnHeaderfontSize);
			staticText.setHeight(textHeight);
			staticText.setWidth(textWidth * (headers.length / 2));
			staticText.setBold(true);
			staticText.setX(0);
			staticText.setBackcolor(new Color(200, 255, 200));// 背景色

			staticText.setMode((byte) 1);

			staticText.setTextAlignment((byte) 2);
			staticText.setLeftBorder((byte) 5);
			staticText.setTopBorder((byte) 5);
			staticText.setRightBorder((byte) 5);
			staticText.setBottomBorder((byte) 5);
			columnHeader.addElement(staticText);

			// The clone keeps the font, height, colour and borders of the name cell, so only x,
			// text and width need resetting.
			staticText = (JRDesignStaticText) staticText.clone();
			staticText.setX(textWidth * (headers.length / 2));
			staticText.setText(reportTime);

			staticText.setWidth(textWidth * (headers.length - headers.length / 2));
			columnHeader.addElement(staticText);
		} else {
			// 第一行 标题行
			staticText.setText(reportName);
			staticText.setFontSize(columnHeaderfontSize);
			staticText.setHeight(textHeight);
			staticText.setWidth(textWidth * headers.length);
			staticText.setBold(true);
			staticText.setX(0);
			staticText.setBackcolor(new Color(200, 255, 200));// 背景色

			staticText.setMode((byte) 1);

			staticText.setTextAlignment((byte) 2);
			staticText.setLeftBorder((byte) 5);
			staticText.setTopBorder((byte) 5);
			staticText.setRightBorder((byte) 5);
			staticText.setBottomBorder((byte) 5);
			columnHeader.addElement(staticText);
		}

		// 创建横向list
		for (int i = 0; i < headers.length; i++) {
			// 第二行
			staticText = new JRDesignStaticText();
			staticText.setText(title1[i]);
			staticText.setFontSize(columnHeaderfontSize);
			staticText.setHeight(textHeight);
			staticText.setWidth(cellWidth);// 80
			// 首页第一列加粗居左显示
			if (i == 0 && type == 0) {
				staticText.setBold(true);
				staticText.setTextAlignment((byte) 1);
			} else
				staticText.setTextAlignment((byte) 2);// 居中显示
			staticText.setX(cellWidth * i);// 80
			staticText.setY(cellHeight);// 12 title
			staticText.setBackcolor(new Color(200, 255, 200));// 背景色
			staticText.setMode((byte) 1);
			staticText.setLeftBorder((byte) 5);
			staticText.setTopBorder((byte) 5);
			staticText.setRightBorder((byte) 5);
			staticText.setBottomBorder((byte) 5);
			columnHeader.addElement(staticText);

			// 第三行
			JRDesignStaticText title2Text = (JRDesignStaticText) staticText.clone();
			title2Text.setText(title2[i]);
			title2Text.setHeight(textHeight * 2);// 24
			title2Text.setY(textHeight * 2);
			columnHeader.addElement(title2Text);

			// 第四行
			JRDesignStaticText title3Text = (JRDesignStaticText) staticText.clone();
			title3Text.setText(headers[i]);
			title3Text.setHeight(textHeight);// 12
			title3Text.setY(textHeight * 4);// 48
			columnHeader.addElement(title3Text);

			// This field name must equal the alias used in the expression below and the bean
			// property set in getBaseList, or the fill cannot find the value.
			JRDesignField field = new JRDesignField();
			field.setName(alias[i]);
			field.setValueClass(java.lang.String.class);
			design.addField(field);

			JRDesignTextField textField = new JRDesignTextField();
			JRDesignExpression expression = new JRDesignExpression();
			expression.setText("$F{" + alias[i] + "}");
			expression.setValueClass(java.lang.String.class);
			textField.setExpression(expression);
			textField.setFontSize(fontSize);
			textField.setHeight(cellHeight);
			textField.setWidth(cellWidth);

			// 首页第一列居右显示
			if (i == 0 && type == 0)
				textField.setTextAlignment((byte) 3);
			else
				textField.setTextAlignment((byte) 2);// 居中显示
			textField.setX(cellWidth * i);
			// Only the detail cells get a PDF font name, encoding and embedding; the header and
			// footer cells set none of these.
			textField.setPdfFontName("MHei-Medium");
			textField.setPdfEmbedded(true);
			textField.setPdfEncoding("UniCNS-UCS2-H");
			textField.setLeftBorder((byte) 5);
			textField.setTopBorder((byte) 5);
			textField.setRightBorder((byte) 5);
			textField.setBottomBorder((byte) 5);
			detail.addElement(textField);
		}

		design.setColumnHeader(columnHeader);
		design.setDetail(detail);

		JRDesignBand columnFooter = new JRDesignBand();
		columnFooter.setHeight(columnHeaderFooter);
		JRDesignStaticText fstaticText = null;
		// Footer cell j of row i sits at x = j*80, y = i*12, so row 2, cell 3 lands at (240, 24).
		// Because the band is the summary, it prints once after the last detail row.
		for (int i = 0; i < footlist.size(); i++) {

			for (int j = 0; j < footlist.get(i).length; j++) {
				fstaticText = new JRDesignStaticText();
				// A null footer cell becomes an empty string.
				fstaticText.setText(footlist.get(i)[j] == null ? "" : footlist.get(i)[j].toString());
				fstaticText.setFontSize(columnHeaderfontSize);
				fstaticText.setHeight(textHeight);
				fstaticText.setWidth(textWidth);
				fstaticText.setBold(true);
				fstaticText.setX(0 + j * textWidth);
				fstaticText.setY(0 + i * textHeight);
				fstaticText.setBackcolor(new Color(200, 255, 200));// 背景色

				fstaticText.setMode((byte) 1);
				// Same first-column rule as the headers: left-aligned on a type 0 page, centred
				// everywhere else.
				if (j == 0 && type == 0)
					fstaticText.setTextAlignment((byte) 1);
				else
					fstaticText.setTextAlignment((byte) 2);
				fstaticText.setLeftBorder((byte) 5);
				fstaticText.setTopBorder((byte) 5);
				fstaticText.setRightBorder((byte) 5);
				fstaticText.setBottomBorder((byte) 5);

				columnFooter.addElement(fstaticText);

			}
		}
		design.setSummary(columnFooter);

		// Every addPreview call compiles a new design, since the column count and titles differ
		// from block to block.
		return JasperCompileManager.compileReport(design);
	}

	/**
	 * Receives the alias names, not the display headers. It builds one dynamic class of String
	 * properties and turns each row into a BasicDynaBean. Only the first length values of a row
	 * are read, so a shorter row fails with an index error.
	 */
	private static List<Object> getBaseList(String[] headers, List<String[]> list) throws Exception {

		List<Object> result = new ArrayList<Object>();
		int length = headers.length;
		DynaProperty[] dynaProps = new DynaProperty[length];

		for (int i = 0; i < length; i++) {
			dynaProps[i] = new DynaProperty(headers[i], String.class);
		}

		BasicDynaClass dynaClass = new BasicDynaClass("first", BasicDynaBean.class, dynaProps);

		for (Object[] obj : list) {
			DynaBean employee = dynaClass.newInstance();
			for (int i = 0; i < length; i++)
				employee.set(headers[i], obj[i]);
			result.add(employee);
		}
		return result;
	}

	/**
	 * Constructs MyReportViewer with every print collected so far.
	 */
	public void showAll() {
		new MyReportViewer(jasperPrints);
	}
}
