/*
 * These Robolectric tests drive TexttoPdfActivity through its text field and buttons, then read
 * the written PDF back with PDFTextStripper and check which activity was started. A conversion
 * without a picked file adds a new file to Documents. The tests that read docs.listFiles()[0]
 * therefore rely on Documents holding only that file.
 */
package com.melvalin.texttopdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TexttoPdfActivityTest {
    private final File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

    /**
     * With a null intent there is no "file" extra, so the conversion writes a new PDF into
     * Documents.
     */
    private static TexttoPdfActivity convert(Intent intent, String text) {
        TexttoPdfActivity activity = Robolectric.buildActivity(TexttoPdfActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etText)).setText(text);
        activity.findViewById(R.id.btnConvert).performClick();
        return activity;
    }

    @Test
    public void convertWritesANewPdfInDocumentsAndListsItsFolder() throws Exception {
        TexttoPdfActivity activity = convert(null, "First line\nSecond line");
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenResultActivity.class.getName(), results.getComponent().getClassName());
        // The folder passed on is the new file's parent, which is Documents itself.
        assertEquals(docs, results.getSerializableExtra("folder"));
        File[] written = docs.listFiles();
        // Exactly one new file means one conversion made one PDF.
        assertEquals(1, written.length);
        try (PDDocument document = PDDocument.load(written[0])) {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text, text.contains("First line") && text.contains("Second line"));
        }
    }

    @Test
    public void convertReplacesThePickedPdf() throws Exception {
        docs.mkdirs();
        File picked = new File(docs, "picked.pdf");
        // The picked file starts out empty, so reading "Replaced" back shows it was overwritten.
        picked.createNewFile();
        TexttoPdfActivity activity = convert(new Intent().putExtra("file", picked), "Replaced");
        assertEquals("picked.pdf", activity.getSupportActionBar().getSubtitle());
        // Documents still holds only the picked file, so no new one was created beside it.
        assertArrayEquals(new String[] {"picked.pdf"}, docs.list());
        try (PDDocument document = PDDocument.load(picked)) {
            assertEquals("Replaced", new PDFTextStripper().getText(document).trim());
        }
    }

    @Test
    public void longTextWrapsAtSpacesAndRunsOntoMorePages() throws Exception {
        StringBuilder text = new StringBuilder();
        Set<String> words = new HashSet<String>();
        for (int i = 0; i < 180; i++) {
            // word0 to word100 form one 101-word paragraph, and word101 to word179 each get their
            // own paragraph. Unwrapped, that is about 80 text lines, more than the 52 that fit on
            // a page.
            text.append("word").append(i).append(i < 100 ? " " : "\n");
            words.add("word" + i);
        }
        convert(null, text.toString());
        try (PDDocument document = PDDocument.load(docs.listFiles()[0])) {
            assertTrue(document.getNumberOfPages() >= 2);
            String read = new PDFTextStripper().getText(document);
            assertTrue("the 101-word line is wrapped", read.split("\n").length > 81);
            assertTrue(new HashSet<String>(Arrays.asList(read.split("\\s+"))).containsAll(words));
        }
    }

    @Test
    public void textHelveticaCannotEncodeToastsAndStartsNothing() {
        // The one-word text skips the width check, so the failure comes from drawing. convert
        // catches it before the results screen is started.
        TexttoPdfActivity activity = convert(null, "文字");
        assertEquals("Something wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void launcherStartsThisScreenWhoseSelectPdfOpensThePicker() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melvalin.texttopdf");
        // The launcher's entry point for the package is this screen.
        assertEquals(TexttoPdfActivity.class.getName(), launch.getComponent().getClassName());
        TexttoPdfActivity activity = Robolectric.buildActivity(TexttoPdfActivity.class, launch).setup().get();
        activity.findViewById(R.id.btnSelect).performClick();
        assertEquals(SelectFile_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
