/*
 * Robolectric tests of PDF conversion, started from a launcher row's popup, and of
 * EVLALIA_PDFList. Conversion runs as an AsyncTask, so each test drains AsyncTask's serial queue
 * and idles the main looper before it inspects the "Excel Reader" folder under external storage.
 * That folder must be the one EVLALIA_PDFList reads for the list test to pass. Each written PDF is
 * read back with OpenPDF's PdfTextExtractor to find the sheet names and cell values.
 */
package evlalia.bmd.excelreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EVLALIA_PdfTest {
    /**
     * The name must equal the app_name folder that EVLALIA_PDFList lists, or the list test finds
     * nothing.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Excel Reader");

    /** Taps the row's more icon and returns the popup that it shows. */
    private static Dialog popup(EVLALIA_MainActivity launcher, File file) {
        // The more icon, not the path text, opens the popup; a tap on the path opens or views the
        // file instead.
        TestFiles.row(launcher, file).more.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits for the conversions that AsyncTask runs one after another, then shows their toasts. */
    private static void awaitConversion() throws Exception {
        // AsyncTask.execute(Runnable) goes through the serial executor, so this empty task
        // finishes only after every conversion queued before it. Idling then shows their toasts.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.execute(after);
        after.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File[] pdfs() {
        File[] pdfs = folder.listFiles();
        // Before any conversion the folder may not exist, and the empty array keeps the length
        // checks working.
        return pdfs == null ? new File[0] : pdfs;
    }

    @Test
    public void convertWritesAPdfOfEverySheetForXlsAndXlsx() throws Exception {
        File xls = TestFiles.xls("a.xls");
        File xlsx = TestFiles.xlsx("c.xlsx");
        EVLALIA_MainActivity launcher = TestFiles.launcher();

        for (File file : new File[]{xls, xlsx}) {
            // Clearing last round's PDFs means a count of 1 belongs to the current file.
            for (File old : pdfs()) {
                old.delete();
            }
            ShadowToast.reset();
            Dialog dialog = popup(launcher, file);
            // the conversion queues off the UI thread behind a held task, so the click returns first
            CountDownLatch hold = new CountDownLatch(1);
            // The latch times out after 10 seconds, so a missed countDown slows the test instead
            // of hanging it.
            AsyncTask.execute(new FutureTask<>(() -> hold.await(10, TimeUnit.SECONDS)));
            dialog.findViewById(R.id.cpdf).performClick();
            // No PDF yet and a dismissed popup show that the click only queued the work.
            assertEquals(0, pdfs().length);
            assertFalse(dialog.isShowing());
            hold.countDown();
            awaitConversion();

            File[] pdfs = pdfs();
            assertEquals(1, pdfs.length);
            // The name must be one or more digits followed by the literal "newPDf.pdf".
            assertTrue(pdfs[0].getName().matches("\\d+newPDf\\.pdf"));
            PdfReader reader = new PdfReader(pdfs[0].getPath());
            // Both sheets are expected on page 1, since their content is small enough to fit on
            // it.
            String text = new PdfTextExtractor(reader).getTextFromPage(1);
            for (String expected : new String[]{"First", "Name", "42", "Second", "Other"}) {
                assertTrue(file + " gives " + text, text.contains(expected));
            }
            // The success toast is shown only after the awaited conversion has finished.
            assertEquals("PDF Created Successfully!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anUnreadableFileGivesNoPdfAndNoToast() throws Exception {
        File bad = TestFiles.text("x.xls");
        EVLALIA_MainActivity launcher = TestFiles.launcher();

        popup(launcher, bad).findViewById(R.id.cpdf).performClick();
        awaitConversion();

        assertEquals(0, pdfs().length);
        // Null means this test showed no toast, so a failed conversion is silent.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfListShowsTheMadePdfsAndHandsOneToAViewerWhereThereIsOne() throws Exception {
        File xls = TestFiles.xls("a.xls");
        EVLALIA_MainActivity launcher = TestFiles.launcher();
        // A PDF is made first so the list has something to show.
        popup(launcher, xls).findViewById(R.id.cpdf).performClick();
        awaitConversion();
        File pdf = pdfs()[0];

        popup(launcher, xls).findViewById(R.id.pdflist).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EVLALIA_PDFList.class.getName(), started.getComponent().getClassName());
        EVLALIA_PDFList list = Robolectric.buildActivity(EVLALIA_PDFList.class, started).setup().get();
        ListView listView = list.findViewById(R.id.pdf_list);
        assertEquals(1, listView.getAdapter().getCount());
        // The adapter's item is the File itself, equal to the one found in the folder.
        assertEquals(pdf, listView.getAdapter().getItem(0));

        shadowOf(listView).performItemClick(0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());

        // From here startActivity throws for unresolved intents, so the second tap reaches the
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(listView).performItemClick(0);
        assertEquals("No Application available to view PDF", ShadowToast.getTextOfLatestToast());
    }
}
