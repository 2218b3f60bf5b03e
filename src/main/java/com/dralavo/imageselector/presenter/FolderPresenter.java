/*
 * Connects a FolderView to a ResourceLoader. loadFolders shows the loading view and registers a
 * listener, while onStart and onDestroy pass the lifecycle on to the loader. Results are handed to
 * whichever view is attached when they arrive.
 */
package com.dralavo.imageselector.presenter;

import android.content.Context;

import com.dralavo.imageselector.filter.DisplayFilter;
import com.dralavo.imageselector.loader.LocalResourceFolder;
import com.dralavo.imageselector.loader.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderPresenter {
    private FolderView view;
    private ResourceLoader loader;

    //构造方法
    public FolderPresenter(Context context, androidx.loader.app.LoaderManager loaderManager, int mediaType, ArrayList<DisplayFilter> filters) {
        loader = new ResourceLoader(context, loaderManager, mediaType, filters);
    }

    //load方法
    public void loadFolders() {
        // attachView must be called first for the loading view to show; without a view the load
        // still runs.
        if (view != null)
            view.showLoadingView();

        loader.load(new ResourceLoader.FoldersListener() {
            @Override
            public void onFoldersLoaded(List<LocalResourceFolder> folders) {
                // The view is read at delivery time, so results are dropped if the view was
                // detached or its isDetached2 returns true, and hideLoadingView is not called.
                if (view == null || view.isDetached2()) {
                    return;
                }

                view.hideLoadingView();
                // A null list becomes an empty one, so the view always receives a list.
                if (folders == null) {
                    folders = new ArrayList<>();
                }
                view.onFoldersLoaded(folders);
            }
        });
    }

    //onDestroy
    public void onDestroy() {
        loader.destroy();
    }

    //onStart
    public void onStart() {
        loader.start();
    }

    //绑定view
    public void attachView(FolderView view) {
        this.view = view;
    }

    //解除绑定
    public void detachView() {
        this.view = null;
    }
}
