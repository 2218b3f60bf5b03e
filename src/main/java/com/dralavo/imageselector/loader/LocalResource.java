/*
 * A serializable record for one image or video on disk. Equality and hash use only the path, while
 * ordering uses dateTaken so sorted lists run newest first. Instances come from cursor rows
 * through the full constructor, or from a single file through fromFile.
 */
package com.dralavo.imageselector.loader;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLConnection;

public class LocalResource implements Serializable, Comparable<LocalResource> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {
    }

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public long duration; //毫秒
    public long size; //文件大小
    public @SourceType
    int type; //1 - image, 2 - video
    public String path;
    public String mimeType;
    public long dateTaken; // in milliseconds

    /*
     * 根据创建日期降序排列
     * 返回值解释：0-相等，1(正数)-大于，-1(负数)-小于
     */
    @Override
    public int compareTo(@NonNull LocalResource other) {
        // Example: this.dateTaken 200 and other.dateTaken 100 give -1, so the newer item sorts
        // before the older one.
        return other.dateTaken < dateTaken ? -1 : other.dateTaken == dateTaken ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalResource)) return false;
        LocalResource bean = (LocalResource) o;
        // A null path makes the object equal only to itself, which matches hashCode returning 0
        // for null.
        return !(path == null || !path.equals(bean.path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public LocalResource() {
    }

    public LocalResource(int type, String path, long size, long dateTaken, long duration, String mimeType) {
        this.type = type;
        this.path = path;
        this.size = size;
        this.dateTaken = dateTaken;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public static LocalResource fromFile(@NonNull File inputFile) {
        LocalResource localResource = new LocalResource();
        localResource.type = TYPE_IMAGE;
        localResource.path = inputFile.getPath();
        if (inputFile.exists()) {
            localResource.size = inputFile.length();
            localResource.mimeType = URLConnection.guessContentTypeFromName(inputFile.getName());
        }
        if (localResource.mimeType == null) {
            localResource.mimeType = "image/*";
        }
        localResource.dateTaken = System.currentTimeMillis();
        return localResource;
    }
}
