/*
 * Writes a consumption report to an Excel workbook file with the jxl library and returns whether
 * it succeeded. export first passes the data rows through tranferObjs, which turns formatted
 * number text into Number objects. It then lays out one sheet: a title, a header row split into
 * two merged halves, further header rows from titles, plain content rows, and the final three rows
 * of objs styled as summary rows. Cell formats are built once per call and shared by every cell of
 * a kind. Any failure while building or writing the workbook closes it and yields false.
 */
package com.cs.consumption.logic;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExportConsumptionExcel {
     /**
      * Sheet layout: row 0 holds the title, row 2 the first two entries of titles[0], row 3 onward
      * titles[1] and later, and row 6 onward objs. titles[0] needs at least two entries, and every
      * value outside column 0 of objs must parse as a number. Otherwise the exception is caught
      * below and the method returns false.
      */
     public static boolean export(File fileW, String[][] titles, Object[][] objs) {
        // Converts grouped text such as "1,234" into numbers in every column but the first, in a
        // copy, so the caller's text is parsed afresh by the next export. This call runs outside
        // the try, so a null entry throws to the caller instead of being printed.
        objs = tranferObjs(objs);
        WritableWorkbook wwb = null;
        try {
            wwb = Workbook.createWorkbook(fileW);
            WritableSheet ws = wwb.createSheet("Consumption Report", 0);

            ws.getSettings().setDefaultColumnWidth(15);


            // Set Main Head
            WritableFont mainheadwf = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD, false);
            WritableCellFormat wcfFm = new WritableCellFormat(mainheadwf);

            Label tlabel = new Label(0, 0, "Consumption Report", wcfFm);
            ws.addCell(tlabel);

            // Set the table part font
            WritableFont tableheadwf = new WritableFont(WritableFont.ARIAL, 9, WritableFont.BOLD, false);
            // Bold, bordered and light green. Used for column 0 of header rows, for the two merged
            // header cells and for the labels of summary rows.
            WritableCellFormat wcfF = new WritableCellFormat(tableheadwf);
            wcfF.setBorder(Border.ALL, BorderLineStyle.THIN);            
            wcfF.setBackground(Colour.LIGHT_GREEN);


            WritableFont tableheadwf2 = new WritableFont(WritableFont.ARIAL, 9, WritableFont.NO_BOLD, false);
            // Same border and green as wcfF but not bold, and centred. Used for text cells in
            // header columns after the first.
            WritableCellFormat wcfB = new WritableCellFormat(tableheadwf2);
            wcfB.setBorder(Border.ALL, BorderLineStyle.THIN);

            wcfB.setBackground(Colour.LIGHT_GREEN);
            wcfB.setAlignment(Alignment.CENTRE);


            NumberFormat nfTHOUSANDS_INTEGER = new NumberFormat("#,##0");
            NumberFormat spTHOUSANDS_Double = new NumberFormat("#,##0.0");
          
            // One-decimal format, used only for the last two summary rows.
            WritableCellFormat wcfTHOUSANDS_Double = new WritableCellFormat(spTHOUSANDS_Double);   

            wcfTHOUSANDS_Double.setBorder(Border.ALL, BorderLineStyle.THIN);            
            wcfTHOUSANDS_Double.setBackground(Colour.LIGHT_GREEN);
            wcfTHOUSANDS_Double.setAlignment(Alignment.CENTRE);



            // Integer format without background, for the numbers of content rows. The ...t variant
            // below adds the green background for header row 5 and the first summary row.
            WritableCellFormat wcfTHOUSANDS_INTEGER = new WritableCellFormat(nfTHOUSANDS_INTEGER);
            wcfTHOUSANDS_INTEGER.setBorder(Border.ALL, BorderLineStyle.THIN);
            wcfTHOUSANDS_INTEGER.setAlignment(Alignment.CENTRE);


            WritableCellFormat wcfTHOUSANDS_INTEGERt = new WritableCellFormat(nfTHOUSANDS_INTEGER);
            wcfTHOUSANDS_INTEGERt.setBorder(Border.ALL, BorderLineStyle.THIN);
            wcfTHOUSANDS_INTEGERt.setBackground(Colour.LIGHT_GREEN);
            wcfTHOUSANDS_INTEGERt.setAlignment(Alignment.CENTRE);

            tlabel = new Label(0, 2, titles[0][0], wcfF);
            ws.addCell(tlabel);

            int colnum = titles[0].length;
            // The header row is split at colnum / 2. With 7 entries in titles[0], halfnum is 3, so
            // titles[0][0] spans columns 0 to 2 and titles[0][1] spans columns 3 to 6.
            int halfnum = colnum / 2;

            ws.mergeCells(0, 2, halfnum - 1, 2);

            tlabel = new Label(halfnum, 2, titles[0][1], wcfF);
            ws.addCell(tlabel);

            ws.mergeCells(halfnum, 2, colnum - 1, 2);


            // Sheet row i takes titles[i - 2], so titles[1] lands on row 3 and titles[3] on row 5.
            // Row 1 is left empty below the title.
            for (int i = 3; i < titles.length + 2; i++) {
                for (int j = 0; j < titles[i - 2].length; j++) {

                    if(j==0)
                    {
                        tlabel = new Label(j, i, titles[i-2][j], wcfF);
                        ws.addCell(tlabel);
                    }else
                    {
                        // Only row 5 (titles[3]) holds numbers. A non-blank entry such as "1500"
                        // becomes a numeric cell shown as 1,500, while a blank or whitespace-only
                        // entry stays a text cell, so Double.valueOf never sees it.
                        if(i==5)
                        {
                            if (!titles[i-2][j].trim().equals("")) {
                                jxl.write.Number numberLabel = new jxl.write.Number(j, i,
                                        Double.valueOf(titles[i - 2][j]), wcfTHOUSANDS_INTEGERt);
                                ws.addCell(numberLabel);
                            }else {
                                tlabel = new Label(j, i, titles[i-2][j], wcfB);
                                ws.addCell(tlabel);

                            }
                            
                        }else
                        {
                            tlabel = new Label(j, i, titles[i-2][j], wcfB);
                            ws.addCell(tlabel);

                    }
                }
                }
            }

          
            WritableFont tablewf = new WritableFont(WritableFont.ARIAL, 9, WritableFont.NO_BOLD, false);
            WritableCellFormat contentFromart = new WritableCellFormat(tablewf);
            contentFromart.setBorder(Border.ALL, BorderLineStyle.THIN);
            contentFromart.setAlignment(Alignment.RIGHT);
            
            // all rows except the last three are plain content rows
            int index;
            // With 10 rows in objs, index runs from 6 to 12 for objs[0] to objs[6] and ends at 13.
            // With three or fewer rows the loop does not run and index stays 6.
            for (index = 6; index < objs.length + 6-3; index++) {
                for (int j = 0; j < objs[index - 6].length; j++) {
                    if (j == 0) {                        
                       
                        // Column 0 is written as text, padded with one space on each side.
                        tlabel = new Label(j, index, " " + objs[index - 6][j].toString() + " ", contentFromart);
                        ws.addCell(tlabel);
                    } else {
                      
                        // After tranferObjs this is a Long or Double, so toString gives plain
                        // digits. A value that failed to parse there is still its original text,
                        // and the NumberFormatException thrown here sends the method to the catch
                        // and false.
                        jxl.write.Number numberLabel = new jxl.write.Number(j, index, Double.valueOf(objs[index - 6][j].toString()) , wcfTHOUSANDS_INTEGER);

                        ws.addCell(numberLabel);
                    }

                }
            }
            

            // the last three rows are summary rows
            for (int i = index-6; i < objs.length; i++) {
                for (int j = 0; j < objs[i].length; j++) {
                    if (j == 0) {
                        
                        tlabel = new Label(j, i + 6, " " + objs[i][j].toString() + " " , wcfF);
                        ws.addCell(tlabel);
                    } else {
                        // index - 6 is the first trailing row. With 10 rows it is 7, so objs[7]
                        // goes to sheet row 13 as whole numbers, and objs[8] and objs[9] go to
                        // rows 14 and 15 with one decimal. With three or fewer rows index - 6 is
                        // 0, so every row is written in summary style and only the first uses the
                        // integer format.
                        if(i==index-6)
                        {
                            jxl.write.Number numberLabel = new jxl.write.Number(j, i+6, Double.valueOf(objs[i][j].toString()) , wcfTHOUSANDS_INTEGERt);
                            ws.addCell(numberLabel);
                        }else
                        {
                            jxl.write.Number numberLabel = new jxl.write.Number(j, i+6, Double.valueOf(objs[i][j].toString()) , wcfTHOUSANDS_Double);
                            ws.addCell(numberLabel);
                        }
                        
                    }

                }
            }            

            wwb.write();
            wwb.close();
            return true;
        } catch (Exception e) {

          // Any failure inside the try is printed and the workbook closed; the method returns false.
          e.printStackTrace();
          // wwb is still null when createWorkbook itself failed, leaving nothing to close.
          if (wwb != null) {
              try {
                  wwb.close();
              } catch (Exception ex) {
                  ex.printStackTrace();
              }
          }

        }
        return false;
    }




    /**
     * Copies the outer array and each row, so entries can be replaced without touching the
     * caller's arrays; the element objects themselves are shared. Entries outside column 0 are
     * parsed with a ",###" DecimalFormat using the default locale's symbols. Whole values become a
     * Long (for example "1,234" becomes 1234 where the comma is the grouping sign), and fractions
     * become a Double. Text that does not parse has its message printed and is left as it was.
     */
    private static Object[][] tranferObjs(Object[][] objs) {
        DecimalFormat df = new DecimalFormat(",###");
        objs = objs.clone();
        for (int i = 0; i < objs.length; i++) {
            objs[i] = objs[i].clone();
            for (int j = 0; j < objs[i].length; j++) {
                if (j > 0) {
                    try {
                        objs[i][j] = df.parse(objs[i][j].toString());
                    } catch (ParseException ex) {
                        System.out.println(ex.getMessage());
                    }
                }
            }
        }
        return objs;
    }
}
