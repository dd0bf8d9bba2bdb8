/*
 * Puts any folder ahead of any file and otherwise compares names ignoring case, so "a.pdf" sorts
 * before "B.PDF".
 */
package files.browser.list;

import java.io.File;
import java.util.Comparator;

// 目录在前, 然后按名字排序, 不分大小写
public class FileSortComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory())
            return a.isDirectory() ? -1 : 1;
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
