/*
 * These Robolectric tests drive SelectFile_Activity and OpenResultActivity through their file
 * list. Each test fills a folder with files and a "sub" folder, reads the path label and the row
 * texts, and taps rows or Up. It then checks the path shown, the activity started and whether the
 * screen finished. All tests write into the same Documents directory.
 */
package com.melvalin.texttopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    private final File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

    // FileProvider keeps its first root: one for all tests, holding Documents as on a device.
    @Before
    public void externalStorageHoldsEachTestsDocuments() {
        // The root of the Documents path is the filesystem root, so every folder, Documents
        // included, lies under external storage.
        ShadowEnvironment.setExternalStorageDirectory(docs.toPath().getRoot());
    }

    /**
     * A "sub" folder is always added, and the listings sort folders first, so row 0 is that folder
     * and the files start at row 1.
     */
    private static File folderWith(File folder, String... files) throws Exception {
        new File(folder, "sub").mkdirs();
        for (String name : files)
            new File(folder, name).createNewFile();
        return folder;
    }

    private static String path(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvPath)).getText().toString();
    }

    /**
     * Each row view is built fresh through the adapter, so its text is what the FileItem shows,
     * the file's name.
     */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.fileList);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return rows;
    }

    /**
     * The item id passed is the position too, and no row view is needed.
     */
    private static void tap(Activity activity, int position) {
        ((ListView) activity.findViewById(R.id.fileList)).performItemClick(null, position, position);
    }

    @Test
    public void pickerListsFoldersThenPdfsAndNavigatesUpToTheStartScreen() throws Exception {
        // The listing must drop c.txt and ".pdf" and sort the rest ignoring case, giving a.pdf
        // before B.PDF.
        folderWith(docs, "B.PDF", "a.pdf", "c.txt", ".pdf");
        SelectFile_Activity activity = Robolectric.buildActivity(SelectFile_Activity.class).setup().get();
        assertEquals(docs.getAbsolutePath(), path(activity));
        assertEquals(Arrays.asList("sub", "a.pdf", "B.PDF"), rows(activity));

        tap(activity, 0);
        assertEquals(new File(docs, "sub").getAbsolutePath(), path(activity));
        // Up walks the shown folder toward the root: first from sub back to Documents, then to its
        // parent, and nothing is started yet.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(docs.getAbsolutePath(), path(activity));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(docs.getParent(), path(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The third Up, from the parent of Documents, leaves the picker: it starts the text screen
        // and finishes itself.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(TexttoPdfActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickerHandsTheTappedPdfToTheStartScreen() throws Exception {
        folderWith(docs, "a.pdf");
        SelectFile_Activity activity = Robolectric.buildActivity(SelectFile_Activity.class).setup().get();
        // Row 1 is the PDF because row 0 is "sub".
        tap(activity, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TexttoPdfActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(docs, "a.pdf"), intent.getSerializableExtra("file"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultsOpenAPdfInTheViewerAndEnterFolders() throws Exception {
        ComponentName viewer = new ComponentName("viewer.app", "viewer.app.View");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        packages.addIntentFilterForActivity(viewer, filter);

        // Only the PDF is listed next to the folder; b.jpg is left out.
        File folder = folderWith(new File(docs, "out"), "A.PDF", "b.jpg");
        OpenResultActivity activity = Robolectric.buildActivity(OpenResultActivity.class,
                new Intent().putExtra("folder", folder)).setup().get();
        assertEquals(folder.getAbsolutePath(), path(activity));
        assertEquals(Arrays.asList("sub", "A.PDF"), rows(activity));

        tap(activity, 1);
        // The PDF must reach the viewer as a content: URI with read permission granted, not as a
        // file path.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/pdf", view.getType());

        // Tapping a folder row opens that folder instead of starting an activity.
        tap(activity, 0);
        assertEquals(new File(folder, "sub").getAbsolutePath(), path(activity));
    }

    @Test
    public void resultsToastWithoutAViewerAndGoBackOnUp() throws Exception {
        folderWith(docs, "a.pdf");
        OpenResultActivity activity = Robolectric.buildActivity(OpenResultActivity.class,
                new Intent().putExtra("folder", docs)).setup().get();
        // The options menu is built first, and it must report that it is shown.
        assertTrue(activity.onCreateOptionsMenu(shadowOf(activity).getOptionsMenu()));
        tap(activity, 1);
        assertEquals("Something wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
