/*
 * Lists spreadsheet files in a RecyclerView and routes taps on each row. Tapping the path opens
 * files whose path ends in "xls" in EVLALIA_ExcelPage, and hands every other file to any external
 * app that accepts a file URI with the Excel MIME type. Tapping the "more" icon builds a popup
 * through play_popup. The popup's convert action uses Aspose Cells on a background thread to save
 * the file as a PDF in a folder named after the app on external storage, and its other action
 * opens EVLALIA_PDFList. The row listeners and the popup's own listeners all share the dialog
 * field, and each popup build replaces it.
 */
package evlalia.bmd.excelreader;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aspose.cells.Workbook;

import java.io.File;
import java.util.ArrayList;

class EVLALIA_Adapter_Excel extends RecyclerView.Adapter<EVLALIA_Adapter_Excel.ViewHolder> {
    /**
     * Most recent popup built by play_popup; the more-icon listener and the popup's buttons act on
     * whatever this holds when they run, and it is null until the first popup is built.
     */
    Dialog dialog;
    /**
     * The constructor replaces this with the caller's own list, so getItemCount and every position
     * lookup read that list as it is at call time.
     */
    private ArrayList<File> excelList = new ArrayList<>();
    private Context context;


    public EVLALIA_Adapter_Excel(Context context, ArrayList<File> excelListValues) {
        this.context = context;
        this.excelList = excelListValues;
    }



    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.evlalia_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // File.toString returns the path the File was built with, so the row shows the full path
        // and not only the file name.
        holder.filePath.setText(String.valueOf(excelList.get(position)));

