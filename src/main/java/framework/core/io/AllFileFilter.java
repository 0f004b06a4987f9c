/*
 * A shared FileFilter instance that accepts every path it is given.
 */
package framework.core.io;

import java.io.File;
import java.io.FileFilter;

/**
 * 所有文件均能通过的文件过滤器单例类
 */
public class AllFileFilter implements FileFilter {

    public static final AllFileFilter INSTANCE = new AllFileFilter();

    @Override
    public boolean accept(File pathname) {
        return true;
    }

}
