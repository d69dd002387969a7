/*
 * Robolectric tests of the two sheet screens: EVLALIA_ExcelPage, opened through the launcher's
 * tap, and EVLALIA_ExcelPage1, started directly with a "path" extra. They compare the tabs of the
 * TabHost with id sheets against the two-sheet workbook that TestFiles.xls writes. They also read
 * back the opened_files table through EVLALIA_DatabaseHelper, watch the AsynckLoadExcel wait
 * dialog, and check that back finishes each screen.
 */
package evlalia.bmd.excelreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import evlalia.bmd.excelreader.database.EVLALIA_DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class EVLALIA_ExcelPageTest {

    /** Opens the file as the launcher's tap does. */
    private static EVLALIA_ExcelPage open(File file) {
        // The file must exist before this call, since the launcher scans storage only while it
        // starts.
        EVLALIA_MainActivity launcher = TestFiles.launcher();
        TestFiles.row(launcher, file).filePath.performClick();
        // getNextStartedActivity takes the intent the tap produced. Building the page from it runs
        // its onCreate with the same "path" extra a user tap would give.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(EVLALIA_ExcelPage.class, intent).setup().get();
    }

    private static List<String> openedPaths(EVLALIA_ExcelPage activity) {
        List<String> paths = new ArrayList<>();
        // A second helper opens the same database file the page wrote. The query has no selection,
        // so it returns every row, and try-with-resources closes the cursor.
        try (Cursor cursor = new EVLALIA_DatabaseHelper(activity).getReadableDatabase().query("opened_files", new String[]{"path"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** Robolectric's TabHost keeps the added tabs in its shadow's list. */
    private static int tabCount(TabHost tabHost) {
        // Reflection reads the shadow's private tabSpecs field, so this breaks if Robolectric
        // renames it.
        return ((List<?>) ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs")).size();
    }

    private static void assertSheetTabs(TabHost tabHost) {
        ShadowTabHost shadow = shadowOf(tabHost);
        // The label is padded with four spaces on each side; the expected text must keep that
        // padding exactly.
        assertEquals("    First    ", shadowOf(shadow.getSpecByTag("First")).getIndicatorLabel());
        // texts walks the content view depth-first, so row 0 of First reads "Name" then the
        // numeric 42 as "42".
        assertEquals("[Name, 42]", TestFiles.texts(shadowOf(shadow.getSpecByTag("First")).getContentView()).toString());
        assertEquals("[Other]", TestFiles.texts(shadowOf(shadow.getSpecByTag("Second")).getContentView()).toString());
    }

    @Test
    public void openingAnXlsShowsATabPerSheetWithItsCells() throws Exception {
        EVLALIA_ExcelPage activity = open(TestFiles.xls("a.xls"));

        TabHost tabHost = activity.findViewById(R.id.sheets);
        // One tab per sheet: First and Second.
        assertEquals(2, tabCount(tabHost));
        assertSheetTabs(tabHost);
    }

    @Test
    public void theOpenedPathIsRecordedAndAnUnreadableFileGivesNoTabs() throws Exception {
        File good = TestFiles.xls("a.xls");
        File bad = TestFiles.text("x.xls");

        // The database persists between the two opens in this test, so after the bad file both
        // paths are listed.
        assertEquals(List.of(good.getAbsolutePath()), openedPaths(open(good)));
        EVLALIA_ExcelPage activity = open(bad);

        assertEquals(List.of(good.getAbsolutePath(), bad.getAbsolutePath()), openedPaths(activity));
        // The unreadable file is still recorded but yields no tab.
        assertEquals(0, tabCount(activity.findViewById(R.id.sheets)));
    }

    @Test
    public void excelPage1LoadsTheWorkbookAndItsBackgroundLoaderAddsTheTabsBehindAWaitDialog() throws Exception {
        File file = TestFiles.xls("a.xls");
        // setup already runs the page's own load, which adds the two sheet tabs before the task
        // below.
        EVLALIA_ExcelPage1 activity = Robolectric.buildActivity(EVLALIA_ExcelPage1.class, new Intent().putExtra("path", file.getAbsolutePath())).setup().get();
        TabHost tabHost = activity.findViewById(R.id.sheets);
        assertEquals(2, tabCount(tabHost));
        assertSheetTabs(tabHost);

        // AsynckLoadExcel is an inner class, so it needs an activity instance to be built.
        EVLALIA_ExcelPage1.AsynckLoadExcel task = activity.new AsynckLoadExcel(tabHost);
        task.execute();
        // The dialog is already showing right after execute returns, before the background work
        // ends.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // get waits for the background work. Idling the main looper then runs the completion step
        // that adds tabs and dismisses the dialog.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The second load adds both sheets again without clearing, giving 2 + 2 = 4 tabs.
        assertEquals(4, tabCount(tabHost));
        assertFalse(wait.isShowing());

        // an unreadable file adds no tab and still takes the wait dialog down
        File bad = TestFiles.text("x.xls");
        EVLALIA_ExcelPage1 badPage = Robolectric.buildActivity(EVLALIA_ExcelPage1.class, new Intent().putExtra("path", bad.getAbsolutePath())).setup().get();
        TabHost badTabs = badPage.findViewById(R.id.sheets);
        badPage.new AsynckLoadExcel(badTabs).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog here is the bad page's own, which must also be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, tabCount(badTabs));
    }

    @Test
    public void backFinishesBothSheetScreens() throws Exception {
        File file = TestFiles.xls("a.xls");
        EVLALIA_ExcelPage page = open(file);
        EVLALIA_ExcelPage1 page1 = Robolectric.buildActivity(EVLALIA_ExcelPage1.class, new Intent().putExtra("path", file.getAbsolutePath())).setup().get();

        page.onBackPressed();
        page1.onBackPressed();

        // onBackPressed leaves each screen finishing rather than only hiding a view.
        assertTrue(page.isFinishing());
        assertTrue(page1.isFinishing());
    }
}