        // position is the index captured when this row was bound, so a tap reads whichever file
        // sits at that index in the list at tap time.
        holder.filePath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The test is case-sensitive on the whole path: "a.xls" goes to the in-app viewer,
                // while "a.xlsx" (which ends in "lsx") and "A.XLS" both go to the external-app
                // branch.
                if (excelList.get(position).getAbsolutePath().endsWith("xls")) {
                    // The viewer reads the absolute path back from the "path" extra.
                    context.startActivity(new Intent(context, EVLALIA_ExcelPage.class).putExtra("path", excelList.get(position).getAbsolutePath()));

                }
                else {

                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(excelList.get(position));
                    intent1.setDataAndType(uri, "application/vnd.ms-excel");
                    // setFlags overwrites any flags already on the intent, leaving
                    // FLAG_ACTIVITY_CLEAR_TOP as the only one.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        context.startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        // no installed app can open the file
                        Toast.makeText(context, "No Application available to viewExcel", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play_popup assigns the dialog field before showing it, so the next call targets
                // the popup just built.
                play_popup(excelList.get(position).getAbsolutePath());
                dialog.show();
            }
        });

    }


    @Override
    public int getItemCount() {
        // Row count follows the list's current size on every call.
        return excelList.size();

    }


    /**
     * Looks up the row's views once, then sizes three of them in pixels scaled from a 1080 by 1920
     * reference screen.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView filePath;
        public ImageView more, excel_icon;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);

            filePath = itemView.findViewById(R.id.rideHeight_textView);
            more = itemView.findViewById(R.id.more);
            excel_icon = itemView.findViewById(R.id.excel_icon);
            line = itemView.findViewById(R.id.line);

            // Each size below is reference pixels times actual over reference; on a 720 by 1280
            // screen the icon becomes 136*720/1080 = 90 by 136*1280/1920 = 90 pixels, and integer
            // division drops the fraction.
            int pixelwidth = context.getResources().getDisplayMetrics().widthPixels;
            int pixelheight = context.getResources().getDisplayMetrics().heightPixels;
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(136 * pixelwidth / 1080, 136 * pixelheight / 1920);
            // New LayoutParams carry none of the layout file's rules, so centering has to be added
            // again here.
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            excel_icon.setLayoutParams(iconParams);

            RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(86 * pixelwidth / 1080, 22 * pixelheight / 1920);
            moreParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            more.setLayoutParams(moreParams);

            // The separator is 990 by 4 reference pixels with a 30-pixel top margin, all scaled in
            // the same way.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(990 * pixelwidth / 1080, 4 * pixelheight / 1920);
            lineParams.gravity = Gravity.CENTER;
            lineParams.setMargins(0, 30 * pixelheight / 1920, 0, 0);
            line.setLayoutParams(lineParams);

        }
    }

    /**
     * Builds and shows a popup for the file at path, with a convert-to-PDF action and a link to the
     * PDF list. Any exception while building is swallowed and no popup appears.
     */
    public void play_popup(final String path) {

        try {
            dialog = new Dialog(context);
            // A transparent window background means only the inflated layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // requestWindowFeature has to be called before setContentView; calling it after the
            // content is set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.evlalia_play_popup);

            LinearLayout mainlay = dialog.findViewById(R.id.mainlay);

            int px = context.getResources().getDisplayMetrics().widthPixels;
            int py = context.getResources().getDisplayMetrics().heightPixels;

            // The popup body is 510 by 384 reference pixels, for example 340 by 256 on a 720 by
            // 1280 screen.
            mainlay.setLayoutParams(new LinearLayout.LayoutParams(510 * px / 1080, 384 * py / 1920));
            TextView cpdf = dialog.findViewById(R.id.cpdf);

            View popupdevider = dialog.findViewById(R.id.popupdevider);
            TextView pdflist = dialog.findViewById(R.id.pdflist);

            // The divider sits below the convert label, centered, at 366 by 4 reference pixels
            // with a 20-pixel top gap; its rules are added here because new params start empty.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(366 * px / 1080, 4 * py / 1920);
            dividerParams.setMargins(0, 20 * py / 1920, 0, 0);
            dividerParams.addRule(RelativeLayout.BELOW, R.id.cpdf);
            dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            popupdevider.setLayoutParams(dividerParams);


            cpdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // AsyncTask runs the conversion off the UI thread, and the toast is posted back
                    // to it.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    final Runnable rn = new Runnable() {
                        @Override
                        public void run() {

                            // The app name string is used as the name of the output folder.
                            String app_name = context.getResources().getString(R.string.app_name);


                            try {
                                // Installs a fresh VM policy for the whole process in place of any
                                // earlier one; failures are ignored so the conversion still goes
                                // ahead.
                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(builder.build());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                    builder.detectFileUriExposure();
                            } catch (Exception e) {
                            }


                            // The folder sits at the root of external storage, and mkdirs also
                            // creates any missing parent folders.
                            File Folder = new File((Environment.getExternalStorageDirectory()),app_name);
                            if (!Folder.exists()) {
                                Folder.mkdirs();
                            }
                            try {
                                // Aspose loads the workbook from the path on this background
                                // thread, so a large file does not block the UI.
                                Workbook wb = new Workbook(path);
                                // Output name is the current millis followed by "newPDf.pdf", so
                                // two saves in the same millisecond share a name.
                                // 13 is the PDF save format
                                wb.save(Folder + File.separator + System.currentTimeMillis() + "newPDf.pdf", 13);
                                // The toast has to run on the main thread, so it is posted through
                                // the main-looper handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "PDF Created Successfully!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Exception e) {
                                // A load or save failure is only logged here, so no toast appears.
                                e.printStackTrace();
                            }
                        }
                    };
                    // AsyncTask.execute queues the runnable on AsyncTask's shared serial executor,
                    // so a second conversion waits until the first one finishes.
                    AsyncTask.execute(rn);
                    // Dismissed at once; the toast tells when the conversion has finished.
                    dialog.dismiss();

                }
            });

            pdflist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the list screen through the adapter's context, with the application
                    // context only naming the package for the component; the popup is closed
                    // afterwards.
                    context.startActivity(new Intent(context.getApplicationContext(), EVLALIA_PDFList.class));
                    dialog.dismiss();
                }
            });

            dialog.show();


        } catch (Exception e) {
            e.toString();
        }
    }

}
