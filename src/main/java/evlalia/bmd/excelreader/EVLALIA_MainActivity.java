/*
 * Walks external storage depth-first for .xls and .xlsx files and hands the list to
 * EVLALIA_Adapter_Excel on the RecyclerView. onCreate sets up the view, then either scans at once
 * or asks for the read and write storage permissions under request code 1.
 * onRequestPermissionsResult scans once the first result is granted. Each scan runs on the main
 * thread and builds a new list, so files added later show only after another scan.
 */
package evlalia.bmd.excelreader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Launcher: lists every spreadsheet file (.xls, .xlsx, in any case) under external storage. Where
 * the storage permission isn't granted, it asks for it and lists once it is.
 */
public class EVLALIA_MainActivity extends AppCompatActivity {
    /**
     * Package-visible so tests can read its adapter, which stays null until loadExcelFiles runs.
     */
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evlalia_main);
        // file:// URIs are handed to viewers, as play_popup allows too
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        recyclerView = findViewById(R.id.excel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the read permission is checked, so a granted read alone is enough to scan.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadExcelFiles();
        }
        else {
            // The request code is not checked in onRequestPermissionsResult, so any request's
            // result goes through the same test.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] answers READ_EXTERNAL_STORAGE because it is requested first. An empty
        // array, as from an interrupted request, or a denial leaves the list without an adapter.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadExcelFiles();
        }
    }

    private void loadExcelFiles() {
        ArrayList<File> excelList = new ArrayList<>();
        findExcelFiles(Environment.getExternalStorageDirectory(), excelList);
        // A new adapter replaces any earlier one, so scanning twice doesn't duplicate rows.
        recyclerView.setAdapter(new EVLALIA_Adapter_Excel(this, excelList));
    }

    private void findExcelFiles(File folder, ArrayList<File> excelList) {
        // listFiles gives null for a folder that can't be read, and the early return skips it
        // instead of failing the whole scan.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Locale.ROOT keeps the lowercasing free of locale rules such as the Turkish dotless
            // i, so "B.XLS" matches ".xls".
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                // A directory is always searched and never added, even if it is named like
                // "x.xls". Order follows listFiles and is not sorted.
                findExcelFiles(file, excelList);
            }
            else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                excelList.add(file);
            }
        }
    }
}
