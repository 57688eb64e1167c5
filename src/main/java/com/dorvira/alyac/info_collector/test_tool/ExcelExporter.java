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

import jxl.b.c;
import jxl.b.d;
import jxl.h;
import jxl.write.WriteException;
import jxl.write.m;
import jxl.write.n;
import jxl.write.u;
import jxl.write.v;
import jxl.write.z;
import jxl.x;
import jxl.y;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Writes every table in mTableClasses to its own sheet of one .xls file in the external cache
 * directory.
 */
public class ExcelExporter {
    private Context mContext;
    private Class<? extends BaseModel>[] mTableClasses = new Class[]{
            PackageEventModel.class
    };

    public ExcelExporter(Context context) {
        mContext = context;
    }

    public File exportToExcel() throws IOException, WriteException {
        File cacheDir = new File(mContext.getExternalCacheDir(), "/alyac_system_info");
        if (!cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }

        File systemInfoFile = new File(cacheDir, "system_info_db.xls");

        y wbSettings = new y();
        wbSettings.a(Locale.getDefault());
        z workbook = x.b(systemInfoFile, wbSettings);
        for (Class<? extends BaseModel> tableClass : mTableClasses) {
            createSheet(workbook, tableClass);
        }
        workbook.f();
        workbook.e();

        return systemInfoFile;
    }

    private <T extends BaseModel> void createSheet(z mdWorkbook, Class<T> tClass) throws WriteException {
        // Each sheet is named after the simple class name of its table.
        jxl.write.y mdSheet = mdWorkbook.a(tClass.getSimpleName(), mdWorkbook.d());
        int startRow = 0;

        final QueryHelper<T> queryHelper = new QueryHelper<>(tClass);
        List<T> tList = queryHelper.get();

        // An empty table gets a sheet with no header row. Header columns are taken from the first
        // record.
        if (!tList.isEmpty()) {
            TableLoggable firstTableLoggable = (TableLoggable) tList.get(0);

            startRow = addRow(tList, startRow, mdSheet, firstTableLoggable.getColumns(), true);
            // Data rows start at row 1, so row n holds record n-1 and the last record sits at row
            // tList.size().
            for (TableLoggable t : (List<TableLoggable>) (List<?>) tList) {
                startRow = addRow(tList, startRow, mdSheet, t.getRow(), false);
            }
        }

        for (int i = 0; i < mdSheet.b(); i++) {
            h column = mdSheet.e(i);
            column.b(true);
            mdSheet.a(i, column);
        }
    }

    private <T> int addRow(List<T> tList, int startRow, jxl.write.y mdSheet, String[] row, boolean isHeader) {
        for (int col = 0; col < row.length; col++) {
            try {
                // A new format is made per cell because the border settings below depend on that
                // cell's row and column.
                u cellFormat = createFormat(isHeader);
                setBorder(tList, startRow, row, cellFormat, col);

                // Strings that parse as numbers become numeric cells, and everything else becomes
                // text.
                if(NumberUtils.isNumber(row[col])) {
                    double value = Double.valueOf(row[col]);
                    n cell = new n(col, startRow, value, cellFormat);
                    mdSheet.a(cell);
                } else {
                    m label = new m(col, startRow, row[col], cellFormat);
                    mdSheet.a(label);
                }
            } catch (WriteException e) {
                DebugLog.exception(e);
            }
        }

        // Returns the next free row index.
        startRow++;
        return startRow;
    }

    private u createFormat(boolean isHeader) throws WriteException {
        v cellFont = new v(v.o_3);
        if (isHeader) {
            cellFont.a(v.t);
        } else {
            cellFont.a(v.s);
        }
        return new u(cellFont);
    }

    private <T> void setBorder(List<T> tList, int startRow, String[] row, u cellFormat, int col) throws WriteException {
        // Row 0 is the header row.
        if (startRow == 0) {
            cellFormat.a(c.b, d.b);          // header
        } else {
            cellFormat.a(c.b, d.h);
        }

        if (col == 0) {
            cellFormat.a(c.e, d.b);
        }

        if (col == row.length - 1) {
            cellFormat.a(c.f, d.b);
        }

        // Row 1 is the first data row, and row tList.size() is the last.
        if (startRow == 1) {
            cellFormat.a(c.c, d.b);
        }

        if (startRow == tList.size()) {
            cellFormat.a(c.d, d.b);
        }
    }
}
