/*
 * Opens one .xls file, whose path arrives in the "path" extra, and shows each sheet in its own
 * tab. onCreate first prepares the database and records the path through EVLALIA_DatabaseHelper.
 * It then reads the whole workbook with jxl and adds one tab per sheet, each with a content
 * factory that builds an EVLALIA_XlsSheetView. An interstitial ad is requested at start and, if it
 * has loaded by then, shown when the user presses back, and the activity finishes when the ad
 * closes.
 */
package evlalia.bmd.excelreader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import jxl.Sheet;
import jxl.Workbook;

import evlalia.bmd.excelreader.database.EVLALIA_DatabaseHelper;

public class EVLALIA_ExcelPage extends AppCompatActivity {
    Context cn = this;
    String path;
    InterstitialAd interstitialAd;
    EVLALIA_DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.evlalia_excel_page);
        loadInterstitial();
        // A missing extra leaves path null, and new File(null) below then throws
        // NullPointerException.
        path = getIntent().getStringExtra("path");
        TabHost tabHost = findViewById(R.id.sheets);
        tabHost.setup();
        databaseHelper = new EVLALIA_DatabaseHelper(EVLALIA_ExcelPage.this);
        try {

            databaseHelper.createDataBase();

        } catch (Exception ioe1) {
            // Any failure while preparing the database becomes an Error that nothing here catches,
            // so onCreate stops before the file is read.
            throw new Error("Unable to connect");
        }
        try {
            //open the database
            databaseHelper.openDataBase();

        } catch (Exception sqle) {

            // Rethrown unchanged, so a failure to open the database also ends onCreate.
            throw sqle;
        }

        // The path is recorded before the file is read, so it is stored even when the file cannot
        // be opened.
        InsertDataIntoSQLiteDatabase();
        File f = new File(path);
        Workbook wb = null;

        FileInputStream fs = null;
        try {
            fs = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.toString();
        }

        try {
            // If opening failed, fs is null and this throws. A toast says so, wb stays null, and
            // the loop below fails into its catch, leaving no tabs.
            wb = Workbook.getWorkbook(fs);
            // jxl has read the whole stream, so the file can be closed
            fs.close();
        } catch (Exception e) {
            Toast.makeText(cn, "Unable to open the file", Toast.LENGTH_SHORT).show();
        }

        try {
            for (final Sheet sheet : wb.getSheets()) {
                TabHost.TabSpec sheetSpec = tabHost.newTabSpec(sheet.getName());

                // TabHost calls the factory when the tab's content is first needed, so each
                // sheet's view is built on demand from the Sheet captured here.
                sheetSpec.setContent(new TabHost.TabContentFactory() {

                    @Override
                    public View createTabContent(String tag) {
                        EVLALIA_XlsSheetView msv = new EVLALIA_XlsSheetView(cn);
                        msv.setSheet(sheet);
                        return msv;
                    }
                });

                // sets the name of tab
                sheetSpec.setIndicator("    " + sheet.getName() + "    ");
                tabHost.addTab(sheetSpec);
            }
        } catch (Exception e) {
            e.toString();
        }
    }
    @Override
    public void onBackPressed() {
        // loadInterstitial runs early in onCreate, so interstitialAd is set here; if the ad has
        // not loaded yet, back works as usual.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        }
        else {
            super.onBackPressed();
            finish();
        }
    }

    public void InsertDataIntoSQLiteDatabase() {

        databaseHelper.InsertData(path);

    }

    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(EVLALIA_ExcelPage.this);
        interstitialAd.setAdUnitId(getString(R.string.excel_page_intertial));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(EVLALIA_ExcelPage.this));
    }
}
