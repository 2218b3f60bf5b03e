/*
 * Static helpers that turn integer type codes into what the selector needs. One builds a
 * timestamp-named output path in the app cache, one turns bit flags into ResourceLoader selection
 * flags, and one normalizes an image type code to PNG, JPG or WEBP.
 */
package com.dralavo.imageselector.file;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dralavo.imageselector.ResourceConfig;
import com.dralavo.imageselector.loader.ResourceLoader;

import java.io.File;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ResourceFiles {
    /**
     * The image type codes used by createOutputFile and toFileType; both treat any other value as
     * PNG.
     */
    private static final int IMAGE_TYPE_PNG = 1;
    private static final int IMAGE_TYPE_JPG = 2;
    private static final int IMAGE_TYPE_WEBP = 3;

    public static File createOutputFile(@NonNull Context context, int mediaType) {
        String ext = ".png";
        switch (mediaType) {
            case IMAGE_TYPE_JPG:
                ext = ".jpg";
                break;
            case IMAGE_TYPE_WEBP:
                ext = ".webp";
                break;
            case IMAGE_TYPE_PNG:
                ext = ".png";
                break;
        }
        // The name has second resolution, so two calls in the same second with the same type
        // return the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        String fileName = timeStamp + ext;
        //临时图片存放于应用的缓存目录
        File outputFile = new File(context.getCacheDir().getAbsolutePath()
                + File.separatorChar
                + "ri_resource_selector"
                + File.separatorChar
                + fileName);

        // Only the parent directories are created here, not the file itself, so the caller gets a
        // path to write to.
        outputFile.getParentFile().mkdirs();    //可以创建多层目录，创建失败返回false
        return outputFile;
    }

    /**
     * Bit 1 selects images and bit 2 selects videos. For example, type 3 yields IMAGE|VIDEO, while
     * type 4 sets neither bit and throws.
     */
    public static int toSelectionFlags(int type) {
        int selectionType = 0;
        if ((type & 2) != 0) { //选择视频
            selectionType |= ResourceLoader.MODE_SELECTION_TYPE_VIDEO;
        }

        if ((type & 1) != 0) { //选择图片
            selectionType |= ResourceLoader.MODE_SELECTION_TYPE_IMAGE;
        }

        if (selectionType == 0) {
            throw new InvalidParameterException("invalid type. You should call "
                    + ResourceConfig.Builder.class.getSimpleName() + ".setType() method first.");
        }
        return selectionType;
    }

    /**
     * Returns 1, 2 or 3 unchanged and maps every other value, such as 0 or 7, to the PNG code 1.
     */
    public static int toFileType(int type) {
        int fileType;
        switch (type) {
            case IMAGE_TYPE_PNG:
                fileType = IMAGE_TYPE_PNG;
                break;
            case IMAGE_TYPE_JPG:
                fileType = IMAGE_TYPE_JPG;
                break;
            case IMAGE_TYPE_WEBP:
                fileType = IMAGE_TYPE_WEBP;
                break;
            default:
                fileType = IMAGE_TYPE_PNG;
                break;
        }
        return fileType;
    }
}
