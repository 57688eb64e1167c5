/*
 * Exports database tables to an .xls workbook in the app's external cache directory using
 * JExcelApi. exportToExcel creates one sheet per class in mTableClasses. createSheet loads all
 * rows through QueryHelper and writes a bold header row followed by one row per record. Every cell
 * gets its own format from createFormat and setBorder, which draws a thin frame around the table
 * and hairlines inside it.
 */
package com.dorvira.alyac.info_collector.test_tool;

import android.content.Context;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.TableLoggable;
import com.dorvira.alyac.info_collector.db_orm.history.PackageEventModel;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.lang3.math.NumberUtils;

public class ExcelExporter {
    private Context mContext;
    /**
     * Each class listed here must also implement TableLoggable, because createSheet casts rows to
     * it for column names and values.
     */
    private Class<? extends BaseModel>[] mTableClasses = new Class[]{
            PackageEventModel.class
    };

    public ExcelExporter(Context context) {
        mContext = context;
    }

    /**
     * The same file name is used on every call, so each export replaces the previous workbook.
     */
    public File exportToExcel() throws IOException, WriteException {
        // getExternalCacheDir can be null when external storage is unavailable, in which case the
        // folder is resolved as a path with no parent.
        File cacheDir = new File(mContext.getExternalCacheDir(), "/alyac_system_info");
        if (!cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }

        File systemInfoFile = new File(cacheDir, "system_info_db.xls");

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(Locale.getDefault());
        WritableWorkbook workbook = Workbook.createWorkbook(systemInfoFile, wbSettings);
        for (Class<? extends BaseModel> tableClass : mTableClasses) {
            createSheet(workbook, tableClass);
        }
        // write must come before close; closing first would leave the workbook unwritten.
        workbook.write();
        workbook.close();

        return systemInfoFile;
    }

    private <T extends BaseModel> void createSheet(WritableWorkbook mdWorkbook, Class<T> tClass) throws WriteException {
        // Sheets are named after the model class and appended at the current sheet count, so they
        // keep the order of mTableClasses.
        WritableSheet mdSheet = mdWorkbook.createSheet(tClass.getSimpleName(), mdWorkbook.getNumberOfSheets());
        int startRow = 0;

        final QueryHelper<T> queryHelper = new QueryHelper<>(tClass);
        List<T> tList = queryHelper.get();

        // With no rows the sheet stays empty, with no header either.
        if (!tList.isEmpty()) {
            TableLoggable firstTableLoggable = (TableLoggable) tList.get(0);

            // The header takes row 0 and every record row follows, so record k lands in row k
            // (1-based), which setBorder depends on.
            startRow = addRow(tList, startRow, mdSheet, firstTableLoggable.getColumns(), true);
            for (TableLoggable t : (List<TableLoggable>) (List<?>) tList) {
                startRow = addRow(tList, startRow, mdSheet, t.getRow(), false);
            }
        }

        // getColumns counts only columns that received cells, so an empty sheet skips this loop.
        for (int i = 0; i < mdSheet.getColumns(); i++) {
            CellView column = mdSheet.getColumnView(i);
            column.setAutosize(true);
            mdSheet.setColumnView(i, column);
        }
    }

    /**
     * Writes one row at startRow and returns the next free row index. A WriteException on one cell
     * is logged and that cell is skipped without stopping the rest of the row.
     */
    private <T> int addRow(List<T> tList, int startRow, WritableSheet mdSheet, String[] row, boolean isHeader) {
        for (int col = 0; col < row.length; col++) {
            try {
                // A new format object is made per cell because setBorder gives each cell its own
                // border sides.
                WritableCellFormat cellFormat = createFormat(isHeader);
                setBorder(tList, startRow, row, cellFormat, col);

                // Strings that NumberUtils accepts as numbers are stored as numeric cells so the
                // spreadsheet can sort and sum them; everything else becomes a text label.
                if(NumberUtils.isNumber(row[col])) {
                    double value = Double.valueOf(row[col]);
                    jxl.write.Number cell = new jxl.write.Number(col, startRow, value, cellFormat);
                    mdSheet.addCell(cell);
                } else {
                    Label label = new Label(col, startRow, row[col], cellFormat);
                    mdSheet.addCell(label);
                }
            } catch (WriteException e) {
                DebugLog.exception(e);
            }
        }

        startRow++;
        return startRow;
    }

    /**
     * Header cells are bold Arial and data cells regular Arial.
     */
    private WritableCellFormat createFormat(boolean isHeader) throws WriteException {
        WritableFont cellFont = new WritableFont(WritableFont.ARIAL);
        if (isHeader) {
            cellFont.setBoldStyle(WritableFont.BOLD);
        } else {
            cellFont.setBoldStyle(WritableFont.NO_BOLD);
        }
        return new WritableCellFormat(cellFont);
    }

    /**
     * Starts from a full border, thin for the header and hairline for data, then thickens the
     * outer edges.
     */
    private <T> void setBorder(List<T> tList, int startRow, String[] row, WritableCellFormat cellFormat, int col) throws WriteException {
        if (startRow == 0) {
            cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);          // header
        } else {
            cellFormat.setBorder(Border.ALL, BorderLineStyle.HAIR);
        }

        if (col == 0) {
            cellFormat.setBorder(Border.LEFT, BorderLineStyle.THIN);
        }

        if (col == row.length - 1) {
            cellFormat.setBorder(Border.RIGHT, BorderLineStyle.THIN);
        }

        // Row 1 is the first record, so its top edge is thickened to join the header frame.
        if (startRow == 1) {
            cellFormat.setBorder(Border.TOP, BorderLineStyle.THIN);
        }

        // With n records the last one sits in row n. For example, 3 records fill rows 1 to 3, and
        // only row 3 gets the thin bottom edge.
        if (startRow == tList.size()) {
            cellFormat.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
        }
    }
}
