/*
 * Copies one file's bytes into another through a 1 KB buffer.
 */
package com.dralavo.commonutil.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil2 {
    /**
     * 将文件复制到目标文件
     */
    public static void copyFile(File src, File dest) throws IOException {
        // Both streams are closed even if a read or write throws, and any existing dest contents
        // are overwritten.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dest)) {

            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only len bytes are written, so a final partial buffer is copied correctly.
                out.write(buffer, 0, len);
            }
        }
    }
}
