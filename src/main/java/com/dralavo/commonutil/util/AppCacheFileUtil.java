/*
 * Maps each CacheFileType to an on-disk folder and creates that folder on demand. A type's
 * Category gives the root directory, and its folder name is appended to it. init(Application) must
 * be called before getCacheFile for any category that reads the stored Application; on external
 * categories this happens only while storage is mounted. Initialising the enum runs its
 * constructors, which register the constants flagged for registration into a static list. When a
 * folder is newly created and the type asks for it, an empty .nomedia file is added.
 */
package com.dralavo.commonutil.util;

import android.app.Application;
import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * APP 相关缓存文件管理
 * <p>
 * 1.CacheFileType(文件，文件夹类型标记),category决定顶层的路径
 * 2，category(分类，具有唯一路径，决定顶层路径)目前分为5个类型，
 * ‘SDAndrCache’ sd卡手机专属应用目录 （缓存区），‘SDAndrFiles’ sd卡手机专属应用目录 （文件区）
 * ‘DataCache’ 手机缓存区，‘DataFiles’ 手机文件区，
 * ’SDExtStorage‘ sd卡根目录
 */

public class AppCacheFileUtil {
    /**
     * Filled by the enum constructors when CacheFileType is first initialised. It holds the six
     * constants built with isRegister true; Book and BookRecord are not added.
     */
    private static final List<CacheFileType> cacheFileTypes = new ArrayList<>();
    /**
     * Set by init. The DataCache and DataFiles categories always read it, and the two external
     * app-directory categories read it when storage is mounted, so calling getCacheFile for these
     * before init throws NullPointerException.
     */
    private static Application application;

    public static File getCacheFile(CacheFileType fileType) {
        // Null here means storage is not mounted for an external category, or the platform
        // returned no directory.
        if (fileType.getCategoryDir() == null) {
            return null;
        }
        File rootFile;
        if (fileType.getCategory() == CacheFileType.Category.SDExtStorage) {
            // SDExtStorage puts a "ReadMe" folder under the external storage root; every other
            // category uses its app directory directly.
            rootFile = new File(fileType.getCategoryDir(), "ReadMe");//sd卡根目录下创建ReadMe文件夹
        } else {
            // getCategoryDir is called a second time here, so its result is checked for null
            // again.
            rootFile = fileType.getCategoryDir();
            if (rootFile == null) {
                return null;
            }
        }
        if (!rootFile.exists()) {
            // A root that cannot be created, or that is not a directory after creation, makes the
            // method return null.
            if (!rootFile.mkdirs() || (!rootFile.isDirectory())) {
                return null;
            }
        }
        File cacheFile = new File(rootFile, fileType.getFolderName());
        if (!cacheFile.exists()) {
            if (cacheFile.mkdirs()) {
                // The .nomedia file is only added when this call creates the folder; an existing
                // folder is left as it is.
                if (fileType.addNoMedia) {
                    createNoMediaFile(cacheFile);
                }
            }
        }
        return cacheFile;
    }

    /**
     * CacheFileType 触发调用
     */
    private static void register(CacheFileType cacheFileType) {
        // Called only from the CacheFileType constructor, during enum initialisation.
        cacheFileTypes.add(cacheFileType);
    }

    public static void init(Application application) {
        AppCacheFileUtil.application = application;
    }

    /**
     * 创建.nomedia文件，让系统多媒体扫描忽略该文件夹
     */
    private static void createNoMediaFile(File rootFile) {
        if (rootFile != null) {
            // Nothing is done if the file already exists; an IOException from createNewFile is
            // printed and ignored.
            File file = new File(rootFile, ".nomedia");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The constructor arguments are folder name, root category, whether to add .nomedia, and
     * whether to register. For example, UPGRADE resolves to the external cache directory plus
     * "upgrade", with no .nomedia file.
     */
    public enum CacheFileType {
        TEMP("temp", Category.SDAndrCache, true, true),
        FRESCO("fresco", Category.SDAndrCache, true, true),
        DATA("data", Category.SDAndrCache, true, true),
        UPGRADE("upgrade", Category.SDAndrCache, false, true),
        MATERIAL_RESULT_IMAGE("materialResultImage", Category.SDAndrFiles, false, true),
        SIMPLE_CACHE("simpleCache", Category.SDAndrCache, false, true),

        Book("readMeBook", Category.SDAndrCache, false, false),
        BookRecord("readMeBookRecord", Category.SDAndrCache, false, false),
        ;


        private String folderName;
        private boolean addNoMedia;
        private Category category;

        CacheFileType(String folderName, Category category, boolean addNoMedia, boolean isRegister) {
            this.folderName = folderName;
            this.category = category;
            this.addNoMedia = addNoMedia;
            if (isRegister) {
                register(this);
            }
        }

        @Nullable
        private File getCategoryDir() {
            if (category == null) {
                return null;
            }
            return category.getDirectory();
        }


        public Category getCategory() {
            return category;
        }

        public String getFolderName() {
            return folderName;
        }

        @Override
        public String toString() {
            // Returns the folder name, not the constant name; for example, MATERIAL_RESULT_IMAGE
            // gives "materialResultImage".
            return folderName;
        }

        private enum Category {
            SDAndrCache {
                @Override
                File getDirectory() {
                    // External categories return null unless storage is mounted, which makes
                    // getCacheFile return null.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return application.getExternalCacheDir();
                    }
                    return null;
                }
            },
            SDAndrFiles {
                @Override
                File getDirectory() {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return application.getExternalFilesDir(null);
                    }
                    return null;
                }
            },
            DataCache {
                @Override
                File getDirectory() {
                    return application.getCacheDir();
                }
            },
            DataFiles {
                @Override
                File getDirectory() {
                    return application.getFilesDir();
                }
            },
            SDExtStorage {
                @Override
                File getDirectory() {
                    // The shared external storage root, not an app-specific directory.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return Environment.getExternalStorageDirectory();
                    }
                    return null;
                }
            };

            abstract File getDirectory();

        }
    }
}
