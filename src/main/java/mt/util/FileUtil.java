package mt.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File helpers.
 */
public final class FileUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FileUtil() {
    }

    /**
     * Copies the asset named assetName into the directory dirPath (which ends with a separator),
     * keeping its name. Returns whether the copy succeeded.
     */
    /** Closes quietly; null is ignored. */
    public static void safeClose(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean copyAssets(Context context, String assetName, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, assetName))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The whole file as UTF-8 text; "" when it can't be read.
     */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Replaces the file's content with the text (UTF-8). Returns whether it was written.
     */
    public static boolean writeStringToFile(String content, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(UTF8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean checkIfFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Deletes everything under the path, and the path itself when deleteRoot is true.
     */
    public static void deleteDirWithFileSync(String path, boolean deleteRoot) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirWithFileSync(child.getAbsolutePath(), true);
            }
        }
        if (deleteRoot || file.isFile()) {
            file.delete();
        }
    }

    /**
     * The total size in bytes of a file or of everything under a directory; 0 for null.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * A size for display: "0B", "12.0KB", "3.5MB", "1.2GB".
     */
    public static String formatFileSize(long size) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Copies a file's bytes to dest, replacing it.
     */
    public static void copyFile(File src, File dest) throws java.io.IOException {
        java.nio.file.Files.copy(src.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies the file at srcPath to destPath; false if that failed. */
    public static boolean copyFile(String srcPath, String destPath) {
        try {
            File dest = new File(destPath);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            copyFile(new File(srcPath), dest);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /** True for a path whose suffix names an image format. */
    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(java.util.Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }
}
