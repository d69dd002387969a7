/*
 * onCreate takes the same path as EVLALIA_ExcelPage: it sets up the database and records the path,
 * then reads the whole file with jxl on the UI thread and adds one lazily built tab per sheet.
 * LoadData does the same read and tab building in one method, and it only logs jxl's IOException
 * and BiffException. AsynckLoadExcel splits that work: doInBackground parses the workbook off the
 * UI thread and hands the tab building back to that thread. The pd field links the task's progress
 * dialog across onPreExecute, that hand-off and onPostExecute.
 */
package evlalia.bmd.excelreader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import java.io.IOException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import evlalia.bmd.excelreader.database.EVLALIA_DatabaseHelper;

/**
 * Same sheet-per-tab screen as EVLALIA_ExcelPage under a different ad unit. It also holds a
 * direct loader and a background loader.
 */
public class EVLALIA_ExcelPage1 extends AppCompatActivity {
    Context cn = this;
    String path;
    InterstitialAd interstitialAd;
    EVLALIA_DatabaseHelper databaseHelper;
    /**
     * Progress dialog of the running AsynckLoadExcel; it is null until onPreExecute runs, and both
     * the UI-thread runnable and onPostExecute read it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.evlalia_excel_page);
        loadInterstitial();
        path = getIntent().getStringExtra("path");
        TabHost tabHost = findViewById(R.id.sheets);
        tabHost.setup();
        databaseHelper = new EVLALIA_DatabaseHelper(EVLALIA_ExcelPage1.this);
        try {

            databaseHelper.createDataBase();

        } catch (Exception ioe1) {
            // Database setup failures end onCreate with an uncaught Error before the file is read.
            throw new Error("Unable to connect");
        }
        try {
            //open the database
            databaseHelper.openDataBase();

        } catch (Exception sqle) {

            throw sqle;
        }

        // The path is stored before the read, so a file that cannot be read is still recorded.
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
            // A null stream or a parse failure lands in the catch with wb still null; the loop
            // below then fails inside its own catch, so the screen shows no tabs.
            wb = Workbook.getWorkbook(fs);
            // jxl has read the whole stream, so the file can be closed
            fs.close();
        } catch (Exception e) {
            Toast.makeText(cn, "Unable to open the file", Toast.LENGTH_SHORT).show();
        }

        try {
            for (final Sheet sheet : wb.getSheets()) {
                TabHost.TabSpec sheetSpec = tabHost.newTabSpec(sheet.getName());

                // The factory builds the content when TabHost first shows the tab.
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


    /**
     * Reads the workbook on the calling thread and adds a tab per sheet to R.id.sheets;
     * IOException and BiffException from jxl are only logged, and any other exception reaches the
     * caller.
     */
    private void LoadData() {

        File f = new File(path);
        Workbook w = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            w = Workbook.getWorkbook(fileInputStream);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        }
        TabHost tabHost = findViewById(R.id.sheets);

        // A TabHost that is not hosted by a TabActivity needs setup() before addTab.
        tabHost.setup();
        for (final Sheet sheet : w.getSheets()) {
            TabHost.TabSpec sheetSpec = tabHost.newTabSpec(sheet.getName());

            sheetSpec.setContent(new TabHost.TabContentFactory() {

                @Override
                public View createTabContent(String tag) {

                    EVLALIA_XlsSheetView msv = new EVLALIA_XlsSheetView(EVLALIA_ExcelPage1.this);
                    msv.setSheet(sheet);
                    return msv;
                }
            });


            // sets the name of tab
            sheetSpec.setIndicator("    " + sheet.getName() + "    ");
            tabHost.addTab(sheetSpec);

        }

    }


    @Override
    public void onBackPressed() {
        // interstitialAd is set in onCreate; if the ad has not loaded, back goes through the
        // normal path and the activity finishes.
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

        interstitialAd = new InterstitialAd(EVLALIA_ExcelPage1.this);
        interstitialAd.setAdUnitId(getString(R.string.excel_one_intertial));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(EVLALIA_ExcelPage1.this));
    }
    /**
     * Loads the workbook in the background and fills the given TabHost; tabs are added to it
     * directly, so the caller has to have run setup() on it before execute.
     */
    public class AsynckLoadExcel extends AsyncTask<Void, Void, Void> {
        TabHost tabHost;

        public AsynckLoadExcel(TabHost tabHost) {
            this.tabHost = tabHost;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before doInBackground. It cannot be cancelled, so only the
            // posted runnable below or onPostExecute dismisses it.
            pd = new ProgressDialog(cn);
            pd.setMessage("wait");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // path has to be set by onCreate before the task runs.
            File f = new File(path);
            try {
                FileInputStream fileInputStream = new FileInputStream(f);
                try {
                    // Declared final so the UI-thread runnable can capture it.
                    final Workbook finalXl = Workbook.getWorkbook(fileInputStream);
                    fileInputStream.close();
                    // tabs must be added on the UI thread
                    EVLALIA_ExcelPage1.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (final Sheet sheet : finalXl.getSheets()) {
                                TabHost.TabSpec sheetSpec = tabHost.newTabSpec(sheet.getName());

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
                            // Closes the dialog once the tabs are in place; because onPostExecute
                            // checks isShowing too, either one can dismiss it first without the
                            // other failing.
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }

                        }
                    });
                } catch (Exception e) {
                    // On a parse failure or missing file, the runnable is never posted, and
                    // onPostExecute takes the progress dialog down.
                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            // No result is passed on, because the tabs were already handed to the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the dialog on the failure paths, where no runnable was posted.
            if (pd.isShowing()) {
                pd.dismiss();
            }

        }
    }
}
