package files.browser.list;

import java.io.File;

public class FileItem {
    public File file;
    // 扩展名, 小写, 没有点时为 ""
    public String extension;

    public FileItem(File file) {
        this.file = file;
        int dot = file.getName().lastIndexOf(".");
        extension = dot < 0 ? "" : file.getName().substring(dot + 1).toLowerCase();
    }

    // FileListAdapter shows this in each row.
    @Override
    public String toString() {
        return file.getName();
    }
}
