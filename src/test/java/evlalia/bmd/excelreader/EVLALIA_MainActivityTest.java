/*
 * Robolectric tests of the launcher: which files its recursive scan finds, how it asks for the
 * storage permission, and what a tap on a row starts. A row for a lowercase ".xls" file opens
 * EVLALIA_ExcelPage with the "path" extra. The ".xlsx" and uppercase ".XLS" rows send ACTION_VIEW
 * with the Excel type, and a toast appears when nothing can take it.
 */
package evlalia.bmd.excelreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class EVLALIA_MainActivityTest {

    @Test
    public void startListsTheSpreadsheetsUnderExternalStorage() throws Exception {
        File a = TestFiles.xls("a.xls");
        // An uppercase extension inside a subfolder tests the recursion and the case-insensitive
        // match together.
        File b = TestFiles.xls("sub/b.XLS");
        File c = TestFiles.xlsx("c.xlsx");
        // The text file must be left out, which the count of 3 checks.
        TestFiles.text("notes.txt");

        EVLALIA_MainActivity activity = TestFiles.launcher();

        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        // Compared as sets because the scan's order follows listFiles and isn't fixed.
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath(), c.getPath())), new HashSet<>(TestFiles.texts(activity.recyclerView)));
    }

    @Test
    public void startWithoutPermissionAsksForItAndListsOnceGranted() throws Exception {
        TestFiles.xls("a.xls");
        // Built without granting the permission, so onCreate takes the request branch.
        EVLALIA_MainActivity activity = Robolectric.buildActivity(EVLALIA_MainActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.recyclerView.getAdapter());

        // The test calls the callback itself to act as the user granting the request.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void tappingAnXlsRowOpensTheSheetScreen() throws Exception {
        File a = TestFiles.xls("a.xls");
        EVLALIA_MainActivity activity = TestFiles.launcher();

        TestFiles.row(activity, a).filePath.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EVLALIA_ExcelPage.class.getName(), started.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), started.getStringExtra("path"));
    }

    @Test
    public void tappingAnotherSpreadsheetHandsItToAViewer() throws Exception {
        File c = TestFiles.xlsx("c.xlsx");
        // The uppercase name shows the tap's test is case-sensitive, unlike the scan: "b.XLS" is
        // listed but goes to a viewer.
        File b = TestFiles.xls("b.XLS");
        EVLALIA_MainActivity activity = TestFiles.launcher();

        TestFiles.row(activity, c).filePath.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(c), started.getData());
        assertEquals("application/vnd.ms-excel", started.getType());

        // With checkActivities on, an intent that no activity resolves throws
        // ActivityNotFoundException, which drives the toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestFiles.row(activity, b).filePath.performClick();
        // The expected text has no space before "Excel" and must match the app's toast exactly.
        assertEquals("No Application available to viewExcel", ShadowToast.getTextOfLatestToast());
    }
}
