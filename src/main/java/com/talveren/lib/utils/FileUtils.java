/*
 * Unpacks a zip stream into a folder, refusing any entry whose path would land outside it, and
 * reads a whole file back as UTF-8 text. unzipPlugin opens the file and hands the stream to unzip,
 * whose ZipInputStream closes it. readFile stands apart and turns every read failure into null.
 */
package com.talveren.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Unpacks a downloaded plugin zip into folder/mid.
     */
    public static void unzipPlugin(File zip, String folder, String mid) throws IOException {
        try (InputStream in = new FileInputStream(zip)) {
            // The target is folder + separator + mid, so "plugins" and "10001" unpack into
            // plugins/10001.
            unzip(in, folder + File.separator + mid);
        }
    }

    public static void unzip(InputStream in, String dir) throws IOException {
        File root = new File(dir);
        // Canonical paths resolve ".." and links, so the check below compares where files really
        // land.
        String rootPath = root.getCanonicalPath();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(root, entry.getName());
                String filePath = file.getCanonicalPath();
                // With root /data/p, entry "../x" resolves to /data/x and throws. The appended
                // separator keeps /data/p2/a from passing as inside /data/p. Entries written
                // before a throw stay on disk.
                if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An entry may come before its folder's own entry, or with no folder entry at all,
                // so the parents are made here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read gives -1 at the end of the current entry, not of the archive, so this
                    // loop copies one entry.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered first so that a UTF-8 character split across two buffers
            // still decodes whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
