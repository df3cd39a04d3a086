/*
 * Unpacks a zip archive into a folder and reports the outcome through a callback instead of a
 * return value or an exception. The callback runs once on the caller's thread: false on any
 * IOException, true after every entry has been written.
 */
package com.telvalix.xzmtimecut.AppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtilOld {
    /**
     * Extracts every entry of the archive into folderPath, keeping its folders, then reports
     * true; a missing, empty or broken archive reports false.
     */
    public static void upZipFile(File zipFile, String folderPath, UnZipListener listener) {
        // try-with-resources closes the archive on both paths; a file that is not a zip throws
        // ZipException, an IOException, which reports false.
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names resolve under folderPath, so res/a.png becomes folderPath/res/a.png.
                File out = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here too, because an archive need not list a
                // directory entry before the files in it.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        } catch (IOException e) {
            // Returning skips the success call below; files written before the failure stay on
            // disk.
            listener.result(false);
            return;
        }
        listener.result(true);
    }

    public interface UnZipListener {
        void result(boolean isSuc);
    }
}
