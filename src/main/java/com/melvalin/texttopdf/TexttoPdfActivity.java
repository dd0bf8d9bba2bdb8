/*
 * Turns the typed text into a PDF and then shows the folder it was written to in
 * OpenResultActivity. The target is the PDF the picker passed in the "file" extra, which is
 * overwritten, or else a new file in the public Documents folder. writePdf first splits the text
 * into lines that fit the column, then draws them page by page. convert turns an IOException or
 * IllegalArgumentException from it into a toast and stays on this screen.
 */
package com.melvalin.texttopdf;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TexttoPdfActivity extends AppCompatActivity {
    // 选中的 PDF 文件, null 时新建一个
    public File pdfFile;

    // 把文字写成 PDF: A4, Helvetica 12, 页边距 50, 长行在空格处换行, 页满换页
    public static void writePdf(TexttoPdfActivity activity, String text, File file) throws IOException {
        PDFBoxResourceLoader.init(activity.getApplicationContext());
        PDType1Font font = PDType1Font.HELVETICA;
        // The column is the A4 width (about 595 pt) minus two 50 pt margins, so about 495 pt.
        float size = 12, margin = 50, width = PDRectangle.A4.getWidth() - 2 * margin;

        // IllegalArgumentException for a character Helvetica lacks
        ArrayList<String> lines = new ArrayList<String>();
        // The -1 limit keeps trailing empty paragraphs, so "a\n" gives two lines with the second
        // one blank. Even "" gives one line, which the stream.close() after the drawing loop
        // relies on.
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                // Widths come in thousandths of the font size, so 5000 units at size 12 is 60 pt.
                // The check is skipped while the line is empty, so a word wider than the column
                // stays whole on a line of its own.
                if (!line.isEmpty() && font.getStringWidth(longer) / 1000 * size > width) {
                    lines.add(line);
                    line = word;
                } else
                    line = longer;
            }
            lines.add(line);
        }

        try (PDDocument document = new PDDocument()) {
            PDPageContentStream stream = null;
            // Because 0 is below the margin, a page is opened before the first line.
            float y = 0;
            for (String line : lines) {
                // Lines start 50 pt under the top of the page (about 842 pt) and step down 14.4
                // pt, so 52 lines fit before y drops under the bottom margin.
                if (y < margin) {
                    if (stream != null)
                        stream.close();
                    PDPage page = new PDPage(PDRectangle.A4);
                    document.addPage(page);
                    stream = new PDPageContentStream(document, page);
                    stream.setFont(font, size);
                    y = PDRectangle.A4.getHeight() - margin;
                }
                // Each line is its own text block, and its offset counts from the page's lower
                // left corner, so y alone sets the line's height on the page.
                stream.beginText();
                stream.newLineAtOffset(margin, y);
                stream.showText(line);
                stream.endText();
                y -= size * 1.2f;
            }
            // The loop leaves the last page's stream open, so it must be closed before saving.
            stream.close();
            document.save(file);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texttopdf);
        Toolbar toolbar = findViewById(R.id.toolbar_texttopdf);
        setSupportActionBar(toolbar);

        // This is null when the screen opens without a picked file, for example from the launcher.
        pdfFile = (File) getIntent().getSerializableExtra("file");
        if (pdfFile != null)
            getSupportActionBar().setSubtitle(pdfFile.getName());
    }

    // "Select PDF": the picker starts a new TexttoPdfActivity when it is done.
    public void selectPdf(View view) {
        startActivity(new Intent(this, SelectFile_Activity.class));
        finish();
    }

    // "Convert": writes the PDF, then lists its folder.
    public void convert(View view) {
        File file = pdfFile;
        if (file == null) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            dir.mkdirs();
            file = new File(dir, System.currentTimeMillis() + ".pdf");
        }
        try {
            writePdf(this, ((EditText) findViewById(R.id.etText)).getText().toString(), file);
        } catch (IOException | IllegalArgumentException e) {
            Toast.makeText(this, "Something wrong", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, OpenResultActivity.class);
        // The results screen gets the folder rather than the file: Documents for a new file, or
        // the picked file's own folder.
        intent.putExtra("folder", file.getParentFile());
        startActivity(intent);
    }
}
