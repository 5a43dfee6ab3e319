/*
 * Deletes files and directory trees, logging each deletion, and stores or reads text in the app's
 * private files directory. overwrite and readFile name the file by the MD5 of "filepath ~ " plus
 * the caller's path, so the same path string reaches the same file.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import com.evdarix.foundation.Md5Hash;
import com.evdarix.lib.mlkc.KioskCore;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();
    
    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory.
     */
    public static void deleteRecursively(File file) {
        if(file.isDirectory()) {
            for (File child : file.listFiles()) {
                FileUtils.deleteRecursively(child);
            }
        }

        if (!file.delete()) {
            LogExporter.logError(TAG, String.format((Locale)null, "Error on %s file deletion.", file.getAbsolutePath()));
        }else{
            LogExporter.logDebug(TAG, String.format((Locale)null, "File %s deleted successfuly.", file.getAbsolutePath()));
        }
    }

    public static void deletePath(String path) {
        LogExporter.logInfo(TAG, String.format((Locale)null, "Delete: %s", path));
        FileUtils.deleteRecursively(new File(path));
    }

    /**
     * Returns false when the content could not be written; the old file is gone by then.
     */
    public static boolean overwrite(String path, String content) {
        File file = resolveInternalFile(path);

        FileUtils.deleteRecursively(file);

        if(content != null) {
            try {
                org.apache.commons.io.FileUtils.writeStringToFile(file, content);
            } catch(IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when there is no regular file at the resolved location or when reading fails.
     */
    public static String readFile(String path) {
        String content = null;
        File file = resolveInternalFile(path);
        if(file.isFile()) {
            try {
                content = org.apache.commons.io.FileUtils.readFileToString(file);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        return content;
    }

    private static File resolveInternalFile(String path) {
        return new File(KioskCore.getInstance().getContext().getFilesDir(), Md5Hash.md5("filepath ~ " + path));
    }

}
