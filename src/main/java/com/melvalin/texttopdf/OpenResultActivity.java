/*
 * Shows a browsable list of subdirectories and PDF files, starting either from a folder passed in
 * the launching intent or from a fixed folder under external storage, and opens a tapped file in
 * another app. onCreate sets currentDir. refreshFileList reads currentDir, then lists, sorts and
 * filters its entries, binds them to the ListView and installs a click listener. Tapping a
 * directory replaces currentDir and refreshes again, so the listing walks one level deeper per
 * tap. Tapping a file passes it to openFile, which shares it through a FileProvider content URI.
 */
package com.melvalin.texttopdf;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import files.browser.list.FileItem;
import files.browser.list.FileListAdapter;
import files.browser.list.FileSortComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class OpenResultActivity extends AppCompatActivity {
    /**
     * Directory being listed. It must be set before refreshFileList runs, since that method reads
     * it first, and each directory tap overwrites it.
     */
    public File currentDir;

    // 打开文件
    public static void openFile(OpenResultActivity activity, FileItem clickedItem) {
        // Builds a VIEW intent from a content URI, with the MIME type chosen by the item's extension.
        Log.v("trace", "open file");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority string has to match a FileProvider declared for this app, or getUriForFile
        // throws. The read grant flag lets the receiving app open the content URI.
        Uri uri = FileProvider.getUriForFile(activity, "com.melvalin.texttopdf.provider", clickedItem.file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Only pdf, jpg/png/webp and txt set data and a type; any other extension leaves the
        // intent with neither. The list built below only offers files ending in .pdf, so that
        // branch is the one reached from it.
        if (clickedItem.extension.equals("pdf")) {
            intent.setDataAndType(uri, "application/pdf");
        } else if (clickedItem.extension.equals("jpg") || clickedItem.extension.equals("png") || clickedItem.extension.equals("webp")) {
            intent.setDataAndType(uri, "image/*");
        } else if (clickedItem.extension.equals("txt")) {
            intent.setDataAndType(uri, "text/plain");
        }

        // resolveActivityInfo returns null when no installed app handles this data and type. In
        // that case a toast is shown instead of calling startActivity, which would throw.
        if (intent.resolveActivityInfo(activity.getPackageManager(), 0) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "Something wrong", Toast.LENGTH_LONG).show();
        }
    }

    // 显示文件列表
    public void refreshFileList(boolean animation) {

        Log.v("trace", "show files");

        // 显示当前路径
        TextView currentPathView = findViewById(R.id.tvPath);
        // The label changes before the listing is read. If listFiles returns null because the path
        // is unreadable or not a directory, the label shows the new path while the list keeps its
        // previous adapter.
        currentPathView.setText(currentDir.getAbsolutePath());

        // 正在显示的项目
        ArrayList<FileItem> showing = new ArrayList<FileItem>();

        // 枚举当前路径所有文件
        File[] all = currentDir.listFiles();
        if (all == null)
            return;

        Arrays.sort(all, new FileSortComparator());

        // 添加子目录和 PDF 文件
        for (int i = 0; i < all.length; i++) {
            if (all[i].isDirectory()) {
                FileItem item = new FileItem(all[i]);
                showing.add(item);
            }
            else {
                // dot <= 0 skips names with no dot (-1) and names whose last dot is the first
                // character (0). For example, "Notes.PDF" gives dot 5 and the suffix ".pdf" after
                // lowercasing, so it is kept, while ".pdf" gives dot 0 and is skipped.
                int dot = all[i].getName().lastIndexOf(".");
                if (dot <= 0)
                    continue;
                if (all[i].getName().substring(dot).toLowerCase().equals(".pdf")) {
                    FileItem item = new FileItem(all[i]);
                    showing.add(item);
                }
            }
        }

        // 显示到 List
        final ListView fileList = findViewById(R.id.fileList);
        fileList.setAdapter(new FileListAdapter(showing, this));

        // 设置动画
        if (animation) {
            // With true, the list slides in from one parent width to the right; with false, from
            // one width to the left. Both run 200 ms and speed up as they go.
            TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            translate.setDuration(200);
            translate.setInterpolator(new AccelerateInterpolator());

            fileList.startAnimation(translate);
        } else {
            TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            translate.setDuration(200);
            translate.setInterpolator(new AccelerateInterpolator());

            fileList.startAnimation(translate);
        }

        // 设置列表点击事件
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter returning the FileItem entries from showing. A
                // directory tap re-enters refreshFileList, which builds a new adapter and
                // registers a new listener.
                FileItem clickedItem = (FileItem) parent.getAdapter().getItem(position);
                if (clickedItem.file.isDirectory()) {
                    currentDir = clickedItem.file;
                    refreshFileList(false);
                }
                else
                    openFile(OpenResultActivity.this, clickedItem);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_result);
        Toolbar toolbar = findViewById(R.id.toolbar_result);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // 传递过来的目录
        File dir = (File) getIntent().getExtras().get("folder");

        // 保存当前文件夹为一个成员变量
        currentDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS),"JPG Document/");
        // This assignment replaces the Documents-based one just above. Without a passed folder,
        // listing therefore starts at "JPG Document" directly under the external storage root.
        currentDir = new File(Environment.getExternalStorageDirectory().toString(),
                "JPG Document/");
        // A passed folder slides in from the right and the default folder from the left.
        if (dir != null) {
            currentDir = dir;
            refreshFileList(true);
        } else {
            refreshFileList(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_jpg_result, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like the back button, closing this screen rather than moving
        // to a parent directory.
        onBackPressed();
        return true;
    }
}
