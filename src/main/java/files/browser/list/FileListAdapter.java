package files.browser.list;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// One row per item, showing the file's name; getItem returns the FileItem.
public class FileListAdapter extends ArrayAdapter<FileItem> {
    public FileListAdapter(ArrayList<FileItem> items, Context context) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
