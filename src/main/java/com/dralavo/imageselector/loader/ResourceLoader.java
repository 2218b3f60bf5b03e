/*
 * Loads MediaStore images and/or videos through LoaderManager CursorLoaders and groups them into
 * folders by parent directory. Each finished cursor is copied on the calling thread and handed to
 * one single-thread executor, which rebuilds imageFolders or videoFolders, each led by an all
 * folder. When every requested mode has loaded, the worker merges the lists into mergedFolders and
 * posts a copy to the listener on the main looper. The loaded flags and folder lists are written
 * on that worker thread. Call load first to register the listener, start to query again, and
 * destroy to stop.
 */
package com.dralavo.imageselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import com.dralavo.imageselector.R;
import com.dralavo.imageselector.filter.DisplayFilter;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceLoader {
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadMode {
    }

    /**
     * Bit flags for mediaType; each also serves as the loader id for its query, so images use id 1
     * and videos use id 2.
     */
    public static final int MODE_SELECTION_TYPE_IMAGE = 1 << 0;
    public static final int MODE_SELECTION_TYPE_VIDEO = 1 << 1;

    private static final String[] IMAGE_PROJECTION = { //实际需要的字段，如果新增字段请在这里增加条目(更好的方式是自动获取MediaStore的字段)
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE
    };

    private static final String[] VIDEO_PROJECTION = { //实际需要的字段，如果新增字段请在这里增加条目(更好的方式是自动获取MediaStore的字段)
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
    };

    private boolean videoLoaded;
    private boolean imageLoaded;
    /**
     * A mask of the flags above; the value 3 requests both images and videos.
     */
    private int mediaType = MODE_SELECTION_TYPE_IMAGE;
    private Context context;
    private LoaderManager loaderManager;
    private List<LocalResourceFolder> imageFolders = new ArrayList<>();
    private List<LocalResourceFolder> videoFolders = new ArrayList<>();
    private List<LocalResourceFolder> mergedFolders = new ArrayList<>();

    /**
     * There is one callbacks object per query, and each keeps its own listener and last cursor.
     */
    private ImageCallbacks imageCallbacks = new ImageCallbacks();
    private VideoCallbacks videoCallbacks = new VideoCallbacks();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    /**
     * A resource is kept only if every filter matches it; a null or empty list means no filtering.
     */
    private ArrayList<DisplayFilter> filters;


    public ResourceLoader(Context context, @NonNull LoaderManager loaderManager, @LoadMode int mediaType, ArrayList<DisplayFilter> filters) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.mediaType = mediaType;
        this.filters = filters;

        // Create a executor that executes tasks in a single thread in FIFO order.
        executor = Executors.newSingleThreadExecutor();
    }

    public interface FoldersListener {
        void onFoldersLoaded(List<LocalResourceFolder> folders);
    }

    /**
     * Delivery waits until each requested query has been processed. With mediaType 3, the first of
     * the two results to finish returns false here, and only the second triggers a merge. Any mask
     * other than 1, 2 or 3 never delivers.
     */
    private boolean isReadyToDeliver() {
        if (mediaType == MODE_SELECTION_TYPE_IMAGE) {
            return imageLoaded;
        } else if (mediaType == MODE_SELECTION_TYPE_VIDEO) {
            return videoLoaded;
        } else if (mediaType == (MODE_SELECTION_TYPE_IMAGE | MODE_SELECTION_TYPE_VIDEO)) {
            return imageLoaded && videoLoaded;
        }
        return false;
    }

    /**
     * With a single mode it copies that list. With both modes, image folders come first, and a
     * video folder with the same name and path is joined with the matching one in a new folder,
     * re-sorted newest first. Other video folders are appended.
     */
    private void mergeFolders() {
        if (!(hasImageMode() && hasVideoMode())) {
            if (hasImageMode()) {
                mergedFolders.clear();
                mergedFolders.addAll(imageFolders);
            } else if (hasVideoMode()) {
                mergedFolders.clear();
                mergedFolders.addAll(videoFolders);
            }
            // With one mode the other list is never filled, so the requested list is copied as it
            // is.
            return;
        }

        mergedFolders.clear();
        if (videoFolders.size() <= 0) {
            mergedFolders.addAll(imageFolders);
            return;
        } else if (imageFolders.size() <= 0) {
            mergedFolders.addAll(videoFolders);
            return;
        }

        mergedFolders.addAll(imageFolders);
        final int vSize = videoFolders.size();
        for (int i = 0; i < vSize; ++i) {
            LocalResourceFolder v = videoFolders.get(i);
            // indexOf matches on name and path, so the two all folders, which share both, are
            // joined at index 0. Example: images [All, Camera] and videos [All, Camera, Movies]
            // give [All, Camera, Movies], and the first two hold both kinds.
            int index = mergedFolders.indexOf(v);
            if (index >= 0) {
                // A new folder holds both, so the loaded image folder is unchanged for the next merge.
                LocalResourceFolder f = new LocalResourceFolder();
                f.setName(v.getName());
                f.setPath(v.getPath());
                f.addResources(mergedFolders.get(index).getResources());
                f.addResources(v.getResources());
                Collections.sort(f.resources);
                mergedFolders.set(index, f);
            } else {
                mergedFolders.add(v);
            }
        }
    }

    private boolean hasImageMode() {
        return (mediaType & MODE_SELECTION_TYPE_IMAGE) == MODE_SELECTION_TYPE_IMAGE;
    }
    private boolean hasVideoMode() {
        return (mediaType & MODE_SELECTION_TYPE_VIDEO) == MODE_SELECTION_TYPE_VIDEO;
    }

    /**
     * Copies every row of a loader-owned cursor on the calling thread, so the worker reads and
     * closes its own cursor.
     */
    private static Cursor copyCursor(Cursor source) {
        if (source == null) {
            return null;
        }
        // The source row count only sets the initial capacity; rows are appended below.
        MatrixCursor copy = new MatrixCursor(source.getColumnNames(), source.getCount());
        // Rewinding copies every row wherever the loader left the position. The copy starts before
        // its first row, ready for the worker's moveToNext loop.
        source.moveToPosition(-1);
        while (source.moveToNext()) {
            Object[] row = new Object[source.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                // Each cell keeps its stored type, so getLong and getString during processing read
                // the same values as they would from the source.
                int type = source.getType(i);
                if (type == Cursor.FIELD_TYPE_NULL) {
                    row[i] = null;
                } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                    row[i] = source.getLong(i);
                } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                    row[i] = source.getDouble(i);
                } else if (type == Cursor.FIELD_TYPE_BLOB) {
                    row[i] = source.getBlob(i);
                } else {
                    row[i] = source.getString(i);
                }
            }
            copy.addRow(row);
        }
        return copy;
    }

    /**
     * Load the list of media folders.
     */
    public void load(final FoldersListener listener) {
        //初始化callbacks
        if (hasImageMode()) {
            // Both queries report to the same listener. initLoader reuses an existing loader with
            // the same id rather than starting a new query.
            imageCallbacks.setListener(listener);
            loaderManager.initLoader(MODE_SELECTION_TYPE_IMAGE, null, imageCallbacks);
        }

        if (hasVideoMode()) {
            videoCallbacks.setListener(listener);
            loaderManager.initLoader(MODE_SELECTION_TYPE_VIDEO, null, videoCallbacks);
        }
    }

    /**
     * restartLoader discards any loader with this id and queries again, so each call produces a
     * fresh result through onLoadFinished.
     */
    public void start() {
        if (hasImageMode()) {
            loaderManager.restartLoader(MODE_SELECTION_TYPE_IMAGE, null, imageCallbacks);
        }
        if (hasVideoMode()) {
            loaderManager.restartLoader(MODE_SELECTION_TYPE_VIDEO, null, videoCallbacks);
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // 关闭任务执行器
        executor.shutdownNow();

        // The executor is shut down before the loaders are destroyed, so queued processing tasks
        // never run and the running one is interrupted.
        if (hasImageMode()) {
            loaderManager.destroyLoader(MODE_SELECTION_TYPE_IMAGE);
        }

        if (hasVideoMode()) {
            loaderManager.destroyLoader(MODE_SELECTION_TYPE_VIDEO);
        }
    }

    /**
     * Handles the video query; cursor holds the last copy that was processed, so onLoaderReset can
     * close it if it is still open.
     */
    private class VideoCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private FoldersListener listener;
        private Cursor cursor;

        public void setListener(FoldersListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Rows arrive sorted by DATE_TAKEN descending and are appended in that order, so every
            // folder and the all folder run newest first.
            return new androidx.loader.content.CursorLoader(context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC"
            );
        }

        @Override
        public void onLoaderReset(@NonNull androidx.loader.content.Loader<Cursor> loader) {
            // Clearing the flag keeps isReadyToDeliver false until the next video result has been
            // processed.
            videoLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // 在工作线程执行
        private void processVideoCursor(final androidx.loader.content.Loader<Cursor> loader, Cursor data) {
            // Runs only on the worker thread; data is the private copy, read from its first row
            // and closed here.
            List<LocalResourceFolder> folders = new ArrayList<>();
            ArrayList<LocalResource> videos = new ArrayList<>();
            if (data != null) {
                data1:
                while (data.moveToNext()) {
                    String path = data.getString(data.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    long dateCreated = data.getLong(data.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    long size = data.getLong(data.getColumnIndex(MediaStore.Video.Media.SIZE));
                    long duration = data.getLong(data.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String mimeType = data.getString(data.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    //过滤首帧视频
                    if (duration <= 1) {
                        continue;
                    }

                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    // The album key is the parent directory's name and absolute path. This new
                    // folder object serves only as a lookup key unless no equal folder exists yet.
                    String folderName = file.getParentFile().getName();
                    String folderPath = file.getParentFile().getAbsolutePath();
                    LocalResourceFolder folder = new LocalResourceFolder();
                    folder.setName(folderName);
                    folder.setPath(folderPath);

                    LocalResource video = new LocalResource(LocalResource.TYPE_VIDEO, path, size, dateCreated, duration, mimeType);
                    // The first filter that fails ends the check, and the row is skipped.
                    if (filters != null && filters.size() > 0) {
                        boolean match = true;
                        for (DisplayFilter filter : filters) {
                            if (!filter.matches(video)) {
                                match = false;
                                break;
                            }
                        }
                        if (!match) {
                            continue data1;
                        }
                    }

                    // contains and indexOf compare by name and path, so each directory appears
                    // once, in the order of its newest video.
                    if (!folders.contains(folder)) {
                        ArrayList<LocalResource> resources = new ArrayList<>();
                        resources.add(video);
                        folder.resources = resources;
                        folders.add(folder);
                    } else {
                        // 更新
                        LocalResourceFolder fl = folders.get(folders.indexOf(folder));
                        fl.resources.add(video);
                    }

                    videos.add(video);
                }
                data.close();
            }

            // The all folder holds every kept video and always comes first, even when it is empty,
            // for example when data is null. Its fixed path matches the image side's, so
            // mergeFolders joins the two.
            LocalResourceFolder all = new LocalResourceFolder();
            all.setName(context.getString(R.string.rs_folder_all_media));
            all.setPath("com.media.all");
            all.addResources(videos);
            videoFolders.clear();
            videoFolders.add(0, all);
            videoFolders.addAll(folders);

            // The flag is set only after videoFolders has been rebuilt, so the delivery check sees
            // complete lists.
            videoLoaded = true;
            cursor = data;

            if (isReadyToDeliver()) {
                mergeFolders();
                //回调到ui线程
                if (listener != null) {
                    // The listener gets a copy of mergedFolders, so a later merge does not change
                    // the delivered list.
                    final List<LocalResourceFolder> result = new ArrayList<>(mergedFolders);
                    // The post runs the listener on the main thread, and only if load registered
                    // one.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFoldersLoaded(result);
                        }
                    });
                }
            }
        }

        @Override
        public void onLoadFinished(@NonNull final androidx.loader.content.Loader<Cursor> loader, final Cursor data) {
            // The worker clears the state before it processes this cursor, so isReadyToDeliver
            // stays false until the worker finishes it.
            final Cursor copy = copyCursor(data);
            // 异步处理
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    videoFolders.clear();
                    videoLoaded = false;
                    processVideoCursor(loader, copy);
                }
            });
        }
    }

    /**
     * Mirrors VideoCallbacks for the image query, but with no duration column; every image's
     * duration is stored as 0.
     */
    private class ImageCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private FoldersListener listener;
        private Cursor cursor;

        public void setListener(FoldersListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new androidx.loader.content.CursorLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC"
            );
        }

        @Override
        public void onLoaderReset(@NonNull androidx.loader.content.Loader<Cursor> loader) {
            imageLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // 在工作线程执行
        private void processImageCursor(@NonNull final androidx.loader.content.Loader<Cursor> loader, Cursor data) {
            // Unlike the video side, there is no duration filter. Missing files and rows rejected
            // by any filter are skipped, and the rest are grouped by parent directory in the same
            // way.
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> images = new ArrayList<>();

            if (data != null) {
                data1:
                while (data.moveToNext()) {
                    String path = data.getString(data.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    long dateCreated = data.getLong(data.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    long size = data.getLong(data.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String mimeType = data.getString(data.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }

                    File parentFile = file.getParentFile();
                    String folderName = parentFile.getName();
                    String folderPath = parentFile.getAbsolutePath();

                    LocalResourceFolder folder = new LocalResourceFolder();
                    folder.setName(folderName);
                    folder.setPath(folderPath);

                    LocalResource image = new LocalResource(LocalResource.TYPE_IMAGE, path, size, dateCreated, 0, mimeType);
                    if (filters != null && filters.size() > 0) {
                        boolean match = true;
                        for (DisplayFilter filter : filters) {
                            if (!filter.matches(image)) {
                                match = false;
                                break;
                            }
                        }
                        if (!match) continue data1;
                    }

                    if (!folders.contains(folder)) {
                        ArrayList<LocalResource> resources = new ArrayList<>();
                        resources.add(image);
                        folder.resources = resources;
                        folders.add(folder);
                    } else {
                        // 更新
                        LocalResourceFolder fl = folders.get(folders.indexOf(folder));
                        fl.resources.add(image);
                    }

                    images.add(image);
                }
                data.close();
            }

            //插入“全部”
            LocalResourceFolder folder = new LocalResourceFolder();
            folder.setName(context.getString(R.string.rs_folder_all_media));
            // This path matches the video all folder's path, so mergeFolders joins the two into
            // one all folder.
            folder.setPath("com.media.all");
            folder.addResources(images);
            imageFolders.clear();
            imageFolders.add(0, folder);
            imageFolders.addAll(folders);

            // Set only after imageFolders has been rebuilt. With both modes, whichever worker run
            // finishes second performs the merge and the delivery.
            imageLoaded = true;
            cursor = data;

            if (isReadyToDeliver()) {
                mergeFolders();
                //回调到ui线程
                if (listener != null) {
                    final List<LocalResourceFolder> result = new ArrayList<>(mergedFolders);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFoldersLoaded(result);
                        }
                    });
                }
            }
        }

        @Override
        public void onLoadFinished(@NonNull final androidx.loader.content.Loader<Cursor> loader, final Cursor data) {
            // The worker clears the state before it processes this cursor, so isReadyToDeliver
            // stays false until the worker finishes it.
            final Cursor copy = copyCursor(data);
            // 异步处理
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    imageFolders.clear();
                    imageLoaded = false;
                    processImageCursor(loader, copy);
                }
            });
        }
    }
}
