package mt.util.http.cache;

import com.dralavo.commonutil.util.AppCacheFileUtil;

import java.io.File;
import java.lang.reflect.Type;

import mt.util.FileUtil;
import mt.util.GsonUtil;

/**
 * Keeps one value as JSON in a file named after the key, in the folder of the given cache type.
 * A missing or unreadable file loads as null.
 */
public class GsonFileCache<T> extends BaseCache<T> {
    private final Type type;
    private final AppCacheFileUtil.CacheFileType fileType;

    /** In FetchGsonCachedData's HTTP cache folder. */
    public GsonFileCache(String key, Type type) {
        this(key, type, null);
    }

    public GsonFileCache(String key, Type type, AppCacheFileUtil.CacheFileType fileType) {
        super(key);
        this.type = type;
        this.fileType = fileType;
    }

    private File file() {
        File dir = fileType != null ? AppCacheFileUtil.getCacheFile(fileType) : FetchGsonCachedData.getHttpCacheDir();
        return dir == null ? null : new File(dir, getKey() + ".json");
    }

    @Override
    public T loadFromCache() {
        File file = file();
        if (file == null || !file.exists()) {
            return null;
        }
        return GsonUtil.fromJson(FileUtil.readFile(file.getAbsolutePath()), type);
    }

    @Override
    public void saveToCache(T result) {
        File file = file();
        if (file != null) {
            FileUtil.writeStringToFile(GsonUtil.toJson(result), file.getAbsolutePath());
        }
    }
}
