package evlalia.bmd.excelreader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the PDFs in the folder that play_popup saves into, the one named after app_name under
 * external storage. Tapping one hands it to an installed PDF viewer.
 */
public class EVLALIA_PDFList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evlalia_pdf_list);
        final ArrayList<File> pdfList = new ArrayList<>();
        // A missing folder gives null from listFiles and so an empty list rather than an error.
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".pdf")) {
                    pdfList.add(file);
                }
            }
        }
        ListView listView = findViewById(R.id.pdf_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pdfList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The adapter holds this same list, so the click position indexes it directly. It
                // is final so the listener can read it.
                intent.setDataAndType(Uri.fromFile(pdfList.get(position)), "application/pdf");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // startActivity throws when nothing resolves the intent; the toast replaces a
                    // crash.
                    Toast.makeText(EVLALIA_PDFList.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
