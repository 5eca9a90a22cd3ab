/*
 * Static file helpers: a recursive clear of a directory's contents and a check that external
 * storage can be read.
 */
package com.eldanex.commons.util;

import android.os.Environment;

import java.io.File;

public final class FileUtil {

    private FileUtil() {

    }

    /**
     * Deletes everything inside dir and keeps dir itself. Returns false when something could not
     * be deleted.
     */
    public static boolean deleteContents(File dir) {
        // listFiles gives null when dir is not a readable directory; in that case nothing is
        // deleted and true is returned.
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children are emptied first because File.delete fails on a non-empty
                    // directory; a failure still lets the loop try the remaining files.
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    success = false;
                }
            }
        }
        return success;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
