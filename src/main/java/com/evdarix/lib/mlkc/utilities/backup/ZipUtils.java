/*
 * Extracts a zip archive into a directory and builds archives from a list of files. unzip checks
 * each entry's resolved location against the target directory before writing it. It returns the
 * regular files it wrote, and an IOException ends extraction with only the files written so far.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static List<File> unzip(File zipFile, File targetDirectory) {

        List<File> files = new ArrayList<File>();

        try {

            // A plain file at the target location is deleted so that the directory can be created
            // in its place.
            if (!targetDirectory.isDirectory()) {
                if (targetDirectory.isFile())
                    targetDirectory.delete();

                targetDirectory.mkdirs();
            }

            byte[] buffer = new byte[1024];
            String targetPath = targetDirectory.getCanonicalPath();
            // The trailing separator makes the prefix test strict, so /data/outside does not count
            // as inside /data/out.
            if (!targetPath.endsWith(File.separator))
                targetPath += File.separator;
            ZipInputStream zi = new ZipInputStream(new FileInputStream(zipFile));
            try {
            ZipEntry ze = zi.getNextEntry();
            while(ze != null) {
                String fileName = ze.getName();
                File newFile = new File(targetDirectory + File.separator + fileName);
                // Entries that resolve outside the target are skipped. Example: target /data/out
                // with entry "../x" resolves to /data/x, which lacks the prefix "/data/out/".
                if (!newFile.getCanonicalPath().startsWith(targetPath)) {
                    System.out.println("file skipped : " + fileName);
                    zi.closeEntry();
                    ze = zi.getNextEntry();
                    continue;
                }
                System.out.println("file unzip : "+ newFile.getAbsoluteFile());

                // Directory entries only create directories and are not added to the returned
                // list.
                if (ze.isDirectory()) {
                    newFile.mkdirs();
                    zi.closeEntry();
                    ze = zi.getNextEntry();
                    continue;
                }
                // Parent directories are created first, because an entry may appear before any
                // entry for its folder.
                new File(newFile.getParent()).mkdirs();
                FileOutputStream fos = org.apache.commons.io.FileUtils.openOutputStream(newFile);
                try {
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
                    while ((len = zi.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }

                files.add(newFile);
                zi.closeEntry();
                ze = zi.getNextEntry();
            }
            } finally {
                zi.close();
            }

            System.out.println("Done");

        } catch(IOException ex){
            ex.printStackTrace();
        }

        return files;
    }

    /**
     * Each source is stored at the archive root under its own name, and its whole content is read
     * into memory first. Two sources with the same name make putNextEntry throw ZipException.
     * Closing zipOut also closes the underlying file stream.
     */
    public static void zip(File outputZipFile, File ... sources) throws IOException {
        FileOutputStream zipFileFos = org.apache.commons.io.FileUtils.openOutputStream(outputZipFile);
        ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(zipFileFos));

        try {
            for (File source : sources) {
                String name = source.getName();
                byte[] data = org.apache.commons.io.FileUtils.readFileToByteArray(source);

                ZipEntry entry = new ZipEntry(name);

                zipOut.putNextEntry(entry);
                zipOut.write(data);
                zipOut.closeEntry();
            }
        } finally {
            zipOut.close();
        }
    }

}
