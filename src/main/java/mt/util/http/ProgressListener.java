package mt.util.http;

/**
 * Receives progress updates as ProgressInfo objects.
 */
public interface ProgressListener {

    /**
     * On progress
     *
     * @param progressInfo the progress info
     */
    public void onProgress(ProgressInfo progressInfo);
}
