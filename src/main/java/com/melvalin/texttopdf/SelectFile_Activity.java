/*
 * Lets the user browse from the public Documents folder through subdirectories and PDF files and
 * pick one, which is sent as the "file" extra to TexttoPdfActivity. onCreate fixes rootDir as the
 * parent of that starting folder. refreshFileList lists, filters and animates whatever currentDir
 * holds, and each directory tap moves currentDir one level down. The toolbar up arrow moves one
 * level up until currentDir equals rootDir, and then leaves for TexttoPdfActivity.
 */
package com.melvalin.texttopdf;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import files.browser.list.FileItem;
import files.browser.list.FileListAdapter;
import files.browser.list.FileSortComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SelectFile_Activity extends AppCompatActivity
{
    // 当前路径和根目录
    public File currentDir, rootDir;
    // 打开文件

    public static void launchTexttoPdf(SelectFile_Activity activity,File file)
    {
        Intent intent = new Intent(activity, TexttoPdfActivity.class);
        // File is Serializable, so it travels as a serializable extra. finish() removes this
        // picker from the back stack, so returning from TexttoPdfActivity does not reopen it.
        intent.putExtra("file",file);
        activity.startActivity(intent);
        activity.finish();
    }

    public void refreshFileList(boolean animation) {
        // 显示当前路径
        TextView currentPathView = findViewById(R.id.tvPath);
        currentPathView.setText(currentDir.getAbsolutePath());

        // 正在显示的项目
        ArrayList<FileItem> showing = new ArrayList<FileItem>();

        // 枚举当前路径所有文件
        File[] all = currentDir.listFiles();
        // A null listing returns after the path label has already changed, leaving the previous
        // list on screen.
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
                // Names with no dot, or with their last dot at the start, are skipped. The suffix
                // is lowercased, so "a.PDF" is kept.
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
            // Going up passes true, so the list slides in from the right. The first load and going
            // down pass false, so it slides in from the left.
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
                // Files go straight to launchTexttoPdf, which finishes this activity. Directories
                // replace currentDir and rebuild the list, which registers a new listener.
                FileItem clickedItem = (FileItem) parent.getAdapter().getItem(position);
                if (clickedItem.file.isDirectory()) {
                    currentDir = clickedItem.file;
                    refreshFileList(false);
                }
                else
                    launchTexttoPdf(SelectFile_Activity.this, clickedItem.file);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_file);

        Toolbar toolbar = findViewById(R.id.toolbar_select_file);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 保存当前文件夹为一个成员变量
        currentDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS);
        // rootDir bounds up-navigation and is compared by absolute path in onSupportNavigateUp.
        rootDir = currentDir.getParentFile();
        // 显示目录
        refreshFileList(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // At rootDir, the picker starts a new TexttoPdfActivity, finishes and returns false; any
        // other directory steps to its parent. Example: from Documents/Reports, one up press lists
        // Documents, a second lists rootDir, and a third leaves the picker.
        if(currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath()))
        {
            startActivity(new Intent(this, TexttoPdfActivity.class));
            finish();
            return false;
        }else{
            currentDir = currentDir.getParentFile();
            refreshFileList(true);
            return true;
        }
    }
}
