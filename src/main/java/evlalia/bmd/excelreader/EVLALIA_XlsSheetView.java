/*
 * Nests a TableLayout in a HorizontalScrollView inside this vertical ScrollView, so wide rows
 * scroll sideways and long sheets scroll down. setSheet rebuilds the table from a jxl Sheet, one
 * TextView per cell showing its contents text.
 */
package evlalia.bmd.excelreader;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import jxl.Cell;
import jxl.Sheet;

/**
 * Shows a sheet's cells as a grid, row by row and column by column, scrollable both ways.
 */
public class EVLALIA_XlsSheetView extends ScrollView {
    private final TableLayout table;

    public EVLALIA_XlsSheetView(Context context) {
        super(context);
        table = new TableLayout(context);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.addView(table);
        addView(horizontalScrollView);
    }

    public void setSheet(Sheet sheet) {
        // Clearing first lets setSheet be called again without stacking the old rows under the
        // new.
        table.removeAllViews();
        for (int r = 0; r < sheet.getRows(); r++) {
            TableRow row = new TableRow(getContext());
            // Rows can hold different numbers of cells; each TableRow gets exactly as many views
            // as getRow returns, and columns line up by index.
            for (Cell cell : sheet.getRow(r)) {
                TextView textView = new TextView(getContext());
                // These paddings are in pixels, not dp.
                textView.setPadding(16, 8, 16, 8);
                textView.setText(cell.getContents());
                row.addView(textView);
            }
            table.addView(row);
        }
    }
}
