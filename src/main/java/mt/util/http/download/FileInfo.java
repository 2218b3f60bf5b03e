package mt.util.http.download;

import java.io.File;

/**
 * One download progress step: the file (once done), percent 0-100, done flag and URL.
 */
public class FileInfo {
    public final File mFile;
    public final int mProgress;
    public final boolean mIsDone;
    public final String mUrl;

    public FileInfo(File file, int progress, boolean isDone, String url) {
        mFile = file;
        mProgress = progress;
        mIsDone = isDone;
        mUrl = url;
    }
}
