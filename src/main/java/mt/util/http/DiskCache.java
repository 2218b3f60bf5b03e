/*
 * Stores cache entries as one file per key under a root folder and trims that folder by file age;
 * static helpers pick the app's files or cache folder. put writes the key and the entry fields in
 * a fixed order, and get reads them back in that same order, so the two must change together.
 * Every instance method is synchronized, so only one read, write or trim runs at a time per
 * instance.
 */
package mt.util.http;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import mt.util.RuntimeContext;

/**
 * Where the app keeps cached files: the app's external files folder, or its internal one when
 * there is no external storage. An instance is the request stack's response cache: one file per
 * key in its folder, the oldest dropped when the folder grows past its size.
 */
public class DiskCache implements Cache {
    private final File mRootDirectory;
    private final int mMaxCacheSizeInBytes;
    /** Share of the maximum that shrinking frees: it trims to max * (1 - factor). */
    private final float mShrinkFactor;

    public DiskCache(File rootDirectory, int maxCacheSizeInBytes, float shrinkFactor) {
        mRootDirectory = rootDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mShrinkFactor = shrinkFactor;
    }

    @Override
    public synchronized void initialize() {
        if (!mRootDirectory.exists() && !mRootDirectory.mkdirs()) {
            HttpLog.e("Unable to create cache dir %s", mRootDirectory.getAbsolutePath());
        }
    }

    private File fileFor(String key) {
        // Different keys can share a hash and a length, so the key itself is stored first in the
        // file and checked by get. Example: a key of length 10 whose hash is 0x1f maps to "1f_10".
        return new File(mRootDirectory, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // A file written for another key with the same name reads as a miss and is left in
            // place.
            if (!key.equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            entry.etag = in.readBoolean() ? in.readUTF() : null;
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new HashMap<>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            HttpLog.e(e, "DiskCache read %s", key);
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // put calls initialize itself, so writing works even if initialize was never called or the
        // folder was removed.
        initialize();
        File file = fileFor(key);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeUTF(key);
            out.writeBoolean(entry.etag != null);
            if (entry.etag != null) {
                out.writeUTF(entry.etag);
            }
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            // writeUTF takes at most 65535 encoded bytes per string. A longer key, etag or header
            // throws, and the partly written file is deleted below.
            Map<String, String> headers = entry.responseHeaders == null ? new HashMap<String, String>() : entry.responseHeaders;
            out.writeInt(headers.size());
            for (Map.Entry<String, String> h : headers.entrySet()) {
                out.writeUTF(h.getKey());
                out.writeUTF(h.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            HttpLog.e(e, "DiskCache write %s", key);
            file.delete();
            return;
        }
        // The size check lists the whole folder after every successful write.
        if (size() > mMaxCacheSizeInBytes) {
            shrink();
        }
    }

    @Override
    public synchronized void remove(String key) {
        fileFor(key).delete();
    }

    @Override
    public synchronized void clear() {
        // Deletes each entry in the folder but keeps the folder itself; a folder that can't be
        // listed is left alone.
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public synchronized void shrink() {
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        // Sorted oldest modification time first, so the least recently written files are deleted
        // first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = size();
        // Example: a max of 10,000,000 with factor 0.25 gives a 7,500,000-byte target. Files are
        // deleted oldest first until the running total is at or below it.
        long target = (long) (mMaxCacheSizeInBytes * (1 - mShrinkFactor));
        for (File file : files) {
            if (size <= target) {
                break;
            }
            size -= file.length();
            file.delete();
        }
    }

    /**
     * Sums only the files directly in the root folder; a folder that can't be listed counts as 0.
     */
    private long size() {
        long size = 0;
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    public static String getRootPath() {
        // Uses the application context, so the path is the same from any caller.
        return root(RuntimeContext.getApplicationContext()).getAbsolutePath();
    }

    public static File getExternalFilesDir(Context context, String child) {
        return new File(root(context), child);
    }

    /** A folder of that name in the app's cache folder (external when there is one). */
    public static File getCacheDir(Context context, String child) {
        File dir = context.getExternalCacheDir();
        return new File(dir != null ? dir : context.getCacheDir(), child);
    }

    private static File root(Context context) {
        // getExternalFilesDir(null) returns null when shared storage is unavailable, so internal
        // storage is the fallback.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
