/*
 * The callbacks a folder screen implements for FolderPresenter: show and hide a loading indicator,
 * report isDetached2, and receive the folders.
 */
package com.dralavo.imageselector.presenter;

import com.dralavo.imageselector.loader.LocalResourceFolder;

import java.util.List;

public interface FolderView {
    void showLoadingView();

    void hideLoadingView();

    boolean isDetached2();

    //LocalResourceFolder 代表文件夹（相册）
    void onFoldersLoaded(List<LocalResourceFolder> folders);
}
