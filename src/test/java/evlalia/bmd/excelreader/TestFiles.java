/*
 * Helpers for the Robolectric tests. They write fixtures under external storage: a two-sheet .xls
 * through jxl, the same content as .xlsx through Apache POI, or plain text under a spreadsheet
 * name for failure cases. They also start the launcher with read permission and pull rows and
 * texts out of views. Fixtures must be written before launcher(), because the launcher scans only
 * while it starts.
 */
package evlalia.bmd.excelreader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

/** Makes the files that the tests open and starts the launcher over them. */
class TestFiles {
    /** Writes a .xls of two sheets, First (Name, 42) and Second (Other). */
    static File xls(String name) throws Exception {
        // file() makes the parent folders, so nested names like "sub/b.XLS" work.
        File file = file(name);
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        // jxl cells take column then row: Label(0, 0) is A1 and Number(1, 0, 42) is B1, so row 0
        // reads "Name", "42".
        workbook.createSheet("First", 0).addCell(new Label(0, 0, "Name"));
        workbook.getSheet(0).addCell(new jxl.write.Number(1, 0, 42));
        workbook.createSheet("Second", 1).addCell(new Label(0, 0, "Other"));
        // jxl writes the workbook only on write(); close then releases the file.
        workbook.write();
        workbook.close();
        return file;
    }

    /** Writes a .xlsx of the same two sheets. */
    static File xlsx(String name) throws Exception {
        File file = file(name);
        // setCellValue(42) stores a numeric cell, matching the jxl Number in the .xls version.
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            workbook.createSheet("First").createRow(0).createCell(0).setCellValue("Name");
            workbook.getSheet("First").getRow(0).createCell(1).setCellValue(42);
            workbook.createSheet("Second").createRow(0).createCell(0).setCellValue("Other");
            workbook.write(out);
        }
        return file;
    }

    /** Writes plain text under a file name. */
    static File text(String name) throws Exception {
        File file = file(name);
        // Text under a spreadsheet name makes the parsers fail while the scan still lists the
        // file.
        Files.write(file.toPath(), "not a spreadsheet".getBytes());
        return file;
    }

    static File file(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs is fine when the folder already exists; its result is ignored.
        file.getParentFile().mkdirs();
        return file;
    }

    /** Starts the launcher with the storage permission granted. */
    static EVLALIA_MainActivity launcher() {
        // Only READ is granted, which is all the launcher checks before scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EVLALIA_MainActivity activity = Robolectric.buildActivity(EVLALIA_MainActivity.class).setup().get();
        // Idling runs pending main-thread tasks before tests look at the launcher's rows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The launcher's row that shows the given file. */
    static EVLALIA_Adapter_Excel.ViewHolder row(EVLALIA_MainActivity activity, File file) {
        // Only attached children are searched, so a row outside the laid-out area would not be
        // found.
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            EVLALIA_Adapter_Excel.ViewHolder holder = (EVLALIA_Adapter_Excel.ViewHolder) activity.recyclerView.getChildViewHolder(activity.recyclerView.getChildAt(i));
            // Rows are matched on File.getPath, the same text the launcher shows.
            if (holder.filePath.getText().toString().equals(file.getPath())) {
                return holder;
            }
        }
        // Failing with the file named makes a missing row clear in the test report.
        throw new AssertionError("no row for " + file);
    }

    /** The texts of all the TextViews in a view tree. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView is taken as a leaf; groups are walked depth-first in child order, so texts
        // come out in layout order, e.g. [Name, 42].
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
