package com.aspose.cells;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for Aspose Cells' Workbook, which no registry here serves: a small working one with
 * the two members that the app calls. Apache POI reads the .xls or .xlsx file and OpenPDF writes
 * the PDF, each sheet as its name over a table of its cells.
 */
public class Workbook {
    /** The save format that the app passes for PDF. */
    private static final int PDF = 13;
    private final org.apache.poi.ss.usermodel.Workbook workbook;

    public Workbook(String file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            workbook = WorkbookFactory.create(in);
        }
    }

    public void save(String file, int format) throws Exception {
        if (format != PDF) {
            throw new IllegalArgumentException("Only the PDF format (13) can be saved");
        }
        DataFormatter formatter = new DataFormatter();
        FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
        Document document = new Document();
        try (OutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, out);
            document.open();
            for (Sheet sheet : workbook) {
                document.add(new Paragraph(sheet.getSheetName()));
                int columns = 1;
                for (Row row : sheet) {
                    columns = Math.max(columns, row.getLastCellNum());
                }
                PdfPTable table = new PdfPTable(columns);
                for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    for (int c = 0; c < columns; c++) {
                        Cell cell = row == null ? null : row.getCell(c);
                        table.addCell(cell == null ? "" : formatter.formatCellValue(cell, evaluator));
                    }
                }
                document.add(table);
            }
            document.close();
        }
    }
}
