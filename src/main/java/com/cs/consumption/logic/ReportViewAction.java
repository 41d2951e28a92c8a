/*
 * Splits a wide table into pages of nine columns and passes each page to one ReportProcess, then
 * shows them all. Row 0 of fromtitles holds the report title and time, and its length sets the
 * total column count. Rows 1, 2 and 3 give title1, title2 and the header for each column. In objs,
 * every row except the last three is a detail row, and the last three form the footer of every
 * page.
 */
package com.cs.consumption.logic;

import java.util.ArrayList;
import java.util.List;

public class ReportViewAction {

	public static void action(String[][] fromtitles, Object[][] objs) throws Exception {

		// 以满足如下格式
		// 1.大标题，日期
		// 2. 9根柱头一页
		// 3. 最后三行为表尾

		String reportTitle = fromtitles[0][0];
		String reportTime = fromtitles[0][1];

		ReportProcess rp = new ReportProcess();

		int index = 0;
		String[] title1 = null;
		String[] title2 = null;

		String[] minicolumns = null;
		List<Object[]> list = new ArrayList<Object[]>();
		Object[] obj = null;
		List<Object[]> footlist = new ArrayList<Object[]>();
		Object[] footer = null;

		boolean justOnePage = true;

		while (true) {
			// 过程中数据设置
			if ((index + 1) * 9 <= fromtitles[0].length) {
				justOnePage = false;

				minicolumns = new String[9];
				title1 = new String[9];
				title2 = new String[9];

				for (int i = 0; i < minicolumns.length; i++) {

					title1[i] = fromtitles[1][index * 9 + i];
					title2[i] = fromtitles[2][index * 9 + i];

					minicolumns[i] = fromtitles[3][index * 9 + i];
				}

				for (int i = 0; i < objs.length; i++) {
					// The last three rows of objs are routed to the footer; all earlier rows are
					// detail rows.
					if (i < objs.length - 3) {
						obj = new Object[9];
						for (int j = 0; j < minicolumns.length; j++)
							obj[j] = objs[i][index * 9 + j];
						list.add(obj);
					} else {
						footer = new Object[9];
						for (int j = 0; j < minicolumns.length; j++)
							footer[j] = objs[i][index * 9 + j];
						footlist.add(footer);
					}
				}
				// Only the first block gets type 0, which aligns its first column differently.
				rp.addPreview(index == 0 ? 0 : 1, minicolumns, title1, title2, list, footlist, reportTitle, reportTime);
				index++;
				// addPreview has already compiled and filled from these lists, so they are emptied
				// for reuse by the next block.
				list.clear();
				footlist.clear();
			} else
				break;
		}

		// 处理剩余不足9列的部分
		if (fromtitles[0].length != index * 9) {

			minicolumns = new String[fromtitles[0].length - index * 9];
			title1 = new String[fromtitles[0].length - index * 9];
			title2 = new String[fromtitles[0].length - index * 9];

			for (int i = 0; i < minicolumns.length; i++) {
				minicolumns[i] = fromtitles[3][index * 9 + i];
				title1[i] = fromtitles[1][index * 9 + i];
				title2[i] = fromtitles[2][index * 9 + i];
			}

			for (int i = 0; i < objs.length; i++) {

				if (i < objs.length - 3) {
					obj = new Object[fromtitles[0].length - index * 9];
					for (int j = 0; j < minicolumns.length; j++)
						obj[j] = objs[i][index * 9 + j];
					list.add(obj);

				} else {

					footer = new Object[fromtitles[0].length - index * 9];
					for (int j = 0; j < minicolumns.length; j++)
						footer[j] = objs[i][index * 9 + j];
					footlist.add(footer);
				}

			}
			// justOnePage is still true only when no full block was emitted (fewer than nine
			// columns), so this remainder is then the first page and gets type 0.
			if (!justOnePage)
				rp.addPreview(1, minicolumns, title1, title2, list, footlist, reportTitle, reportTime);
			else
				rp.addPreview(0, minicolumns, title1, title2, list, footlist, reportTitle, reportTime);
		}

		rp.showAll();
	}
}
